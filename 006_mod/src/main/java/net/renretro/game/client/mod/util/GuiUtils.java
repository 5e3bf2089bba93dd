package net.renretro.game.client.mod.util;

import com.google.common.hash.Hashing;
import com.mojang.blaze3d.platform.NativeImage;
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
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.renretro.game.client.mod.RocketClientMod;
import net.renretro.game.client.mod.ui.variable.VariableStorage;

import org.jetbrains.annotations.Nullable;

public final class GuiUtils {
    public static final ResourceLocation MISSING_ICON = PlatformUtil.resourceLocation("textures/misc/unknown_server.png");
    public static final Icon MISSING_IMAGE_ICON = Icon.getIcon(MISSING_ICON);

    private static final Map<String, CompletableFuture<ResourceLocation>> REMOTE_IMAGES = new ConcurrentHashMap<>();

    public static boolean shouldProcess(String requiredVariable, VariableStorage variableStorage) {
        if (requiredVariable == null || requiredVariable.isBlank()) {
            return true;
        }

        String[] parts = requiredVariable.split("&");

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
        }

        if (value instanceof String text && (text.equalsIgnoreCase("true") || text.equalsIgnoreCase("false"))) {
            boolean hideElement = !Boolean.parseBoolean(text);

            if (inverted) {
                hideElement = !hideElement;
            }

            return !hideElement;
        }

        if (inverted) {
            return value == null;
        } else {
            return value != null;
        }
    }

    public static void drawIcon(Icon icon, GuiGraphics guiGraphics, int x, int y, int w, int h) {
        icon.draw(guiGraphics, x, y, w, h);
    }

    public static void setupDrawing() {
        GuiHelper.setupDrawing();
    }

    public static void fillHorizontalGradient(GuiGraphics guiGraphics, int x1, int y1, int x2, int y2, int colorFrom, int colorTo) {
        guiGraphics.pose().pushPose();
        guiGraphics.pose().translate(x1, y2, 0.0F);
        guiGraphics.pose().mulPose(Axis.ZP.rotation(-Mth.HALF_PI));
        guiGraphics.fillGradient(RenderType.guiOverlay(), 0, 0, y2 - y1, x2 - x1, colorFrom, colorTo, 0);
        guiGraphics.pose().popPose();
    }

    public static @Nullable CompletableFuture<ResourceLocation> getRemoteImage(String id) {
        return REMOTE_IMAGES.get(id);
    }

    public static CompletableFuture<ResourceLocation> loadRemoteImage(URI uri, @Nullable String id) {
        String key = id != null ? id : uri.toString();

        CompletableFuture<ResourceLocation> existing = REMOTE_IMAGES.get(key);
        if (existing != null) {
            return existing;
        }

        CompletableFuture<ResourceLocation> created = new CompletableFuture<>();
        existing = REMOTE_IMAGES.putIfAbsent(key, created);

        if (existing != null) {
            return existing;
        }

        ResourceLocation location = PlatformUtil.resourceLocation(
                "remote_image", Hashing.sha1().hashUnencodedChars(key).toString());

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
                    if (e != null) {
                        RocketClientMod.getLogger().error("Failed to load image from URI: {}", uri, e);
                        REMOTE_IMAGES.remove(key, created);
                        created.completeExceptionally(e);
                    } else {
                        created.complete(loaded);
                    }
                });

        return created;
    }
}
