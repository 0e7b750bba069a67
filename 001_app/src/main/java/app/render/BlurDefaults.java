/*
 * Converts pixel values between the raw size from class_310.method_1551().method_22683() and a
 * 1920x1080 reference layout. getScaleFactor supplies the ratio that getScaledWidth and
 * getScaledHeight divide the current size by, and scaleX and scaleY rescale by that result; null
 * inputs fall back to unscaled or reference values.
 */
package app.render;

import net.minecraft.class_310;

public final class BlurDefaults {
   /**
    * With a raw width of 960 from method_4486 and a scaled width of 1920, px 10 becomes 20; a
    * non-positive raw width returns px unchanged instead of dividing by it.
    */
   public static double scaleX(double px) {
      class_310 mc = class_310.method_1551();
      if (mc != null && mc.method_22683() != null) {
         int rawWidth = mc.method_22683().method_4486();
         if (rawWidth <= 0) {
            return px;
         } else {
            int guiWidth = getScaledWidth();
            return px * (double)guiWidth / (double)rawWidth;
         }
      } else {
         return px;
      }
   }

   public static double scaleY(double py) {
      class_310 mc = class_310.method_1551();
      if (mc != null && mc.method_22683() != null) {
         int rawHeight = mc.method_22683().method_4502();
         if (rawHeight <= 0) {
            return py;
         } else {
            int guiHeight = getScaledHeight();
            return py * (double)guiHeight / (double)rawHeight;
         }
      } else {
         return py;
      }
   }

   public static int getScaledHeight() {
      class_310 mc = class_310.method_1551();
      if (mc != null && mc.method_22683() != null) {
         float scale = getScaleFactor();
         return Math.round((float)mc.method_22683().method_4506() / scale);
      } else {
         return 1080;
      }
   }

   public static float getScaleFactor() {
      class_310 mc = class_310.method_1551();
      if (mc != null && mc.method_22683() != null) {
         int width = mc.method_22683().method_4489();
         int height = mc.method_22683().method_4506();
         // The smaller ratio fits the reference layout on both axes: 2560x1080 gives min(1.333,
         // 1.0) = 1.0, so the scaled width is 2560.
         return width > 0 && height > 0 ? Math.min((float)width / 1920.0F, (float)height / 1080.0F) : 1.0F;
      } else {
         return 1.0F;
      }
   }

   public static int getScaledWidth() {
      class_310 mc = class_310.method_1551();
      if (mc != null && mc.method_22683() != null) {
         float scale = getScaleFactor();
         return Math.round((float)mc.method_22683().method_4489() / scale);
      } else {
         return 1920;
      }
   }

   public static int getGuiScale() {
      float scaleFactor = getScaleFactor();
      return Math.max(1, Math.round(scaleFactor));
   }

   private BlurDefaults() {
   }
}
