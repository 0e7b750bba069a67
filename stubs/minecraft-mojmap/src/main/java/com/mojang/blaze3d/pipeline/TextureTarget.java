// Stand-in for blaze3d's off-screen texture target (com.mojang.blaze3d.pipeline.TextureTarget): only what the mods call, plain state, no game logic.
package com.mojang.blaze3d.pipeline;

public class TextureTarget extends RenderTarget {
}
