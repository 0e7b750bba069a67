// Stand-in for Minecraft (intermediary names): simple GUI element render state, for building and running the mods without the game.
package net.minecraft;

import com.mojang.blaze3d.pipeline.RenderPipeline;

public interface class_11244 {
    RenderPipeline method_70900();
    class_11231 method_70901();
    class_8030 method_70944();
}
