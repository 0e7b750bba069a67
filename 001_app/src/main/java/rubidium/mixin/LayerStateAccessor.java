package rubidium.mixin;

import net.minecraft.class_10444;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(class_10444.class)
public interface LayerStateAccessor {
    @Accessor("field_55339")
    int rubidium$getActiveLayerCount();

    @Accessor("field_55340")
    class_10444.class_10446[] rubidium$getLayers();
}
