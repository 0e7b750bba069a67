/*
 * Mutable render parameters for text and outlines, plus RGBA color arrays. The arrays are final,
 * so callers overwrite their elements, for example through unpackColor.
 */
package app.render;

public final class RenderSettings {
   public float fontSize = 7.0F;
   public boolean antialiased = true;
   public float letterSpacing = 0.3F;
   public float lineHeight;
   public boolean shadowEnabled = true;
   public float outlineThickness;
   public float outlineWidth = 0.5F;
   public float padding;
   public final float[] borderColor = new float[]{1.0F, 1.0F, 1.0F, 1.0F};
   public float borderRadius = 1.0F;
   public float scale = 1.0F;
   public float alphaScale = 1.0F;
   public int tickCount = 0;
   public boolean visible;
   public final float[] primaryColor = new float[]{1.0F, 0.0F, 0.0F, 1.0F};
   public final float[] secondaryColor = new float[]{0.0F, 0.0F, 1.0F, 1.0F};
   public final float[] tertiaryColor = new float[]{0.0F, 1.0F, 0.0F, 1.0F};
   public final float[] tintColor = new float[]{1.0F, 1.0F, 1.0F};

   /**
    * Writes normalized RGB and, when asked and the array has a fourth slot, alpha. With 0x80FF0000
    * the result is 1, 0, 0 and about 0.502 alpha. The three-element tintColor only ever receives
    * RGB.
    */
   public static void unpackColor(float[] colors, int argb, boolean includeAlpha) {
      colors[0] = (float)(argb >> 16 & 255) / 255.0F;
      colors[1] = (float)(argb >> 8 & 255) / 255.0F;
      colors[2] = (float)(argb & 255) / 255.0F;
      if (includeAlpha && colors.length > 3) {
         colors[3] = (float)(argb >>> 24 & 255) / 255.0F;
      }

   }

   /**
    * With the default fontSize of 7, this gives 7 × 1.5 + 4 = 14.5.
    */
   public float getBaselineHeight() {
      return this.fontSize * 1.5F + 4.0F;
   }

   /**
    * The largest of outlined font size, padding and baseline height, plus 2. With the defaults
    * that is max(7, 0, 14.5) + 2 = 16.5.
    */
   public float getMaxExtent() {
      return Math.max(Math.max(this.fontSize + this.outlineThickness, this.padding), this.getBaselineHeight()) + 2.0F;
   }
}
