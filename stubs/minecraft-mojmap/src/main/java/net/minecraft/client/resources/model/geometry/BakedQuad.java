// Stand-in for Minecraft's baked quad (newer generation) (net.minecraft.client.resources.model.geometry.BakedQuad): only what the mods call, plain state, no game logic.
package net.minecraft.client.resources.model.geometry;

import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.Direction;

public record BakedQuad(int[] vertices, int tintIndex, Direction direction, TextureAtlasSprite sprite) {
}
