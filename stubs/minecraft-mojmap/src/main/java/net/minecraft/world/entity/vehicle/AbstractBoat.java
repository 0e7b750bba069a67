// Stand-in for Minecraft's boat base (vehicle package generation) (net.minecraft.world.entity.vehicle.AbstractBoat): only what the mods call, plain state, no game logic.
package net.minecraft.world.entity.vehicle;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/** The boat of the vehicle package, on the boat package's base: one boat the code of either generation knows, with its paddles. */
public class AbstractBoat extends net.minecraft.world.entity.vehicle.boat.AbstractBoat {
    public AbstractBoat(EntityType<?> type, Level level) {
        super(type, level);
    }
}
