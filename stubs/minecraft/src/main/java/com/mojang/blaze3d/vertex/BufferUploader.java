// Stand-in for Blaze3D's com.mojang.blaze3d.vertex.BufferUploader: nothing to upload.
package com.mojang.blaze3d.vertex;

public class BufferUploader {
    /**
     * Draws nothing in this stub, where Blaze3D uploads the built buffer and draws it with the
     * current shader.
     */
    public static void drawWithShader(BufferBuilder buffer) {}
}
