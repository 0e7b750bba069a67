// Stand-in for Minecraft's IsUsingItem (net.minecraft.client.renderer.item.properties.conditional.IsUsingItem): only what the mods call, plain state, no game logic.
package net.minecraft.client.renderer.item.properties.conditional;

public class IsUsingItem {
}
