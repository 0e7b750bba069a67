/*
 * Opens two private members of class_761: an invoker that builds a class_10017 render state for an
 * entity at a given partial tick, and a getter for its class_898 field.
 */
package rubidium.mixin;

import net.minecraft.class_10017;
import net.minecraft.class_1297;
import net.minecraft.class_761;
import net.minecraft.class_898;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(class_761.class)
public interface LevelRendererAccessor {

    @Invoker("method_72914")
    class_10017 rubidium$createEntityRenderState(class_1297 entity, float partialTick);

    @Accessor("field_4109")
    class_898 rubidium$getEntityRenderDispatcher();
}
