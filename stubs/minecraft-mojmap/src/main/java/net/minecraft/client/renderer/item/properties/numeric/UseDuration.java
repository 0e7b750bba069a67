// Stand-in for Minecraft's UseDuration (net.minecraft.client.renderer.item.properties.numeric.UseDuration): only what the mods call, plain state, no game logic.
package net.minecraft.client.renderer.item.properties.numeric;

public class UseDuration {
}
