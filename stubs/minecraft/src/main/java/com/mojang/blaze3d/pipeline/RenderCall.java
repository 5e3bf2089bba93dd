// Stand-in for Blaze3D's com.mojang.blaze3d.pipeline.RenderCall: a task for the render thread.
package com.mojang.blaze3d.pipeline;

@FunctionalInterface
public interface RenderCall {
    void execute();
}
