/*
 * Draws horizontal slider bars made of a faded track, a filled span and round handle dots, for
 * single-value and two-handle range sliders. Inputs are clamped to 0..1, optionally eased by the
 * context's animator under a string key, then mapped to x positions along the width. drawSegment
 * paints the track and clips the fill to it, and drawDot enlarges a handle when hovered or
 * dragged. All drawing goes through FadingText's renderer, with every color faded by alpha.
 */
package app.render;

import java.awt.Color;

public final class BarRenderer {

   public static final float LINE_HEIGHT = 2.0F;
   public static final float BASE_THICKNESS = 8.0F;
   public static final float HOVER_OFFSET = 1.0F;

   private BarRenderer() {
   }

   /**
    * Maps value to its fraction of range above min before clamp01, e.g. value 15, min 10, range 20
    * gives (15-10)/20 = 0.25; a zero or negative range returns 0 instead of dividing.
    */
   public static float normalize(double value, float min, float range) {
      return range <= 0.0F ? 0.0F : FadingText.clamp01((float)((value - (double)min) / (double)range));
   }

   private static float cornerRadius() {
      return 2.0F;
   }

   /**
    * The dot radius is half the thickness: 8 * 0.5 = 4 normally, and (8 + 1) * 0.5 = 4.5 when
    * hovered.
    */
   private static float thickness(boolean hovered) {
      return (BASE_THICKNESS + (hovered ? HOVER_OFFSET : 0.0F)) * 0.5F;
   }

   // Draws the track and the filled part between from and to, clipped to the track.
   private static void drawSegment(
      FadingText context, float x, float y, float width, float from, float to, float alpha
   ) {
      // Nothing is drawn for a non-positive width or an alpha at or below 0.001.
      if (!(width <= 0.0F) && !(alpha <= 0.001F)) {
         IconCanvas renderer = context.getRenderer();
         // The track is 2 units tall, so starting 1 above y centers it on y.
         float top = y - 1.0F;
         float radius = cornerRadius();
         renderer.fillRoundedRect2(x, top, width, 2.0F, radius, FadingText.fadeColor(new Color(-15066598, true), alpha));
         // from and to may come in either order and are clamped to the track, e.g. x=10,
         // width=100, from=150, to=50 gives start 50, end 110.
         float start = Math.max(x, Math.min(from, to));
         float end = Math.min(x + width, Math.max(from, to));
         if (end > start) {
            renderer.fillRoundedRect2(start, top, end - start, 2.0F, radius, FadingText.fadeColor(new Color(-1, true), alpha));
         }
      }
   }

   private static void drawDot(FadingText context, float x, float y, boolean hovered, float alpha) {
      context.getRenderer()
         .drawCircle(x, y, thickness(hovered), FadingText.fadeColor(new Color(-1, true), alpha));
   }

   public static void drawSlider(
      FadingText context, String key, float x, float y, float width, float value, boolean hovered, boolean dragging, float alpha
   ) {
      if (!(width <= 0.0F)) {
         // While dragging, the raw clamped value is used directly, so the handle tracks the
         // pointer without easing.
         float progress = dragging
            ? FadingText.clamp01(value)
            : context.animator().transition(key + ".v", FadingText.clamp01(value), 0.06F);
         float handleX = x + width * progress;
         drawSegment(context, x, y, width, x, handleX, alpha);
         drawDot(context, handleX, y, hovered || dragging, alpha);
      }
   }

   public static void drawDualSlider(
      FadingText context, String key, float x, float y, float width, float low, float high, boolean hovered, int activeHandle, float alpha
   ) {
      if (!(width <= 0.0F)) {
         // Each handle eases under its own key, and the active handle uses the smaller 0.012
         // factor instead of 0.06.
         float lowProgress = context.animator().transition(key + ".lo", FadingText.clamp01(low), activeHandle == 0 ? 0.012F : 0.06F);
         float highProgress = context.animator().transition(key + ".hi", FadingText.clamp01(high), activeHandle == 1 ? 0.012F : 0.06F);
         // min and max keep the fill running left to right even if low and high cross.
         float startX = x + width * Math.min(lowProgress, highProgress);
         float endX = x + width * Math.max(lowProgress, highProgress);
         drawSegment(context, x, y, width, startX, endX, alpha);
         drawDot(context, startX, y, hovered || activeHandle == 0, alpha);
         drawDot(context, endX, y, hovered || activeHandle == 1, alpha);
      }
   }
}
