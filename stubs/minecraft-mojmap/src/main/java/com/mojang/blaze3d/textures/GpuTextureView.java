// Stand-in for blaze3d's GPU texture view (com.mojang.blaze3d.textures.GpuTextureView): only what the mods call, plain state, no game logic.
package com.mojang.blaze3d.textures;

public class GpuTextureView {
}
