// Stand-in for Minecraft's EquipmentLayerRenderer (net.minecraft.client.renderer.entity.layers.EquipmentLayerRenderer): only what the mods call, plain state, no game logic.
package net.minecraft.client.renderer.entity.layers;

public class EquipmentLayerRenderer {
}
