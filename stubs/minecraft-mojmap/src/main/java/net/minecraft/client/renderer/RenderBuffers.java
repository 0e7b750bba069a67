// Stand-in for Minecraft's render buffers (net.minecraft.client.renderer.RenderBuffers): only what the mods call, plain state, no game logic.
package net.minecraft.client.renderer;

public class RenderBuffers {
    private final MultiBufferSource.BufferSource bufferSource = new MultiBufferSource.BufferSource();

    public MultiBufferSource.BufferSource bufferSource() {
        return bufferSource;
    }
}
