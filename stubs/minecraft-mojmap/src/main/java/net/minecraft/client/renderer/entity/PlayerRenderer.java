// Stand-in for Minecraft's player renderer (net.minecraft.client.renderer.entity.PlayerRenderer): only what the mods call, plain state, no game logic.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.player.AbstractClientPlayer;

public class PlayerRenderer extends LivingEntityRenderer<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> {
    public PlayerRenderer(PlayerModel<AbstractClientPlayer> model) {
        super(model);
    }
}
