package rubidium.mixin;

import net.minecraft.class_8765;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(class_8765.class)
public interface RotationAccessor {
    @Accessor("field_46006")
    void rubidium$setYaw(float yaw);

    @Accessor("field_46005")
    void rubidium$setPitch(float pitch);
}
