// Stand-in for Minecraft's CommandSourceStack (net.minecraft.commands.CommandSourceStack): only what the mods call, plain state, no game logic.
package net.minecraft.commands;

public class CommandSourceStack {
}
