// Stand-in for Minecraft's render setup (newer generation) (net.minecraft.client.renderer.rendertype.RenderSetup): only what the mods call, plain state, no game logic.
package net.minecraft.client.renderer.rendertype;

import net.minecraft.resources.Identifier;

public class RenderSetup {
    private final Identifier texture;

    public RenderSetup(Identifier texture) {
        this.texture = texture;
    }

    public Identifier texture() {
        return texture;
    }
}
