// Stand-in for Minecraft's texture atlas (net.minecraft.client.renderer.texture.TextureAtlas): only what the mods call, plain state, no game logic.
package net.minecraft.client.renderer.texture;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceLocation;

public class TextureAtlas extends AbstractTexture {
    public static final ResourceLocation f_118259_ = ResourceLocation.withDefaultNamespace("textures/atlas/blocks.png");
    public static final ResourceLocation f_118260_ = ResourceLocation.withDefaultNamespace("textures/atlas/particles.png");

    private final ResourceLocation location;
    private final Map<Identifier, TextureAtlasSprite> sprites = new HashMap<>();

    public TextureAtlas(ResourceLocation location) {
        this.location = location;
    }

    /** The sprite of that id; the stand-in's atlas gives each id a whole-texture 16x16 sprite. */
    public TextureAtlasSprite getSprite(Identifier id) {
        return sprites.computeIfAbsent(id, key -> new TextureAtlasSprite(new SpriteContents(ResourceLocation.of(key), 16, 16), 0, 0, 0.0f, 1.0f, 0.0f, 1.0f));
    }

    public TextureAtlasSprite m_118316_(ResourceLocation id) {
        return getSprite(id);
    }

    public ResourceLocation location() {
        return location;
    }
}
