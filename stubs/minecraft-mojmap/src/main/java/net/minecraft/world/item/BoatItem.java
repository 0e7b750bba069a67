// Stand-in for Minecraft's boat item (net.minecraft.world.item.BoatItem): only what the mods call, plain state, no game logic.
package net.minecraft.world.item;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.vehicle.AbstractBoat;
import net.minecraft.world.entity.vehicle.Boat;

public class BoatItem extends Item {
    private final EntityType<? extends AbstractBoat> entityType;
    private final Boat.Type type;
    private final boolean hasChest;

    public BoatItem(String id, EntityType<? extends AbstractBoat> entityType, Boat.Type type, boolean hasChest) {
        super(id, 1, UseAnim.NONE, 0);
        this.entityType = entityType;
        this.type = type;
        this.hasChest = hasChest;
    }
}
