// Stand-in for Minecraft's bind group layouts (net.minecraft.client.renderer.BindGroupLayouts): only what the mods call, plain state, no game logic.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.pipeline.BindGroupLayout;

public final class BindGroupLayouts {
    private BindGroupLayouts() {}

    public static final BindGroupLayout GLOBALS = new BindGroupLayout("globals");
    public static final BindGroupLayout IN_SAMPLER = new BindGroupLayout("in_sampler");
}
