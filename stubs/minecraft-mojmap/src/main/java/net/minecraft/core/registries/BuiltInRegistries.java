// Stand-in for Minecraft's built-in registries (net.minecraft.core.registries.BuiltInRegistries): only what the mods call, plain state, no game logic.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.Potion;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public final class BuiltInRegistries {
    private BuiltInRegistries() {}

    public static final Registry<Item> ITEM = new Registry<>(Registries.ITEM, "minecraft:air");
    public static final Registry<Block> BLOCK = new Registry<>(Registries.BLOCK, "minecraft:air");
    /**
     * No default key is given here, so a missing id has no fallback entry; Minecraft's entity type
     * registry defaults to minecraft:pig.
     */
    public static final Registry<EntityType<?>> ENTITY_TYPE = new Registry<>(Registries.ENTITY_TYPE, null);
    public static final Registry<ParticleType<?>> PARTICLE_TYPE = new Registry<>(Registries.PARTICLE_TYPE, null);
    public static final Registry<Potion> POTION = new Registry<>(Registries.POTION, null);
    /** The registries under their SRG names. */
    public static final Registry<Item> f_257033_ = ITEM;
    public static final Registry<Block> f_256975_ = BLOCK;
    public static final Registry<EntityType<?>> f_256780_ = ENTITY_TYPE;
    public static final Registry<ParticleType<?>> f_257034_ = PARTICLE_TYPE;

    static {
        Items.bootstrap();
        Blocks.bootstrap();
        EntityType.bootstrap();
    }
}
