// Stand-in for Minecraft's fluid tags (net.minecraft.tags.FluidTags): only what the mods call, plain state, no game logic.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.material.Fluid;

public final class FluidTags {
    private FluidTags() {}

    public static final TagKey<Fluid> WATER = TagKey.create(Registries.FLUID, ResourceLocation.withDefaultNamespace("water"));
    public static final TagKey<Fluid> f_13131_ = WATER;
}
