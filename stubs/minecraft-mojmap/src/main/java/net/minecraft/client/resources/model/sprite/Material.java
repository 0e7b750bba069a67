// Stand-in for Minecraft's texture material (net.minecraft.client.resources.model.sprite.Material): only what the mods call, plain state, no game logic.
package net.minecraft.client.resources.model.sprite;

import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.resources.Identifier;

public record Material(Identifier atlasLocation, Identifier texture) {
    public record Baked(Material material, TextureAtlasSprite sprite) {
    }
}
