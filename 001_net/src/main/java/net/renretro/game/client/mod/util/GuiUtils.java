package net.renretro.game.client.mod.util;

import com.google.common.hash.Hashing;
import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.mojang.math.Matrix4f;

import dev.ftb.mods.ftblibrary.icon.Icon;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.AbstractTexture;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FastColor;
import net.renretro.game.client.mod.RocketClientMod;
import net.renretro.game.client.mod.ui.variable.VariableStorage;

import org.jetbrains.annotations.Nullable;

public final class GuiUtils {

	public static final ResourceLocation MISSING_ICON = new ResourceLocation("textures/misc/unknown_server.png");
	public static final Icon MISSING_IMAGE_ICON = Icon.getIcon(MISSING_ICON);
	private static final String[] FRAMES = { "O o o", "o O o", "o o O", "o O o" };
	private static final long INTERVAL_MS = 300;

	public static String getLoadingDots(long currentMs) {
		int frameId = (int) ((currentMs / INTERVAL_MS) % FRAMES.length);
		return FRAMES[frameId];
	}

	public static boolean shouldProcess(String requiredVariable, VariableStorage variableStorage) {
		if (requiredVariable == null || requiredVariable.isBlank()) {
			return true;
		}

		String[] parts = requiredVariable.split("&");
		if (parts.length == 0) {
			return false;
		}

		for (String part : parts) {
			// Trim so spaces around '&' don't become part of the variable name.
			part = part.trim();

			if (!shouldProcessPart(part, variableStorage)) {
				return false;
			}
		}

		return true;
	}

	private static boolean shouldProcessPart(String requiredVariable, VariableStorage variableStorage) {
		boolean inverted = requiredVariable.startsWith("!");

		if (inverted) {
			requiredVariable = requiredVariable.substring(1);
		}

		Object value = variableStorage.retrieve(requiredVariable);

		if (value instanceof Boolean hideElement) {
			if (inverted) {
				hideElement = !hideElement;
			}

			return hideElement;
		} else if (value instanceof String str && (str.equalsIgnoreCase("true") || str.equalsIgnoreCase("false"))) {
			boolean hideElement = !Boolean.parseBoolean(str);

			if (inverted) {
				hideElement = !hideElement;
			}

			return !hideElement;
		} else {
			// Non-boolean value: true if the value exists, false otherwise.

			if (inverted) {
				return value == null;
			} else {
				return value != null;
			}
		}
	}

	/**
	 * Fills a rectangle with a gradient running from pColorFrom on the left to pColorTo on the right.
	 */
	public static void fillHorizontalGradient(PoseStack pPoseStack, RenderType pRenderType, int x1, int y1, int x2, int y2, int z, int pColorFrom, int pColorTo) {
		RenderSystem.m_69472_();
		RenderSystem.m_69478_();
		RenderSystem.m_69453_();
		RenderSystem.m_157427_(GameRenderer::m_172811_);
		Tesselator tesselator = Tesselator.m_85913_();
		BufferBuilder bufferbuilder = tesselator.m_85915_();
		bufferbuilder.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85815_);
		float a1 = (float) FastColor.ARGB32.m_13655_(pColorFrom) / 255.0F;
		float r1 = (float)FastColor.ARGB32.m_13665_(pColorFrom) / 255.0F;
		float g1 = (float)FastColor.ARGB32.m_13667_(pColorFrom) / 255.0F;
		float b1 = (float)FastColor.ARGB32.m_13669_(pColorFrom) / 255.0F;

		float a2 = (float) FastColor.ARGB32.m_13655_(pColorTo) / 255.0F;
		float r2 = (float)FastColor.ARGB32.m_13665_(pColorTo) / 255.0F;
		float g2 = (float)FastColor.ARGB32.m_13667_(pColorTo) / 255.0F;
		float b2 = (float)FastColor.ARGB32.m_13669_(pColorTo) / 255.0F;
		Matrix4f matrix4f = pPoseStack.m_85850_().m_85861_();

		float deltaR = (r2 - r1) / (x2 - x1);
		float deltaG = (g2 - g1) / (x2 - x1);
		float deltaB = (b2 - b1) / (x2 - x1);
		float deltaA = (a2 - a1) / (x2 - x1);

		for (int i = x1; i < x2; i++) {
			float r = r1 + (deltaR * (i - x1));
			float g = g1 + (deltaG * (i - x1));
			float b = b1 + (deltaB * (i - x1));
			float a = a1 + (deltaA * (i - x1));

			bufferbuilder.m_85982_(matrix4f, i, y1, z).m_85950_(r, g, b, a).m_5752_();
			bufferbuilder.m_85982_(matrix4f, i, y2, z).m_85950_(r, g, b, a).m_5752_();
			bufferbuilder.m_85982_(matrix4f, i +1, y2, z).m_85950_(r, g, b, a).m_5752_();
			bufferbuilder.m_85982_(matrix4f, i+1, y1, z).m_85950_(r, g, b, a).m_5752_();
		}
		tesselator.m_85914_();
		RenderSystem.m_69461_();
		RenderSystem.m_69493_();
	}

	public static boolean isImageCached(String id) {
		TextureManager textureManager = Minecraft.m_91087_().m_91097_();
		ResourceLocation textureLoc = new ResourceLocation("remote_image", Hashing.sha1().hashUnencodedChars(id).toString());
		AbstractTexture exists = textureManager.m_174786_(textureLoc, null);
		return exists != null;
	}

	/**
	 * Loads the image at the given URI as a texture, or returns the already registered one.
	 * @param uri The URI of the image to be loaded
	 * @return The texture location of the image, or {@link #MISSING_ICON} if loading failed
	 */
	public static ResourceLocation getOrLoadImage(URI uri) {
		return getOrLoadImage(uri, null);
	}

	public static ResourceLocation getOrLoadImage(URI uri, @Nullable String id) {
		TextureManager textureManager = Minecraft.m_91087_().m_91097_();
		ResourceLocation textureLoc = new ResourceLocation("remote_image",
				Hashing.sha1().hashUnencodedChars(id != null ? id : uri.toString()).toString());

		AbstractTexture exists = textureManager.m_174786_(textureLoc, null);

		if (exists != null) {
			return textureLoc;
		}

		// Call method to get the image from the URI and turn it into a texture
		try (InputStream stream = uri.toURL().openStream()) {
			NativeImage nativeImage = NativeImage.m_85058_(stream);
			DynamicTexture texture = new DynamicTexture(nativeImage);
			textureManager.m_118495_(textureLoc, texture);
		} catch (IOException e) {
			RocketClientMod.getLogger().error("Failed to load image from URI: {}", uri, e);
			return MISSING_ICON;
		}

		return textureLoc;
	}

}
