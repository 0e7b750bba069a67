/*
 * Exposes the static RenderPipeline.Snippet held in class_10799's field_56859 so callers can read
 * it without reflection.
 */
package rubidium.mixin;

import com.mojang.blaze3d.pipeline.RenderPipeline;

import net.minecraft.class_10799;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(class_10799.class)
public interface RenderPipelineSnippetAccessor {
    @Accessor("field_56859")
    static RenderPipeline.Snippet rubidium$getLinesSnippet() {
        // Mixin replaces this body when the accessor is applied, so this line is reached only if
        // the mixin was not applied.
        throw new AssertionError();
    }
}
