// Stand-in for Minecraft (intermediary names): built-in render pipelines, for building and running the mods without the game.
package net.minecraft;

import com.mojang.blaze3d.pipeline.RenderPipeline;

public class class_10799 {
    public static final RenderPipeline.Snippet field_56859 = RenderPipeline.builder().buildSnippet();
    public static final RenderPipeline.Snippet field_56860 = RenderPipeline.builder().buildSnippet();
    public static final RenderPipeline.Snippet field_56864 = RenderPipeline.builder().buildSnippet();
    public static final RenderPipeline field_56883 = RenderPipeline.builder().build();
    public static final RenderPipeline.Snippet field_60125 = RenderPipeline.builder().buildSnippet();
    public static RenderPipeline method_67887(RenderPipeline pipeline) { return pipeline; }
}
