/*
 * Static helpers for the client GUI: a timed loading-dots animation, evaluation of visibility
 * conditions against a VariableStorage, a horizontal gradient fill, and loading of remote images
 * into textures. Remote images are registered under a "remote_image" location named by the SHA-1
 * hash of an id or URI. isImageCached and getOrLoadImage share that naming, so a texture that was
 * loaded once is found again without downloading it. The remaining helpers only delegate to FTB
 * Library.
 */
package net.renretro.game.client.mod.util;

import com.google.common.hash.Hashing;
import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.VertexConsumer;

import dev.ftb.mods.ftblibrary.icon.Icon;
import dev.ftb.mods.ftblibrary.ui.GuiHelper;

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
    /**
     * Fallback returned by getOrLoadImage when loading fails.
     */
    public static final ResourceLocation MISSING_ICON = new ResourceLocation("textures/misc/unknown_server.png");
    public static final Icon MISSING_IMAGE_ICON = Icon.getIcon(MISSING_ICON);
    private static final String[] FRAMES = { "O o o", "o O o", "o o O", "o O o" };
    private static final long INTERVAL_MS = 300;

    public static String getLoadingDots(long currentMs) {
        // For example, 1000 ms gives 1000 / 300 = 3, and 3 % 4 = 3, which is "o O o"; at 1200 ms
        // the index wraps back to frame 0.
        int frameId = (int) ((currentMs / INTERVAL_MS) % FRAMES.length);
        return FRAMES[frameId];
    }

    /**
     * Parts joined by '&' are ANDed, and a null or blank condition always passes.
     */
    public static boolean shouldProcess(String requiredVariable, VariableStorage variableStorage) {
        if (requiredVariable == null || requiredVariable.isBlank()) {
            return true;
        }
        String[] parts = requiredVariable.split("&");
        // Only happens when the string holds nothing but '&' characters, such as "&&", because
        // split drops trailing empty strings.
        if (parts.length == 0) {
            return false;
        }
        for (var part : parts) {
            // Trim so spaces around '&' don't become part of the variable name.
            String partTrimmed = part.trim();
            if (!shouldProcessPart(partTrimmed, variableStorage)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Only one leading '!' is stripped, so "!!x" looks up the variable "!x".
     */
    private static boolean shouldProcessPart(String requiredVariable, VariableStorage variableStorage) {
        boolean inverted = requiredVariable.startsWith("!");
        if (inverted) {
            requiredVariable = requiredVariable.substring(1);
        }

        Object value = variableStorage.retrieve(requiredVariable);
        if (value instanceof Boolean showElement) {

            if (inverted) {
                showElement = !showElement;
            }

            return showElement;
        }

        // Strings are read case-insensitively as booleans. For example, "FALSE" under "!" gives
        // negated = true, then inverted to false, so the part passes.
        if (value instanceof String str && (str.equalsIgnoreCase("true") || str.equalsIgnoreCase("false"))) {

            boolean negated = !Boolean.parseBoolean(str);

            if (inverted) {
                negated = !negated;
            }

            return !negated;
        }

        // Non-boolean value: true if the value exists, false otherwise.
        if (inverted) {
            // For example, "!x" with x unset passes.
            return value == null;
        }

        return value != null;
    }

    /**
     * Fills a rectangle with a gradient running from colorFrom on the left to colorTo on the right.
     */
    public static void fillHorizontalGradient(GuiGraphics graphics, RenderType type, int x1, int y1, int x2, int y2, int z, int colorFrom, int colorTo) {
        // Draws one column per pixel from x1 up to x2 - 1, each a solid colour interpolated
        // linearly. With x1 = 0, x2 = 4 and red going from 0 to 1, the step is 0.25, so the
        // columns get 0, 0.25, 0.5 and 0.75, and the last column stops short of colorTo. When x2
        // <= x1 no column is drawn, so a division by zero never reaches a vertex.
        VertexConsumer consumer = graphics.m_280091_().m_6299_(type);

        float fromAlpha = FastColor.ARGB32.m_13655_(colorFrom) / 255f;
        float fromRed = FastColor.ARGB32.m_13665_(colorFrom) / 255f;
        float fromGreen = FastColor.ARGB32.m_13667_(colorFrom) / 255f;
        float fromBlue = FastColor.ARGB32.m_13669_(colorFrom) / 255f;

        float toAlpha = FastColor.ARGB32.m_13655_(colorTo) / 255f;
        float toRed = FastColor.ARGB32.m_13665_(colorTo) / 255f;
        float toGreen = FastColor.ARGB32.m_13667_(colorTo) / 255f;
        float toBlue = FastColor.ARGB32.m_13669_(colorTo) / 255f;

        // Vertices are transformed by the current pose so the gradient follows any translation or
        // scale.
        Matrix4f matrix4f = graphics.m_280168_().m_85850_().m_252922_();

        float deltaR = (toRed - fromRed) / (x2 - x1);
        float deltaG = (toGreen - fromGreen) / (x2 - x1);
        float deltaB = (toBlue - fromBlue) / (x2 - x1);
        float deltaA = (toAlpha - fromAlpha) / (x2 - x1);

        for (int x = x1; x < x2; x++) {
            float red = fromRed + deltaR * (x - x1);
            float green = fromGreen + deltaG * (x - x1);
            float blue = fromBlue + deltaB * (x - x1);
            float alpha = fromAlpha + deltaA * (x - x1);

            consumer.m_252986_(matrix4f, x, y1, z).m_85950_(red, green, blue, alpha).m_5752_();
            consumer.m_252986_(matrix4f, x, y2, z).m_85950_(red, green, blue, alpha).m_5752_();
            consumer.m_252986_(matrix4f, x + 1, y2, z).m_85950_(red, green, blue, alpha).m_5752_();
            consumer.m_252986_(matrix4f, x + 1, y1, z).m_85950_(red, green, blue, alpha).m_5752_();
        }

        RenderSystem.disableDepthTest();
        // The batch is flushed with the depth test off, so the gradient is not depth-rejected.
        // Depth testing is then switched on regardless of its earlier state.
        graphics.m_280091_().m_109911_();
        RenderSystem.enableDepthTest();
    }

    public static boolean isImageCached(String id) {
        // Uses the same location scheme as getOrLoadImage, so it finds an image only when given
        // the id, or the URI string when no id was used.
        return Minecraft.m_91087_().m_91097_().m_174786_(new ResourceLocation("remote_image", Hashing.sha1().hashUnencodedChars(id).toString()), null) != null;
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
        // Hashing turns any string into lowercase hex, which is valid as a resource path.
        ResourceLocation location = new ResourceLocation("remote_image", Hashing.sha1().hashUnencodedChars(id != null ? id : uri.toString()).toString());

        // A texture that is already registered is returned without any network access.
        if (textureManager.m_174786_(location, null) != null) {
            return location;
        }

        // Call method to get the image from the URI and turn it into a texture
        try (InputStream stream = uri.toURL().openStream()) {
            NativeImage nativeImage = NativeImage.m_85058_(stream);
            DynamicTexture texture = new DynamicTexture(nativeImage);
            textureManager.m_118495_(location, texture);
            return location;
        } catch (IOException e) {
            // Nothing is registered on failure, so a later call for the same image tries the
            // download again.
            RocketClientMod.getLogger().error("Failed to load image from URI: {}", uri, e);
        }

        return MISSING_ICON;
    }

    public static void drawIcon(Icon icon, GuiGraphics guiGraphics, int x, int y, int w, int h) {
        icon.draw(guiGraphics, x, y, w, h);
    }

    public static void setupDrawing() {
        GuiHelper.setupDrawing();
    }
}
