/*
 * Mixin generates a getter for each private field named in the annotations; a caller casts a
 * HumanoidArmorLayer instance to this interface to read its models and renderer without
 * reflection.
 */
package punchy.mixin.client.accessor;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.renderer.entity.layers.EquipmentLayerRenderer;
import net.minecraft.client.renderer.entity.layers.HumanoidArmorLayer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/** Reads the {@code inner/outer} armor models and the equipment renderer out of a {@link HumanoidArmorLayer}. */
@Mixin(HumanoidArmorLayer.class)
public interface HumanoidArmorLayerAccessor {

    /**
     * Each getter is bound to its field by the string name, so renaming that field in the target
     * class stops the mixin from applying.
     */
    @Accessor("innerModel")
    HumanoidModel<?> punchy$getInnerModel();

    @Accessor("outerModel")
    HumanoidModel<?> punchy$getOuterModel();

    @Accessor("innerModelBaby")
    HumanoidModel<?> punchy$getInnerModelBaby();

    @Accessor("outerModelBaby")
    HumanoidModel<?> punchy$getOuterModelBaby();

    /**
     * Returns the layer's own renderer instance, not a new one.
     */
    @Accessor("equipmentRenderer")
    EquipmentLayerRenderer punchy$getEquipmentRenderer();
}
