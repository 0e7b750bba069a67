/*
 * Writes a chest render state's open value from outside; the void, one-argument signature makes
 * Mixin generate a field setter rather than a getter.
 */
package punchy.mixin.client.accessor;

import net.minecraft.client.renderer.blockentity.state.ChestRenderState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(ChestRenderState.class)
public interface ChestRenderStateAccessor {
    @Accessor("open")
    void punchy$setOpen(float open);
}
