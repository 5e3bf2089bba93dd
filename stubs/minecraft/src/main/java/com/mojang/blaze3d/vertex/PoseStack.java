// Stand-in for Blaze3D's com.mojang.blaze3d.vertex.PoseStack: a stack of joml transforms (GuiGraphics maps recorded positions through it).
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;
import org.joml.Matrix4f;
import org.joml.Quaternionf;

/**
 * Unlike Minecraft's PoseStack, each Pose here holds only the position matrix, with no normal
 * matrix for scale or mulPose to update.
 */
public class PoseStack {
    private final Deque<Pose> stack = new ArrayDeque<>(java.util.List.of(new Pose(new Matrix4f())));

    public record Pose(Matrix4f pose) {
        public Matrix4f m_252922_() { return pose; }
    }

    public void pushPose() { stack.push(new Pose(new Matrix4f(last().pose()))); }
    public void popPose() { stack.pop(); }
    public Pose last() { return stack.peek(); }
    public void translate(float x, float y, float z) { last().pose().translate(x, y, z); }
    public void translate(double x, double y, double z) { translate((float) x, (float) y, (float) z); }
    public void scale(float x, float y, float z) { last().pose().scale(x, y, z); }
    public void mulPose(Quaternionf q) { last().pose().rotate(q); }
    public void m_85836_() { pushPose(); }
    public void m_85849_() { popPose(); }
    public Pose m_85850_() { return last(); }
    public void m_252880_(float x, float y, float z) { translate(x, y, z); }
}
