/*
 * Exposes an equipment layer renderer's asset manager and trim texture lookup; cast the renderer
 * to this interface to read them.
 */
package punchy.mixin.client.accessor;

import java.util.function.Function;

import net.minecraft.client.renderer.entity.layers.EquipmentLayerRenderer;
import net.minecraft.client.resources.model.EquipmentAssetManager;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(EquipmentLayerRenderer.class)
public interface EquipmentLayerRendererAccessor {
    @Accessor("equipmentAssets")
    EquipmentAssetManager punchy$getEquipmentAssets();

    /**
     * The lookup is typed with wildcards, so callers must cast it themselves before applying it.
     */
    @Accessor("trimTextureLookup")
    Function<?, ?> punchy$getTrimTextureLookup();
}
