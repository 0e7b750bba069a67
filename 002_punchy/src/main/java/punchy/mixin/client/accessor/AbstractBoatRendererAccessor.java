/*
 * Exposes a boat renderer's model and texture to outside code; cast the renderer to this interface
 * and call the generated methods.
 */
package punchy.mixin.client.accessor;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.entity.AbstractBoatRenderer;
import net.minecraft.client.renderer.entity.state.BoatRenderState;
import net.minecraft.resources.Identifier;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(AbstractBoatRenderer.class)
public interface AbstractBoatRendererAccessor {
    /**
     * This is an invoker, so it calls the renderer's own model() method rather than reading a
     * field.
     */
    @Invoker("model")
    EntityModel<BoatRenderState> punchy$invokeModel();

    @Accessor("texture")
    Identifier punchy$getTexture();
}
