/*
 * Exposes an item stack render state's layer array and its active layer count.
 */
package punchy.mixin.client.accessor;

import net.minecraft.client.renderer.item.ItemStackRenderState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(ItemStackRenderState.class)
public interface ItemStackRenderStateAccessor {
    /**
     * Read this with punchy$getLayers to know how many array entries are active.
     */
    @Accessor("activeLayerCount")
    int punchy$getActiveLayerCount();

    @Accessor("layers")
    ItemStackRenderState.LayerRenderState[] punchy$getLayers();
}
