/*
 * Exposes the private field_59826 of class_332, typed class_11246, through a Mixin-generated
 * getter reached by casting an instance.
 */
package rubidium.mixin;

import net.minecraft.class_11246;
import net.minecraft.class_332;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(class_332.class)
public interface DrawContextAccessor {
    @Accessor("field_59826")
    class_11246 rubidium$getGuiRenderState();
}
