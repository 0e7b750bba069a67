// Stand-in for Minecraft's texture manager (net.minecraft.client.renderer.texture.TextureManager): only what the mods call, plain state, no game logic.
package net.minecraft.client.renderer.texture;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.resources.Identifier;

public class TextureManager {
    private final Map<Identifier, AbstractTexture> textures = new HashMap<>();

    public void registerAndLoad(Identifier id, AbstractTexture texture) {
        textures.put(id, texture);
    }

    public void register(Identifier id, AbstractTexture texture) {
        textures.put(id, texture);
    }

    public AbstractTexture getTexture(Identifier id) {
        return textures.get(id);
    }
}
