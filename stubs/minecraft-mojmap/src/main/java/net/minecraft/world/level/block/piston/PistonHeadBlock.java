// Stand-in for Minecraft's piston head block (net.minecraft.world.level.block.piston.PistonHeadBlock): only what the mods call, plain state, no game logic.
package net.minecraft.world.level.block.piston;

import java.util.List;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.properties.PistonType;
import net.minecraft.world.level.block.state.properties.Property;

public class PistonHeadBlock extends Block {
    /** Facing and piston type under their SRG names. */
    public static final Property<Direction> f_52588_ = PistonBaseBlock.f_52588_;
    public static final Property<PistonType> f_60235_ = new Property<>("type", PistonType.DEFAULT);

    public PistonHeadBlock(String id) {
        super(id, List.of(f_52588_, f_60235_));
    }
}
