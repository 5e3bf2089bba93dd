/*
 * Queues work for the client's main thread, either through the client executor or as a recorded
 * render call, and exposes each route as an Executor.
 */
package net.renretro.game.client.mod.util;

import com.mojang.blaze3d.systems.RenderSystem;

import java.util.concurrent.Executor;

import net.minecraft.client.Minecraft;

public class RenderThreadUtils {
    public static final Executor RENDER_THREAD_EXECUTOR = RenderThreadUtils::run;
    public static final Executor DEFERRED_RENDER_THREAD_EXECUTOR = RenderThreadUtils::runLater;

    public static void run(Runnable runnable) {
        Minecraft.getInstance().execute(runnable);
    }

    public static void runLater(Runnable runnable) {
        // The method reference adapts the Runnable to the render-call parameter type.
        RenderSystem.recordRenderCall(runnable::run);
    }
}
