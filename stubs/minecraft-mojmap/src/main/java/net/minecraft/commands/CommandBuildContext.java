// Stand-in for Minecraft's command build context (net.minecraft.commands.CommandBuildContext): only what the mods call, plain state, no game logic.
package net.minecraft.commands;

public class CommandBuildContext {
}
