// Stand-in for Minecraft's render pipelines (net.minecraft.client.renderer.RenderPipelines): only what the mods call, plain state, no game logic.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.pipeline.RenderPipeline;
import net.minecraft.resources.Identifier;

public final class RenderPipelines {
    private RenderPipelines() {}

    public static final RenderPipeline GUI_TEXTURED = RenderPipeline.builder().withLocation(Identifier.withDefaultNamespace("pipeline/gui_textured")).build();
}
