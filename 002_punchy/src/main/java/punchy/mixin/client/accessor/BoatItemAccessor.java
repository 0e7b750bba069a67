package punchy.mixin.client.accessor;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.vehicle.AbstractBoat;
import net.minecraft.world.entity.vehicle.Boat;
import net.minecraft.world.item.BoatItem;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/** Reads a {@link BoatItem}'s boat {@link EntityType}, wood type and whether it carries a chest. */
@Mixin(BoatItem.class)
public interface BoatItemAccessor {

    @Accessor("entityType")
    EntityType<? extends AbstractBoat> punchy$getEntityType();

    @Accessor("type")
    Boat.Type punchy$getType();

    @Accessor("hasChest")
    boolean punchy$hasChest();
}
