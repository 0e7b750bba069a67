/*
 * Casting a MinecartItem to this interface gives read access to its private type field through a
 * Mixin-generated getter, without reflection.
 */
package punchy.mixin.client.accessor;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.vehicle.AbstractMinecart;
import net.minecraft.world.item.MinecartItem;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/** Reads a {@link MinecartItem}'s minecart {@link EntityType}. */
@Mixin(MinecartItem.class)
public interface MinecartItemAccessor {

    @Accessor("type")
    EntityType<? extends AbstractMinecart> punchy$getType();
}
