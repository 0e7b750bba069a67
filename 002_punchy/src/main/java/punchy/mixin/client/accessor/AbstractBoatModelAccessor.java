/*
 * Mixin accessor that exposes a boat model's two paddle parts; cast an AbstractBoatModel to this
 * interface to read its private paddle fields.
 */
package punchy.mixin.client.accessor;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.object.boat.AbstractBoatModel;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(AbstractBoatModel.class)
public interface AbstractBoatModelAccessor {
    @Accessor("leftPaddle")
    ModelPart punchy$getLeftPaddle();

    @Accessor("rightPaddle")
    ModelPart punchy$getRightPaddle();
}
