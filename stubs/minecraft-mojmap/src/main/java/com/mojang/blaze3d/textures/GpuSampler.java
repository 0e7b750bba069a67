// Stand-in for blaze3d's GPU sampler (com.mojang.blaze3d.textures.GpuSampler): only what the mods call, plain state, no game logic.
package com.mojang.blaze3d.textures;

public record GpuSampler(FilterMode filter, boolean clampToEdge) {
}
