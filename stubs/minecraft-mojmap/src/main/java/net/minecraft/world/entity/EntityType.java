// Stand-in for Minecraft's entity type (net.minecraft.world.entity.EntityType): only what the mods call, plain state, no game logic.
package net.minecraft.world.entity;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.FishingHook;
import net.minecraft.world.entity.vehicle.AbstractMinecart;
import net.minecraft.world.level.Level;

public final class EntityType<T extends Entity> {
    public static final EntityType<Player> PLAYER = register("player");
    public static final EntityType<FishingHook> FISHING_BOBBER = register("fishing_bobber");
    /** The minecart types under their SRG names (plain, chest, command block, furnace, hopper, spawner, TNT carts). */
    public static final EntityType<AbstractMinecart> f_20469_ = register("minecart", AbstractMinecart::new);
    public static final EntityType<AbstractMinecart> f_20470_ = register("chest_minecart", AbstractMinecart::new);
    public static final EntityType<AbstractMinecart> f_20471_ = register("command_block_minecart", AbstractMinecart::new);
    public static final EntityType<AbstractMinecart> f_20472_ = register("furnace_minecart", AbstractMinecart::new);
    public static final EntityType<AbstractMinecart> f_20473_ = register("hopper_minecart", AbstractMinecart::new);
    public static final EntityType<AbstractMinecart> f_20474_ = register("spawner_minecart", AbstractMinecart::new);
    public static final EntityType<AbstractMinecart> f_20475_ = register("tnt_minecart", AbstractMinecart::new);

    @FunctionalInterface
    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }

    private final String id;
    private final EntityFactory<T> factory;

    private EntityType(String id, EntityFactory<T> factory) {
        this.id = id;
        this.factory = factory;
    }

    /** A new entity of this type in the level, or null for types the stand-in does not build. */
    public T m_20615_(Level level) {
        return factory == null ? null : factory.create(this, level);
    }

    public static void bootstrap() {
    }

    public static <T extends Entity> EntityType<T> register(String id) {
        return register(id, null);
    }

    public static <T extends Entity> EntityType<T> register(String id, EntityFactory<T> factory) {
        return BuiltInRegistries.ENTITY_TYPE.register("minecraft:" + id, new EntityType<>(id, factory));
    }

    @Override
    public String toString() {
        return id;
    }
}
