package net.renretro.game.client.mod.util;

import com.google.common.hash.Hashing;
import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.VertexConsumer;

import dev.ftb.mods.ftblibrary.icon.Icon;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FastColor;
import net.renretro.game.client.mod.RocketClientMod;
import net.renretro.game.client.mod.ui.variable.VariableStorage;

import org.jetbrains.annotations.Nullable;
import org.joml.Matrix4f;

public final class GuiUtils {

	public static final ResourceLocation MISSING_ICON = PlatformUtil.resourceLocation("textures/misc/unknown_server.png");
	public static final Icon MISSING_IMAGE_ICON = Icon.getIcon(MISSING_ICON);

	public static boolean shouldProcess(String requiredVariable, VariableStorage variableStorage) {
		if (requiredVariable == null || requiredVariable.isBlank())
			return true;

		String[] parts = requiredVariable.split("&");
		if (parts.length == 0)
			return false;

		for (String part : parts) {
			String partTrimmed = part.trim();

			if (!shouldProcessPart(partTrimmed, variableStorage))
				return false;
		}
		return true;
	}

	private static boolean shouldProcessPart(String requiredVariable, VariableStorage variableStorage) {
		boolean inverted = false;
		if (requiredVariable.startsWith("!")) {
			inverted = true;
			requiredVariable = requiredVariable.substring(1);
		}

		Object value = variableStorage.retrieve(requiredVariable);
		if (value instanceof Boolean hideElement) {
			if (inverted)
				hideElement = !hideElement;
			return hideElement;
		} else if (value instanceof String stringValue && (stringValue.equalsIgnoreCase("true") || stringValue.equalsIgnoreCase("false"))) {
			boolean hide = !Boolean.parseBoolean(stringValue);
			if (inverted)
				hide = !hide;
			return !hide;
		}

		if (inverted){
			return value == null; // If inverted, process only when the variable is not set
		}
		return value != null; // Otherwise, process only when the variable is set
	}

	public static void fillHorizontalGradient(GuiGraphics graphics, RenderType type, int x1, int y1, int x2, int y2, int z, int colorFrom, int colorTo) {
		VertexConsumer consumer = graphics.bufferSource().getBuffer(type);

		float alphaFrom = FastColor.ARGB32.alpha(colorFrom) / 255.0F;
		float redFrom = FastColor.ARGB32.red(colorFrom) / 255.0F;
		float greenFrom = FastColor.ARGB32.green(colorFrom) / 255.0F;
		float blueFrom = FastColor.ARGB32.blue(colorFrom) / 255.0F;

		float alphaTo = FastColor.ARGB32.alpha(colorTo) / 255.0F;
		float redTo = FastColor.ARGB32.red(colorTo) / 255.0F;
		float greenTo = FastColor.ARGB32.green(colorTo) / 255.0F;
		float blueTo = FastColor.ARGB32.blue(colorTo) / 255.0F;

		Matrix4f matrix = graphics.pose().last().pose();

		float deltaR = (redTo - redFrom) / (x2 - x1);
		float deltaG = (greenTo - greenFrom) / (x2 - x1);
		float deltaB = (blueTo - blueFrom) / (x2 - x1);
		float deltaA = (alphaTo - alphaFrom) / (x2 - x1);

		for (int x = x1; x < x2; x++) {
			float red = redFrom + deltaR * (x - x1);
			float green = greenFrom + deltaG * (x - x1);
			float blue = blueFrom + deltaB * (x - x1);
			float alpha = alphaFrom + deltaA * (x - x1);
			consumer.addVertex(matrix, x, y1, z).setColor(red, green, blue, alpha);
			consumer.addVertex(matrix, x, y2, z).setColor(red, green, blue, alpha);
			consumer.addVertex(matrix, x + 1, y2, z).setColor(red, green, blue, alpha);
			consumer.addVertex(matrix, x + 1, y1, z).setColor(red, green, blue, alpha);
		}

		RenderSystem.disableDepthTest();
		graphics.bufferSource().endBatch();
		RenderSystem.enableDepthTest();
	}

	public static boolean isImageCached(String id) {
		return Minecraft.getInstance().getTextureManager().getTexture(PlatformUtil.resourceLocation("remote_image", Hashing.sha1().hashUnencodedChars(id).toString()), null) != null;
	}

	public static ResourceLocation getOrLoadImage(URI uri) {
		return getOrLoadImage(uri, null);
	}

	public static ResourceLocation getOrLoadImage(URI uri, @Nullable String id) {
		TextureManager textureManager = Minecraft.getInstance().getTextureManager();

		ResourceLocation location = PlatformUtil.resourceLocation("remote_image", Hashing.sha1().hashUnencodedChars(id != null ? id : uri.toString()).toString());
		if (textureManager.getTexture(location, null) != null)
			return location;

		try (InputStream stream = uri.toURL().openStream()) {
			NativeImage nativeImage = NativeImage.read(stream);
			DynamicTexture texture = new DynamicTexture(nativeImage);
			textureManager.register(location, texture);

			return location;
		} catch (IOException exception) {
			RocketClientMod.getLogger().error("Failed to load image from URI: {}", uri, exception);
			return MISSING_ICON;
		}
	}
}
