// Stand-in for Minecraft's player skin (net.minecraft.client.resources.PlayerSkin): only what the mods call, plain state, no game logic.
package net.minecraft.client.resources;

import net.minecraft.client.model.Model;
import net.minecraft.resources.ResourceLocation;

public record PlayerSkin(ResourceLocation texture, Model model) {
    public enum Model { SLIM, WIDE }
}
