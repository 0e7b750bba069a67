// Stand-in for Minecraft's Commands (net.minecraft.commands.Commands): only what the mods call, plain state, no game logic.
package net.minecraft.commands;

public class Commands {
}
