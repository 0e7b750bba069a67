// Stand-in for Minecraft (intermediary names): OpenGL GPU device, for building and running the mods without the game.
package net.minecraft;

import com.mojang.blaze3d.systems.GpuDevice;

public class class_10865 extends GpuDevice {
}
