// Stand-in for Minecraft (intermediary names): API services, for building and running the mods without the game.
package net.minecraft;

import com.mojang.authlib.minecraft.MinecraftSessionService;

public record class_7497(MinecraftSessionService comp_837) {
}
