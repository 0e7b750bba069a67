// Stand-in for Minecraft's boat item (net.minecraft.world.item.BoatItem): only what the mods call, plain state, no game logic.
package net.minecraft.world.item;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.vehicle.AbstractBoat;

public class BoatItem extends Item {
    private final EntityType<? extends AbstractBoat> entityType;

    public BoatItem(String id, EntityType<? extends AbstractBoat> entityType) {
        super(id, 1, UseAnim.NONE, 0);
        this.entityType = entityType;
    }
}
