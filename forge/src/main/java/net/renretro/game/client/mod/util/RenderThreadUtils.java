/*
 * Exposes an Executor that hands each submitted task to RenderSystem.recordRenderCall rather than
 * running it on the caller's thread.
 */
package net.renretro.game.client.mod.util;

import com.mojang.blaze3d.systems.RenderSystem;

import java.util.concurrent.Executor;

public class RenderThreadUtils {
    public static final Executor RENDER_THREAD_EXECUTOR = command -> RenderSystem.recordRenderCall(command::run);
}
