package rubidium.mixin;

import net.minecraft.class_11246;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(class_11246.class)
public interface LayerSerialAccessor {
   @Accessor("field_60314")
   int rubidium$getLayerSerial();
}
