// Stand-in for Minecraft's minecart base (net.minecraft.world.entity.vehicle.AbstractMinecart): only what the mods call, plain state, no game logic.
package net.minecraft.world.entity.vehicle;

import net.minecraft.class_1688;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class AbstractMinecart extends Entity implements class_1688 {
    public enum Type { RIDEABLE, CHEST, FURNACE, TNT, SPAWNER, HOPPER, COMMAND_BLOCK }

    public AbstractMinecart(EntityType<?> type, Level level) {
        super(type, level);
    }
}
