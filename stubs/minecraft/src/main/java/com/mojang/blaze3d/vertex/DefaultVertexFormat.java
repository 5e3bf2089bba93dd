// Stand-in for Blaze3D's com.mojang.blaze3d.vertex.DefaultVertexFormat: the vertex layouts used.
package com.mojang.blaze3d.vertex;

public class DefaultVertexFormat {
    public static final VertexFormat POSITION_COLOR = new VertexFormat("position_color");
    public static final VertexFormat POSITION_TEX = new VertexFormat("position_tex");
}
