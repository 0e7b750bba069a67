package app.render;

import net.minecraft.class_1268;
import net.minecraft.class_1764;
import net.minecraft.class_1839;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2846;
import net.minecraft.class_310;

import unnamed.StringDecoder;

public final class ItemUseLimiter extends Module3 {
   private final StringListSetting bindings = this.registerSetting(
      new StringListSetting(
         decodeText(""),
         decodeText(""),
         decodeText(""),
         new String[]{decodeText(""), decodeText(""), decodeText(""), decodeText("")}
      )
   );
   private final TaskScheduler useTracker = new TaskScheduler();
   private int clickCount;
   private int cycleIndex;
   private boolean sneakHeld;
   private boolean previousSneak;
   private static int[] xorKeys = new int[]{
      0xf829a73d ^ StringDecoder.keySeed() ^ 0x1b47fc68,
      0x282368e2 ^ StringDecoder.keySeed() ^ 0x5cedeff6,
      0x59ea0f09 ^ StringDecoder.keySeed() ^ 0x2302eee1,
      0x31f5e470 ^ StringDecoder.keySeed() ^ 0xdbedb465
   };

   public ItemUseLimiter() {
      super(decodeText(""), "", ModuleCategory3.MOVEMENT);
   }

   @Override
   public void onDisable() {
      this.releaseSneak();
      this.clickCount = 0;
      this.cycleIndex = 0;
      this.useTracker.clear();
   }

   @EventHandler2
   private void onTick(PhaseEvent event) {
      class_310 client = event.getClient();
      if (client.field_1724 != null) {
         if (!this.bindings.matchesValue(decodeText("")) && !this.bindings.matchesValue(decodeText(""))) {
            if (client.field_1724.method_6058() == class_1268.field_5808 || client.field_1724.method_6058() == class_1268.field_5810) {
               this.clickCount++;
            } else {
               this.clickCount = 0;
            }

            this.releaseSneak();
         } else {
            if (!client.field_1724.method_6123()) {
               if (client.field_1724.method_6115()) {
                  this.clickCount++;
               } else {
                  this.clickCount = 0;
                  this.cycleIndex = 0;
               }
            }

            this.sneakWhileUsing(client);
         }
      }
   }

   @EventHandler2
   private void onUseEvent(HandInteraction event) {
      class_310 client = class_310.method_1551();
      if (client.field_1724 != null) {
         if (event.getType() != 1) {
            class_1268 hand = client.field_1724.method_6058();
            class_1268 other = hand == class_1268.field_5808 ? class_1268.field_5810 : class_1268.field_5808;
            this.handleUse(client, event, hand, other);
         } else {
            while (!this.useTracker.isIdle()) {
               this.useTracker.runDueTasks();
            }
         }
      }
   }

   private void handleUse(class_310 client, HandInteraction event, class_1268 hand, class_1268 other) {
      if (this.bindings.matchesValue(decodeText(""))) {
         if (client.field_1724.method_6079().method_7976() == class_1839.field_8952
            || client.field_1724.method_6047().method_7976() == class_1839.field_8952) {
            ClientHelper.swingHand(hand);
            ClientHelper.swingHand(other);
            event.setCancelled(true);
         }
      } else if (this.bindings.matchesValue(decodeText(""))) {
         int[] pattern = client.field_1724.method_70673() ? new int[]{5, 5, 4} : new int[]{5, 5, 4};
         int required = pattern[this.cycleIndex % pattern.length];
         if (this.clickCount >= required) {
            event.setCancelled(true);
            this.clickCount = 0;
            this.cycleIndex++;
         }
      } else if (this.bindings.matchesValue(decodeText(""))) {
         int[] pattern = new int[]{2, 2, 3};
         int required = pattern[this.cycleIndex % pattern.length];
         if (this.clickCount >= required) {
            event.setCancelled(true);
            this.clickCount = 0;
            this.cycleIndex++;
         }
      } else if (this.bindings.matchesValue(decodeText(""))
         && this.clickCount > 0
         && client.field_1724.method_6048() > 1) {
         boolean mainHandCrossbow = client.field_1724.method_6047().method_7909() instanceof class_1764;
         boolean offHandCrossbow = client.field_1724.method_6079().method_7909() instanceof class_1764;
         if (!mainHandCrossbow && !offHandCrossbow) {
            if (client.field_1724.method_24828() && this.isStandingOnSoftBlock(client)) {
               client.field_1724.field_3944.method_52787(new class_2846(
                  class_2846.class_2847.field_12971, client.field_1724.method_24515().method_10084(), class_2350.field_11033
               ));
               event.setCancelled(true);
               this.clickCount = 0;
            }
         } else {
            event.setCancelled(true);
            this.clickCount = 0;
         }
      }
   }

   private boolean isStandingOnSoftBlock(class_310 client) {
      if (client.field_1724 != null && client.field_1687 != null) {
         class_2338 pos = client.field_1724.method_24515();
         class_2248 block = client.field_1687.method_8320(pos).method_26204();
         return block == class_2246.field_10477
            || block == class_2246.field_10466
            || block == class_2246.field_9977
            || block == class_2246.field_10482
            || block == class_2246.field_10290
            || block == class_2246.field_10512
            || block == class_2246.field_10040
            || block == class_2246.field_10393
            || block == class_2246.field_10591
            || block == class_2246.field_10209
            || block == class_2246.field_10433
            || block == class_2246.field_10510
            || block == class_2246.field_10043
            || block == class_2246.field_10473
            || block == class_2246.field_10338
            || block == class_2246.field_10536
            || block == class_2246.field_10106;
      } else {
         return false;
      }
   }

   private void sneakWhileUsing(class_310 client) {
      if (client.field_1724 != null && client.field_1690 != null) {
         boolean shouldSneak = client.field_1724.method_6115() && client.field_1724.method_6030().method_7976() == class_1839.field_8950;
         if (shouldSneak) {
            if (!this.sneakHeld) {
               this.previousSneak = client.field_1690.field_1867.method_1434();
               this.sneakHeld = true;
            }

            client.field_1690.field_1867.method_23481(true);
            client.field_1724.method_5728(true);
         } else {
            this.releaseSneak();
         }
      }
   }

   private void releaseSneak() {
      class_310 client = class_310.method_1551();
      if (this.sneakHeld && client.field_1690 != null) {
         if (!this.previousSneak) {
            client.field_1690.field_1867.method_23481(false);
         }

         this.sneakHeld = false;
         this.previousSneak = false;
      }
   }

   // Decodes an obfuscated string constant
   private static String decodeText(String encodedText) {
      return StringDecoder.decodeString(encodedText, xorKeys[0], 0xe4095e7a ^ StringDecoder.keySeed() ^ 0x3ed62379);
   }
}
