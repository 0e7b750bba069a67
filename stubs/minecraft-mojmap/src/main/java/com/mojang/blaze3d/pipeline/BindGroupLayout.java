// Stand-in for blaze3d's bind group layout (com.mojang.blaze3d.pipeline.BindGroupLayout): only what the mods call, plain state, no game logic.
package com.mojang.blaze3d.pipeline;

public record BindGroupLayout(String name) {
}
