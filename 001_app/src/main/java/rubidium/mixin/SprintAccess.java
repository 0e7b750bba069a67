package rubidium.mixin;

import net.minecraft.class_746;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(class_746.class)
public interface SprintAccess {
    @Invoker("method_48300")
    boolean rubidium$canStartSprinting();

    @Invoker("method_65949")
    boolean rubidium$shouldStopSprinting();
}
