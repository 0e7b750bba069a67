package rubidium.mixin;

import net.minecraft.class_638;
import net.minecraft.class_7202;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(class_638.class)
public interface LevelDataAccess {
   @Accessor("field_37951")
   class_7202 getPendingUpdateManager();

   @Accessor("field_24430")
   class_638.class_5271 rubidium$levelData();

   @Accessor("field_54500")
   void rubidium$setTickDayTime(boolean value);

   @Invoker("method_41925")
   class_7202 rubidium$pending();
}
