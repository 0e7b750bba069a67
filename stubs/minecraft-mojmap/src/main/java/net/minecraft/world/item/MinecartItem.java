// Stand-in for Minecraft's minecart item (net.minecraft.world.item.MinecartItem): only what the mods call, plain state, no game logic.
package net.minecraft.world.item;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.vehicle.AbstractMinecart;

public class MinecartItem extends Item {
    private final EntityType<? extends AbstractMinecart> type;

    public MinecartItem(String id, EntityType<? extends AbstractMinecart> type) {
        super(id, 1, UseAnim.NONE, 0);
        this.type = type;
    }
}
