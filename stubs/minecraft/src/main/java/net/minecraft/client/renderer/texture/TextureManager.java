// Stand-in for Minecraft's net.minecraft.client.renderer.texture.TextureManager: textures by location.
package net.minecraft.client.renderer.texture;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.resources.ResourceLocation;

public class TextureManager {
    private final Map<ResourceLocation, AbstractTexture> textures = new ConcurrentHashMap<>();

    public void register(ResourceLocation id, AbstractTexture t) { textures.put(id, t); }
    public void m_118495_(ResourceLocation id, AbstractTexture t) { register(id, t); }
    public AbstractTexture getTexture(ResourceLocation id, AbstractTexture fallback) { return textures.getOrDefault(id, fallback); }
    public AbstractTexture m_174786_(ResourceLocation id, AbstractTexture fallback) { return getTexture(id, fallback); }
    /**
     * Only drops the entry; Minecraft also closes the removed texture.
     */
    public void release(ResourceLocation id) { textures.remove(id); }
}
