/*
 * Gives read-only access to the class_3675.class_306 value held in the private field_1655 of a
 * class_304 instance.
 */
package rubidium.mixin;

import net.minecraft.class_304;
import net.minecraft.class_3675;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(class_304.class)
public interface KeyMappingAccessor {

    @Accessor("field_1655")
    class_3675.class_306 rubidium$getKey();
}
