// Stand-in for Minecraft's fluid state (net.minecraft.world.level.material.FluidState): only what the mods call, plain state, no game logic.
package net.minecraft.world.level.material;

import net.minecraft.tags.FluidTags;
import net.minecraft.tags.TagKey;

public final class FluidState {
    public static final FluidState EMPTY = new FluidState(null);
    /** A water source, in the water fluid tag. */
    public static final FluidState WATER = new FluidState(FluidTags.WATER);

    private final TagKey<Fluid> tag;

    private FluidState(TagKey<Fluid> tag) {
        this.tag = tag;
    }

    public boolean m_205070_(TagKey<Fluid> tag) {
        return tag.equals(this.tag);
    }

    public boolean isEmpty() {
        return this.tag == null;
    }
}
