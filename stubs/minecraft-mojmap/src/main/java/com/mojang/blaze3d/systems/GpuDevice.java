// Stand-in for blaze3d's GPU device (com.mojang.blaze3d.systems.GpuDevice): only what the mods call, plain state, no game logic.
package com.mojang.blaze3d.systems;

public class GpuDevice {
    public CommandEncoder createCommandEncoder() {
        return new CommandEncoder();
    }
}
