// Stand-in for Blaze3D's com.mojang.blaze3d.vertex.VertexConsumer: takes vertices and draws nothing.
package com.mojang.blaze3d.vertex;

import org.joml.Matrix4f;

/**
 * setColor(int) here drops the packed colour and returns this, whereas Minecraft's splits it into
 * its four channels.
 */
public interface VertexConsumer {
    VertexConsumer addVertex(Matrix4f pose, float x, float y, float z);
    VertexConsumer setColor(float r, float g, float b, float a);
    default VertexConsumer setColor(int argb) { return this; }
    default VertexConsumer vertex(Matrix4f pose, float x, float y, float z) { return addVertex(pose, x, y, z); }
    default VertexConsumer m_252986_(Matrix4f pose, float x, float y, float z) { return addVertex(pose, x, y, z); }
    default VertexConsumer color(float r, float g, float b, float a) { return setColor(r, g, b, a); }
    default VertexConsumer m_85950_(float r, float g, float b, float a) { return setColor(r, g, b, a); }
    default void endVertex() {}
    default void m_5752_() {}
}
