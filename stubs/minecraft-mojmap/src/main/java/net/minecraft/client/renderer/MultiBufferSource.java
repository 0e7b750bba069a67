// Stand-in for Minecraft's buffer source (net.minecraft.client.renderer.MultiBufferSource): only what the mods call, plain state, no game logic.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexConsumer;
import net.minecraft.class_4597;

public interface MultiBufferSource {
    VertexConsumer getBuffer(RenderType renderType);

    default VertexConsumer m_6299_(RenderType renderType) {
        return getBuffer(renderType);
    }

    class BufferSource implements MultiBufferSource, class_4597 {
        @Override
        public VertexConsumer getBuffer(RenderType renderType) {
            return VertexConsumer.NO_OP;
        }

        public void endBatch() {
        }
    }
}
