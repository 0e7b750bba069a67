// Stand-in for Minecraft's model layer id (net.minecraft.client.model.geom.ModelLayerLocation): only what the mods call, plain state, no game logic.
package net.minecraft.client.model.geom;

import net.minecraft.resources.ResourceLocation;

public record ModelLayerLocation(ResourceLocation model, String layer) {
}
