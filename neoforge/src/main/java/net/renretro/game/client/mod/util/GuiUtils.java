package net.renretro.game.client.mod.util;

import com.google.common.hash.Hashing;
import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import dev.ftb.mods.ftblibrary.icon.Icon;
import dev.ftb.mods.ftblibrary.ui.GuiHelper;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URI;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FastColor;
import net.minecraft.util.Mth;
import net.renretro.game.client.mod.RocketClientMod;
import net.renretro.game.client.mod.ui.variable.VariableStorage;

import org.jetbrains.annotations.Nullable;
import org.joml.Matrix4f;

/**
 * Utility to help with UI rendering.
 */
public final class GuiUtils {
    public static final ResourceLocation MISSING_ICON = PlatformUtil.resourceLocation(
            "textures/misc/unknown_server.png"
    );
    public static final Icon MISSING_IMAGE_ICON = Icon.getIcon(MISSING_ICON);

    /**
     * Pending or finished async loads, keyed by id or URI string. A failed load removes its entry
     * so that a later call retries.
     */
    private static final Map<String, CompletableFuture<ResourceLocation>> REMOTE_IMAGES = new ConcurrentHashMap<>();

    /**
     * Determines whether an element should be displayed, based on the Variable Storage.
     * <p>
     * The parameter {@code requiredVariable} can be split into multiple sub-elements using the {@code &} operator.
     * Each sub-element can optionally begin with the {@code !} operator, which negates the referenced value.
     *
     * @param requiredVariable The variable to determine whether the element should be displayed.
     * @param variableStorage  The variable storage to read from.
     * @return Whether or not the element should be displayed.
     */
    public static boolean shouldProcess(String requiredVariable, VariableStorage variableStorage) {
        // A null or blank condition always allows processing.
        if (requiredVariable == null || requiredVariable.isBlank()) {
            return true;
        }

        // "a & !b" requires both parts to hold. "&" alone splits into an empty array and yields
        // false. "a&&b" looks up an empty variable name.
        final String[] parts = requiredVariable.split("&");
        if (parts.length == 0) {
            return false;
        }

        for (String part : parts) {
            part = part.trim();
            if (!shouldProcessPart(part, variableStorage)) {
                return false;
            }
        }
        return true;
    }

    private static boolean shouldProcessPart(String requiredVariable, VariableStorage variableStorage) {
        // Only a single leading "!" is stripped.
        final boolean inverted = requiredVariable.startsWith("!");
        if (inverted) {
            requiredVariable = requiredVariable.substring(1);
        }
        final Object value = variableStorage.retrieve(requiredVariable);
        if (value instanceof Boolean showElement) {
            if (inverted) {
                showElement = !showElement;
            }
            return showElement; // the value is true
        } else if (value instanceof String str && (
                str.equalsIgnoreCase("true") || str.equalsIgnoreCase("false")
        )) {
            // booleans may be stored as the strings "true" or "false". handle them correctly here
            boolean hideElementString = !Boolean.parseBoolean(str);
            if (inverted) {
                hideElementString = !hideElementString;
            }
            return !hideElementString;
        }
        // Any other value is an existence test. A non-null value such as 0 or "" counts as
        // present.
        if (inverted) {
            // we return true if the value hasn't been defined
            return value == null;
        }
        // we return true if the value has been defined
        return value != null;
    }

    public static void drawIcon(Icon icon, GuiGraphics guiGraphics, int x, int y, int w, int h) {
        icon.draw(guiGraphics, x, y, w, h);
    }

    public static void setupDrawing() {
        GuiHelper.setupDrawing();
    }

    /**
     * Rotates a vertical gradient by -90° about (x1, y2), so width and height swap and colorFrom
     * lands at x1 and colorTo at x2.
     */
    public static void fillHorizontalGradient(GuiGraphics guiGraphics, int x1, int y1, int x2, int y2, int colorFrom, int colorTo) {
        guiGraphics.pose().pushPose();
        guiGraphics.pose().translate(x1, y2, 0.0F);
        guiGraphics.pose().mulPose(Axis.ZP.rotation(-Mth.HALF_PI));
        guiGraphics.fillGradient(RenderType.guiOverlay(), 0, 0, y2 - y1, x2 - x1, colorFrom, colorTo, 0);
        guiGraphics.pose().popPose();
    }

    /**
     * Fills a horizontal gradient across the screen, alike to
     * {@link GuiGraphics#fillGradient(RenderType, int, int, int, int, int, int, int, int)} horizontal variant.
     *
     * @param graphics  The GUI graphics to use to render.
     * @param type      The render type to use.
     * @param x1        Upper left X axis position of rendering area.
     * @param y1        Upper left Y axis position of rendering area.
     * @param x2        Lower right X axis position of rendering area.
     * @param y2        Lower right Y axis position of rendering area.
     * @param z         The Z offset.
     * @param colorFrom The color to use at the start of the horizontal strip.
     * @param colorTo   The color to use at the end of the horizontal strip.
     */
    public static void fillHorizontalGradient(GuiGraphics graphics, RenderType type, int x1, int y1, int x2, int y2, int z, int colorFrom, int colorTo) {
        // Emits one 1 px wide quad per column, so the cost grows with the width. When x2 <= x1,
        // nothing is drawn.
        final VertexConsumer consumer = graphics.bufferSource().getBuffer(type);
        float alphaFrom = (float) FastColor.ARGB32.alpha(colorFrom) / 255.0F;
        float redFrom = (float) FastColor.ARGB32.red(colorFrom) / 255.0F;
        float greenFrom = (float) FastColor.ARGB32.green(colorFrom) / 255.0F;
        float blueFrom = (float) FastColor.ARGB32.blue(colorFrom) / 255.0F;
        float alphaTo = (float) FastColor.ARGB32.alpha(colorTo) / 255.0F;
        float redTo = (float) FastColor.ARGB32.red(colorTo) / 255.0F;
        float greenTo = (float) FastColor.ARGB32.green(colorTo) / 255.0F;
        float blueTo = (float) FastColor.ARGB32.blue(colorTo) / 255.0F;
        Matrix4f matrix4f = graphics.pose().last().pose();
        float deltaR = (redTo - redFrom) / (float) (x2 - x1);
        float deltaG = (greenTo - greenFrom) / (float) (x2 - x1);
        float deltaB = (blueTo - blueFrom) / (float) (x2 - x1);
        float deltaA = (alphaTo - alphaFrom) / (float) (x2 - x1);

        for (int x = x1; x < x2; ++x) {
            // Example: alpha from 0 to 1 over x1 = 0 and x2 = 10 gives column 5 an alpha of 0.5
            // and the last column 0.9.
            final float red = redFrom + deltaR * (float) (x - x1);
            final float green = greenFrom + deltaG * (float) (x - x1);
            final float blue = blueFrom + deltaB * (float) (x - x1);
            final float alpha = alphaFrom + deltaA * (float) (x - x1);
            consumer.vertex(matrix4f, x, y1, z).color(red, green, blue, alpha).endVertex();
            consumer.vertex(matrix4f, x, y2, z).color(red, green, blue, alpha).endVertex();
            consumer.vertex(matrix4f, x + 1, y2, z).color(red, green, blue, alpha).endVertex();
            consumer.vertex(matrix4f, x + 1, y1, z).color(red, green, blue, alpha).endVertex();
        }

        // flush the batch with depth testing disabled
        RenderSystem.disableDepthTest();
        // endBatch flushes everything pending in this buffer source, not only this render type.
        graphics.bufferSource().endBatch();
        RenderSystem.enableDepthTest();
    }

    /**
     * Determines whether the image with the given ID has been cached.
     *
     * @param id The ID of the image.
     * @return Whether the image is cached.
     */
    public static boolean isImageCached(String id) {
        // Must use the same location scheme as the loaders, which is the SHA-1 of the id under
        // "remote_image".
        return Minecraft.getInstance()
                .getTextureManager()
                .getTexture(
                        PlatformUtil.resourceLocation(
                                "remote_image",
                                Hashing.sha1().hashUnencodedChars(id).toString()
                        ),
                        null
                ) != null;
    }

    /**
     * Retrieves the image with the given URI, loading it as a texture if it isn't registered yet.
     *
     * @param uri The URI whose image to load.
     * @return The {@link ResourceLocation} of the texture.
     */
    public static ResourceLocation getOrLoadImage(URI uri) {
        return getOrLoadImage(uri, null);
    }

    public static ResourceLocation getOrLoadImage(URI uri, @Nullable String id) {
        final TextureManager textureManager = Minecraft.getInstance().getTextureManager();
        // The id, when given, overrides the URI as the key. Different URIs sharing an id share one
        // texture.
        final ResourceLocation location = PlatformUtil.resourceLocation(
                "remote_image",
                Hashing.sha1().hashUnencodedChars(id != null ? id : uri.toString()).toString()
        );
        // A registered texture is returned without reloading, even if the remote image has since
        // changed.
        if (textureManager.getTexture(location, null) != null) {
            // we already have it
            return location;
        }
        // Blocks the calling thread on the read. On failure nothing is registered, so the next
        // call tries again.
        try (final InputStream stream = uri.toURL().openStream()) {
            final NativeImage nativeImage = NativeImage.read(stream);
            final DynamicTexture texture = new DynamicTexture(nativeImage);
            textureManager.register(location, texture);
            return location;
        } catch (IOException e) {
            RocketClientMod.getLogger().error("Failed to load image from URI: {}", uri, e);
            return MISSING_ICON;
        }
    }

    /**
     * Returns null when no load has been started for this key.
     */
    public static @Nullable CompletableFuture<ResourceLocation> getRemoteImage(String id) {
        return REMOTE_IMAGES.get(id);
    }

    public static CompletableFuture<ResourceLocation> loadRemoteImage(URI uri, @Nullable String id) {
        String key = id != null ? id : uri.toString();

        // Fast path. putIfAbsent below makes sure only one of several racing callers starts the
        // download.
        CompletableFuture<ResourceLocation> existing = REMOTE_IMAGES.get(key);
        if (existing != null) {
            return existing;
        }

        CompletableFuture<ResourceLocation> created = new CompletableFuture<>();
        existing = REMOTE_IMAGES.putIfAbsent(key, created);

        if (existing != null) {
            return existing;
        }

        // Uses the same location as getOrLoadImage, so isImageCached reports these textures as
        // well.
        ResourceLocation location = PlatformUtil.resourceLocation(
                "remote_image", Hashing.sha1().hashUnencodedChars(key).toString());

        // The stream is read on the background executor, and the texture is registered on the
        // render thread.
        CompletableFuture.supplyAsync(() -> {
                    try (InputStream stream = uri.toURL().openStream()) {
                        return NativeImage.read(stream);
                    } catch (IOException e) {
                        throw new UncheckedIOException(e);
                    }
                }, Util.backgroundExecutor())
                .thenApplyAsync(nativeImage -> {
                    DynamicTexture texture = new DynamicTexture(nativeImage);
                    Minecraft.getInstance().getTextureManager().register(location, texture);
                    return location;
                }, RenderThreadUtils.RENDER_THREAD_EXECUTOR)
                .whenComplete((loaded, e) -> {
                    // The entry is removed only if it is still this future, so a newer load is not
                    // evicted.
                    if (e != null) {
                        RocketClientMod.getLogger().error("Failed to load image from URI: {}", uri, e);
                        REMOTE_IMAGES.remove(key, created);
                        created.completeExceptionally(e);
                    } else {
                        created.complete(loaded);
                    }
                });

        // Callers receive the future that is completed here, not the internal chain.
        return created;
    }
}
