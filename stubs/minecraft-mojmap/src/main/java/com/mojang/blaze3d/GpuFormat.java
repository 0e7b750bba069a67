// Stand-in for blaze3d's GPU texture format (com.mojang.blaze3d.GpuFormat): only what the mods call, plain state, no game logic.
package com.mojang.blaze3d;

public enum GpuFormat { RGBA8_UNORM }
