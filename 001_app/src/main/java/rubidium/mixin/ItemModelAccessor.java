package rubidium.mixin;

import net.minecraft.class_10444;
import net.minecraft.class_10515;
import net.minecraft.class_804;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(class_10444.class_10446.class)
public interface ItemModelAccessor {
   @Accessor("field_55348")
   class_10444.class_10445 rubidium$getFoilType();

   @Accessor("field_56967")
   class_804 rubidium$getItemTransform();

   @Accessor("field_56965")
   boolean rubidium$getUsesBlockLight();

   @Accessor("field_55350")
   class_10515<Object> rubidium$getSpecialRenderer();

   @Accessor("field_55349")
   int[] rubidium$getTintLayers();
}
