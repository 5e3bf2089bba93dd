// Stand-in for Blaze3D's com.mojang.blaze3d.systems.RenderSystem: no GPU; render calls are queued for the next client tick.
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.pipeline.RenderCall;
import java.util.function.Supplier;
import net.minecraft.client.Minecraft;

public class RenderSystem {
    public static void recordRenderCall(RenderCall call) { Minecraft.TASKS.add(call::execute); }
    public static void m_69879_(RenderCall call) { recordRenderCall(call); }
    public static boolean isOnRenderThread() { return Thread.currentThread() == Minecraft.RENDER_THREAD; }
    /**
     * These do nothing here; Blaze3D changes OpenGL state in each.
     */
    public static void setShader(Supplier<?> shader) {}
    public static void enableDepthTest() {}
    public static void disableDepthTest() {}
    public static void enableBlend() {}
    public static void disableBlend() {}
    public static void defaultBlendFunc() {}
}
