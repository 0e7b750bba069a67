// Stand-in for Minecraft's armour layer (net.minecraft.client.renderer.entity.layers.HumanoidArmorLayer): only what the mods call, plain state, no game logic.
package net.minecraft.client.renderer.entity.layers;

import net.minecraft.client.model.HumanoidModel;

/**
 * Only holds its models; Minecraft's layer also draws the worn armour with them.
 */
public class HumanoidArmorLayer {
    private final HumanoidModel<?> innerModel;
    private final HumanoidModel<?> outerModel;
    private final HumanoidModel<?> innerModelBaby;
    private final HumanoidModel<?> outerModelBaby;
    private final EquipmentLayerRenderer equipmentRenderer;

    public HumanoidArmorLayer(HumanoidModel<?> innerModel, HumanoidModel<?> outerModel, HumanoidModel<?> innerModelBaby, HumanoidModel<?> outerModelBaby, EquipmentLayerRenderer equipmentRenderer) {
        this.innerModel = innerModel;
        this.outerModel = outerModel;
        this.innerModelBaby = innerModelBaby;
        this.outerModelBaby = outerModelBaby;
        this.equipmentRenderer = equipmentRenderer;
    }
}
