package rubidium.mixin;

import net.minecraft.class_636;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(class_636.class)
public interface InteractionManagerAccessor {
    @Accessor("field_3716")
    void rubidium$setDestroyDelay(int delay);

    @Accessor("field_3715")
    float rubidium$getDestroyProgress();

    @Accessor("field_3715")
    void rubidium$setDestroyProgress(float progress);

    @Invoker("method_2911")
    void rubidium$ensureHasSentCarriedItem();
}
