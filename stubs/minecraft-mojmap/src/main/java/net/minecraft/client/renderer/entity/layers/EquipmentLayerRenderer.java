// Stand-in for Minecraft's equipment layer renderer (net.minecraft.client.renderer.entity.layers.EquipmentLayerRenderer): only what the mods call, plain state, no game logic.
package net.minecraft.client.renderer.entity.layers;

import java.util.function.Function;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.EquipmentAssetManager;

public class EquipmentLayerRenderer {
    private final EquipmentAssetManager equipmentAssets;
    private final Function<Object, TextureAtlasSprite> trimTextureLookup;

    public EquipmentLayerRenderer(EquipmentAssetManager equipmentAssets, Function<Object, TextureAtlasSprite> trimTextureLookup) {
        this.equipmentAssets = equipmentAssets;
        this.trimTextureLookup = trimTextureLookup;
    }
}
