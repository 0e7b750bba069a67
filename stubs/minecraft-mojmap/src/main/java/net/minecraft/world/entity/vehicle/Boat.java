// Stand-in for Minecraft's boat (older generation) (net.minecraft.world.entity.vehicle.Boat): only what the mods call, plain state, no game logic.
package net.minecraft.world.entity.vehicle;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class Boat extends AbstractBoat {
    public Boat(EntityType<?> type, Level level) {
        super(type, level);
    }
}
