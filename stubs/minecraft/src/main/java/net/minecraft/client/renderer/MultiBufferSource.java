// Stand-in for Minecraft's net.minecraft.client.renderer.MultiBufferSource: vertex buffers per render type (drawn nowhere).
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.VertexConsumer;

public interface MultiBufferSource {
    VertexConsumer getBuffer(RenderType type);
    default VertexConsumer m_6299_(RenderType type) { return getBuffer(type); }

    class BufferSource implements MultiBufferSource {
        public VertexConsumer getBuffer(RenderType type) { return new BufferBuilder(); }
        /**
         * Draws nothing here; Minecraft's endBatch draws the batched buffers.
         */
        public void endBatch() {}
        public void m_109911_() { endBatch(); }
    }
}
