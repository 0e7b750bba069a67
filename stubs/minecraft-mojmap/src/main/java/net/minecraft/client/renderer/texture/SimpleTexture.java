// Stand-in for Minecraft's texture loaded from a resource (net.minecraft.client.renderer.texture.SimpleTexture): only what the mods call, plain state, no game logic.
package net.minecraft.client.renderer.texture;

import net.minecraft.resources.Identifier;

public class SimpleTexture extends AbstractTexture {
    private final Identifier location;

    public SimpleTexture(Identifier location) {
        this.location = location;
    }
}
