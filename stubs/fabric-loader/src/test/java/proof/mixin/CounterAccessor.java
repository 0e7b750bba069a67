/*
 * Lets the test read Counter's private count through a mixin accessor.
 */
package proof.mixin;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

import proof.Counter;

@Mixin(Counter.class)
public interface CounterAccessor {
    @Accessor("count")
    int proof$getCount();
}
