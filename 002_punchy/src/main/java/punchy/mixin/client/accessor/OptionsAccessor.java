/*
 * Gets and replaces the key mapping array of Options; the setter swaps in a whole array, so adding
 * a mapping means building a larger copy.
 */
package punchy.mixin.client.accessor;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Options;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(Options.class)
public interface OptionsAccessor {
    @Accessor("keyMappings")
    KeyMapping[] punchy$getKeyMappings();

    @Accessor("keyMappings")
    void punchy$setKeyMappings(KeyMapping[] mappings);
}
