// Stand-in for Minecraft's net.minecraft.client.renderer.GameRenderer: the shader getters used (no shaders here).
package net.minecraft.client.renderer;

public class GameRenderer {
    public static Object getPositionColorShader() { return null; }
    public static Object getPositionTexShader() { return null; }
}
