/*
 * Exposes the two private int position fields of class_465, field_2776 and field_2800, as
 * read-only getters.
 */
package rubidium.mixin;

import net.minecraft.class_465;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(class_465.class)
public interface AbstractContainerScreenAccessor {

    @Accessor("field_2776")
    int getLeftPos();

    @Accessor("field_2800")
    int getTopPos();
}
