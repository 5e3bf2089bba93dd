// Stand-in for Blaze3D's com.mojang.blaze3d.vertex.BufferBuilder: counts the vertices it is given.
package com.mojang.blaze3d.vertex;

import org.joml.Matrix4f;

public class BufferBuilder implements VertexConsumer {
    private int vertices;

    public VertexConsumer addVertex(Matrix4f pose, float x, float y, float z) { vertices++; return this; }
    public VertexConsumer setColor(float r, float g, float b, float a) { return this; }
    public BufferBuilder buildOrThrow() { return this; }
    public int vertexCount() { return vertices; }
}
