// Stand-in for Minecraft's chest boat base (net.minecraft.world.entity.vehicle.boat.AbstractChestBoat): only what the mods call, plain state, no game logic.
package net.minecraft.world.entity.vehicle.boat;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class AbstractChestBoat extends AbstractBoat {
    public AbstractChestBoat(EntityType<?> type, Level level) {
        super(type, level);
    }
}
