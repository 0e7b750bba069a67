// Stand-in for Minecraft's entity type (net.minecraft.world.entity.EntityType): only what the mods call, plain state, no game logic.
package net.minecraft.world.entity;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.FishingHook;

public final class EntityType<T extends Entity> {
    public static final EntityType<Player> PLAYER = register("player");
    public static final EntityType<FishingHook> FISHING_BOBBER = register("fishing_bobber");

    private final String id;

    private EntityType(String id) {
        this.id = id;
    }

    public static void bootstrap() {
    }

    private static <T extends Entity> EntityType<T> register(String id) {
        return BuiltInRegistries.ENTITY_TYPE.register("minecraft:" + id, new EntityType<>(id));
    }

    @Override
    public String toString() {
        return id;
    }
}
