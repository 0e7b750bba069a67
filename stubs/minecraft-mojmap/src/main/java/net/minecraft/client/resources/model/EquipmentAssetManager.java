// Stand-in for Minecraft's equipment asset manager (net.minecraft.client.resources.model.EquipmentAssetManager): only what the mods call, plain state, no game logic.
package net.minecraft.client.resources.model;

public class EquipmentAssetManager {
}
