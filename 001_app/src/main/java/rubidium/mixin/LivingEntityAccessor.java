/*
 * Exposes private state of class_1309 for reading: a boolean flag, two hurt-timer ints and the
 * recent damage source, plus read and write access to one cooldown counter.
 */
package rubidium.mixin;

import net.minecraft.class_1282;
import net.minecraft.class_1309;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(class_1309.class)
public interface LivingEntityAccessor {

    @Accessor("field_6282")
    boolean rubidium$isJumping();

    @Accessor("field_6228")
    int rubidium$getJumpingCooldown();

    /**
     * Targets the same field_6228 as the getter above, so a value written here is what that getter
     * returns next.
     */
    @Accessor("field_6228")
    void rubidium$setJumpingCooldown(int value);

    @Accessor("field_6254")
    int rubidium$getMaxHurtTime();

    @Accessor("field_6235")
    int rubidium$getHurtTime();

    @Accessor("field_6276")
    class_1282 rubidium$getRecentDamageSource();
}
