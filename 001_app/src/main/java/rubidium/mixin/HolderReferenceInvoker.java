package rubidium.mixin;

import net.minecraft.class_6880;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(class_6880.class_6883.class)
public interface HolderReferenceInvoker<T> {
    @Invoker("method_45918")
    void rubidium$bindValue(T value);
}
