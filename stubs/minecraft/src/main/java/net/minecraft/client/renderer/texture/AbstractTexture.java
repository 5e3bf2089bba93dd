// Stand-in for Minecraft's net.minecraft.client.renderer.texture.AbstractTexture: a registered texture.
package net.minecraft.client.renderer.texture;

public abstract class AbstractTexture implements AutoCloseable {
    public void close() {}
}
