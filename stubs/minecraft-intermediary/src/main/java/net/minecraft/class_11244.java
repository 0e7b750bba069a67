// Stand-in for Minecraft (intermediary names): simple GUI element render state, for building and running the mods without the game.
package net.minecraft;

import com.mojang.blaze3d.pipeline.RenderPipeline;

public interface class_11244 {
    void method_70917(class_4588 vertices);
    RenderPipeline comp_4055();
    class_11231 comp_4056();
    class_8030 comp_4069();
    class_8030 comp_4274();
}
