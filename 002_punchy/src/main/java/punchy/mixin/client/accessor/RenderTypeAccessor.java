/*
 * Lets code outside RenderType call its create factory.
 */
package punchy.mixin.client.accessor;

import net.minecraft.client.renderer.rendertype.RenderSetup;
import net.minecraft.client.renderer.rendertype.RenderType;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

/**
 * Reaches {@code RenderType.create}, which turns a
 * {@link net.minecraft.client.renderer.rendertype.RenderSetup} into a
 * {@link RenderType}.
 */
@Mixin(RenderType.class)
public interface RenderTypeAccessor {

    @Invoker("create")
    static RenderType punchy$create(String name, RenderSetup setup) {
        // Mixin replaces this body with a call to RenderType.create, so it runs only if the mixin
        // failed to apply, which makes a setup error fail loudly.
        throw new AssertionError("Mixin invoker failed to apply");
    }
}
