// Stand-in for Minecraft's client-side player (net.minecraft.client.player.AbstractClientPlayer): only what the mods call, plain state, no game logic.
package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.client.resources.PlayerSkin;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;

public class AbstractClientPlayer extends Player {
    /**
     * Every player gets the default texture with the wide model, while Minecraft uses the skin
     * from the player's profile.
     */
    private final PlayerSkin skin = new PlayerSkin(DefaultPlayerSkin.getDefaultTexture(), PlayerSkin.Model.WIDE);

    public AbstractClientPlayer(ClientLevel level) {
        super(level);
    }

    public PlayerSkin getSkin() {
        return skin;
    }

    public ResourceLocation m_108560_() {
        return ResourceLocation.of(skin.texture());
    }

    public String m_108564_() {
        return skin.model() == PlayerSkin.Model.SLIM ? "slim" : "default";
    }
}
