// Stand-in for Minecraft's default player skins (net.minecraft.client.resources.DefaultPlayerSkin): only what the mods call, plain state, no game logic.
package net.minecraft.client.resources;

import java.util.UUID;
import net.minecraft.resources.ResourceLocation;

public final class DefaultPlayerSkin {
    private DefaultPlayerSkin() {}

    private static final ResourceLocation STEVE = ResourceLocation.withDefaultNamespace("textures/entity/player/wide/steve.png");

    public static ResourceLocation getDefaultTexture() {
        return STEVE;
    }

    public static ResourceLocation m_118627_(UUID uuid) {
        return getDefaultTexture();
    }
}
