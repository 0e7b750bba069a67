package app.render;

import net.minecraft.class_1297;
import net.minecraft.class_1511;
import net.minecraft.class_1657;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_310;

public final class PlacementOptions {
   public boolean requireNoEntities = true;
   public boolean allowReplaceable = true;
   public boolean shortHeight;
   public boolean strictMode;
   public boolean requireAdjacent;
   public boolean verbose;
   public int retryCount;
   public boolean requireClearAbove;
   public boolean field_2500;
   public float rangeSquared = 36.0F;

   private static class_310 getMinecraft() {
      return class_310.method_1551();
   }

   public boolean canPlace(class_2338 pos) {
      class_310 mc = getMinecraft();
      if (mc.field_1687 != null && mc.field_1724 != null) {
         if (!this.requireAdjacent && !isUnsafeBlock(pos)) {
            return false;
         } else {
            class_2338 abovePos = pos.method_10084();
            boolean aboveAir = mc.field_1687.method_8320(abovePos).method_26215();
            if (!aboveAir && this.allowReplaceable) {
               return false;
            } else if (!aboveAir) {
               return false;
            } else {
               if (this.requireClearAbove) {
                  class_2338 abovePos2 = pos.method_10079(class_2350.field_11036, 2);
                  boolean abovePos2Air = mc.field_1687.method_8320(abovePos2).method_26215();
                  if (!abovePos2Air) {
                     return false;
                  }
               }

               double y1 = abovePos.method_10264();
               double y2 = y1 + (this.shortHeight ? 1.0 : 2.0);
               class_238 playerArea = new class_238(abovePos.method_10263(), abovePos.method_10264(), abovePos.method_10260(), abovePos.method_10263() + 1, y2, abovePos.method_10260() + 1);
               boolean hasIntersection = false;

               for(class_1297 entity : mc.field_1687.method_18112()) {
                  if (entity != null && entity.method_5805()) {
                     class_238 entityBox = entity.method_5829();
                     if (entity instanceof class_1657 && entity != mc.field_1724) {
                        entityBox = entityBox.method_1009(0.0001, 0.0, 0.0001);
                     } else if (entity instanceof class_1511 && !this.field_2500 && mc.field_1724.method_33571().method_1022(new class_243(entity.method_23317(), entity.method_23318(), entity.method_23321())) <= Math.sqrt(this.rangeSquared)) {
                        continue;
                     }

                     if (entityBox.method_994(playerArea)) {
                        hasIntersection = true;
                        break;
                     }
                  }
               }

               return !this.requireNoEntities || !hasIntersection;
            }
         }
      } else {
         return false;
      }
   }

   public static boolean isUnsafeBlock(class_2338 pos) {
      class_310 mc = getMinecraft();
      if (mc.field_1687 == null) {
         return false;
      } else {
         return mc.field_1687.method_8320(pos).method_26204() == class_2246.field_9987 || mc.field_1687.method_8320(pos).method_26204() == class_2246.field_10540;
      }
   }

   public PlacementOptions setRequireClearAbove(boolean requireClearAbove) {
      this.requireClearAbove = requireClearAbove;
      return this;
   }

   public PlacementOptions setRequireNoEntities(boolean requireNoEntities) {
      this.requireNoEntities = requireNoEntities;
      return this;
   }

   public PlacementOptions setIgnoreProjectiles(boolean field_2500) {
      this.field_2500 = field_2500;
      return this;
   }

   public PlacementOptions setAllowReplaceable(boolean allowReplaceable) {
      this.allowReplaceable = allowReplaceable;
      return this;
   }

   public PlacementOptions setShortHeight(boolean shortHeight) {
      this.shortHeight = shortHeight;
      return this;
   }

   public PlacementOptions setStrictMode(boolean strictMode) {
      this.strictMode = strictMode;
      return this;
   }

   public PlacementOptions setRequireAdjacent(boolean requireAdjacent) {
      this.requireAdjacent = requireAdjacent;
      return this;
   }

   public PlacementOptions setVerbose(boolean verbose) {
      this.verbose = verbose;
      return this;
   }

   public PlacementOptions setRetryCount(int retryCount) {
      this.retryCount = retryCount;
      return this;
   }

   public PlacementOptions setRange(float range) {
      this.rangeSquared = range * range;
      return this;
   }
}
