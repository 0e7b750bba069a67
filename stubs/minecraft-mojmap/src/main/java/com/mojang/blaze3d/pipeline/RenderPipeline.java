// Stand-in for blaze3d's render pipeline (com.mojang.blaze3d.pipeline.RenderPipeline): only what the mods call, plain state, no game logic.
package com.mojang.blaze3d.pipeline;

public class RenderPipeline {
}
