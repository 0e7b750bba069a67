// Stand-in for Minecraft's boat (older generation) (net.minecraft.world.entity.vehicle.Boat): only what the mods call, plain state, no game logic.
package net.minecraft.world.entity.vehicle;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/**
 * Unlike Minecraft's boat, which keeps its variant in synced entity data, this stub keeps it in a
 * plain field.
 */
public class Boat extends AbstractBoat {
    public enum Type { OAK, SPRUCE, BIRCH, JUNGLE, ACACIA, CHERRY, DARK_OAK, MANGROVE, BAMBOO }

    public static final EntityType<Boat> TYPE = EntityType.register("boat");

    private Type variant = Type.OAK;

    public Boat(EntityType<?> type, Level level) {
        super(type, level);
    }

    public Boat(Level level, double x, double y, double z) {
        this(TYPE, level);
        setPos(x, y, z);
    }

    public Type getVariant() {
        return variant;
    }

    public void setVariant(Type variant) {
        this.variant = variant;
    }

    public void m_28464_(Type variant) {
        setVariant(variant);
    }
}
