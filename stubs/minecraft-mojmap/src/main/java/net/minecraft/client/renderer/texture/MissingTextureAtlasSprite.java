// Stand-in for Minecraft's missing-texture sprite (net.minecraft.client.renderer.texture.MissingTextureAtlasSprite): only what the mods call, plain state, no game logic.
package net.minecraft.client.renderer.texture;

import net.minecraft.resources.ResourceLocation;

public final class MissingTextureAtlasSprite {
    private MissingTextureAtlasSprite() {}

    private static final ResourceLocation LOCATION = ResourceLocation.withDefaultNamespace("missingno");

    public static ResourceLocation getLocation() {
        return LOCATION;
    }

    public static ResourceLocation m_118071_() {
        return getLocation();
    }
}
