// Stand-in for Minecraft's texture base (net.minecraft.client.renderer.texture.AbstractTexture): only what the mods call, plain state, no game logic.
package net.minecraft.client.renderer.texture;

public abstract class AbstractTexture implements AutoCloseable {
    @Override
    public void close() {
    }
}
