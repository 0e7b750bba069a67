// Stand-in for blaze3d's sampler cache (com.mojang.blaze3d.systems.SamplerCache): only what the mods call, plain state, no game logic.
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.textures.FilterMode;
import com.mojang.blaze3d.textures.GpuSampler;

public class SamplerCache {
    public GpuSampler getClampToEdge(FilterMode filter) {
        return new GpuSampler(filter, true);
    }
}
