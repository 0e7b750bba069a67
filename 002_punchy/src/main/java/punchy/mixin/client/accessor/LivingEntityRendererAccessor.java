/*
 * Casting a LivingEntityRenderer to this interface returns its layers field; the elements are
 * typed as Object, so callers must cast each layer before using it.
 */
package punchy.mixin.client.accessor;

import java.util.List;

import net.minecraft.client.renderer.entity.LivingEntityRenderer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Reads the {@code layers} list of {@code LivingEntityRenderer} as a raw
 * {@code Object} list.
 */
@Mixin(LivingEntityRenderer.class)
public interface LivingEntityRendererAccessor {

    @Accessor("layers")
    List<Object> punchy$getLayers();
}
