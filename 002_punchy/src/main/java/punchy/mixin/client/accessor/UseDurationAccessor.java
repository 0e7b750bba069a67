/*
 * A use_duration property cast to this interface exposes its remaining field, so callers can read
 * how the property was configured without changing UseDuration.
 */
package punchy.mixin.client.accessor;

import net.minecraft.client.renderer.item.properties.numeric.UseDuration;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Reads the {@code remaining} flag of the {@code use_duration} item property.
 */
@Mixin(UseDuration.class)
public interface UseDurationAccessor {

    @Accessor("remaining")
    boolean punchy$isRemaining();

}
