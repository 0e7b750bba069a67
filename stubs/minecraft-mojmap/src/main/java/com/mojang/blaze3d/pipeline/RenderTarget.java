// Stand-in for blaze3d's render target (com.mojang.blaze3d.pipeline.RenderTarget): only what the mods call, plain state, no game logic.
package com.mojang.blaze3d.pipeline;

public abstract class RenderTarget {
}
