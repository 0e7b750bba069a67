// Stand-in for Minecraft's fishing hook entity (net.minecraft.world.entity.projectile.FishingHook): only what the mods call, plain state, no game logic.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class FishingHook extends Entity {
    private final Player owner;

    public FishingHook(Player owner, Level level) {
        super(EntityType.FISHING_BOBBER, level);
        this.owner = owner;
    }

    public Player getPlayerOwner() {
        return owner;
    }
}
