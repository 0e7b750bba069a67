package rubidium.mixin;

import java.util.List;

import net.minecraft.class_9136;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(class_9136.class)
public interface IdListAccessor {
    @Accessor("field_48578")
    List<?> rubidium$getById();
}
