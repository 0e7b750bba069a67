package rubidium.mixin;

import net.minecraft.class_304;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;

import app.render.KeyBindingAccessor;

@Mixin(class_304.class)
public abstract class KeyBindingMixin implements KeyBindingAccessor {
    @Shadow
    public abstract boolean method_1434();

    @Shadow
    public abstract void method_23481(boolean pressed);

    @Override
    @Unique
    public boolean kDown() {
        return method_1434();
    }

    @Override
    @Unique
    public void kReset() {
        method_23481(false);
    }

    @Override
    @Unique
    public void kPress(boolean pressed) {
        method_23481(pressed);
    }
}
