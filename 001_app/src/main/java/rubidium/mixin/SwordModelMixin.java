package rubidium.mixin;

import java.util.List;

import net.minecraft.class_10442;
import net.minecraft.class_10444;
import net.minecraft.class_11566;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1937;
import net.minecraft.class_310;
import net.minecraft.class_811;
import net.minecraft.class_9280;
import net.minecraft.class_9334;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import app.render.ToggleModule3;

@Mixin(class_10442.class)
public abstract class SwordModelMixin {
   @Inject(method = "method_65598", at = @At("HEAD"))
   private void rubidium$replaceSwordModel(
      class_10444 state, class_1799 stack, class_811 displayContext, class_1937 level, class_11566 entity, int seed, CallbackInfo info
   ) {
      ToggleModule3 module = ToggleModule3.getInstance();
      if (module != null && module.isEnabled3()) {
         if (!rubidium$isSword(stack)) {
            return;
         }
         // Only swap the model for items held by the local player when restricted
         if (module.isEnabled()) {
            class_310 client = class_310.method_1551();
            if (client == null || client.field_1724 == null || entity != client.field_1724) {
               return;
            }
         }

         stack.method_57379(
            class_9334.field_49637,
            new class_9280(List.of(), List.of(), List.of(module.getSuffix()), List.of())
         );
      }
   }

   private static boolean rubidium$isSword(class_1799 stack) {
      return stack.method_31574(class_1802.field_8802)
         || stack.method_31574(class_1802.field_22022)
         || stack.method_31574(class_1802.field_8371)
         || stack.method_31574(class_1802.field_8845)
         || stack.method_31574(class_1802.field_8528)
         || stack.method_31574(class_1802.field_8091);
   }
}
