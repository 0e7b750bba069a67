// Stand-in for Minecraft's piston base block (net.minecraft.world.level.block.piston.PistonBaseBlock): only what the mods call, plain state, no game logic.
package net.minecraft.world.level.block.piston;

import java.util.List;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.properties.Property;

public class PistonBaseBlock extends Block {
    /** Facing and extended state under their SRG names. */
    public static final Property<Direction> f_52588_ = new Property<>("facing", Direction.NORTH);
    public static final Property<Boolean> f_60153_ = new Property<>("extended", false);

    public PistonBaseBlock(String id) {
        super(id, List.of(f_52588_, f_60153_));
    }
}
