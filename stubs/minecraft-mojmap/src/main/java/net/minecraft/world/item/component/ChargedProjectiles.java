// Stand-in for Minecraft's ChargedProjectiles (net.minecraft.world.item.component.ChargedProjectiles): only what the mods call, plain state, no game logic.
package net.minecraft.world.item.component;

public class ChargedProjectiles {
}
