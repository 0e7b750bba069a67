// Stand-in for Minecraft's fluid state (net.minecraft.world.level.material.FluidState): only what the mods call, plain state, no game logic.
package net.minecraft.world.level.material;

import net.minecraft.tags.TagKey;

public final class FluidState {
    public static final FluidState EMPTY = new FluidState();

    public boolean m_205070_(TagKey<Fluid> tag) {
        return false;
    }
}
