/*
 * Draws a color picker for an Anchor and wires its press handlers: a saturation/brightness square,
 * a six-segment hue strip, an optional alpha strip, a caption showing the color value, and a row
 * of preset swatches. render lays out the sections top to bottom from fixed heights, and rowHeight
 * adds up the same heights plus bottom padding. Each press handler registered in the canvas cache
 * applies the press position at once, then attaches a Dragger for later positions. A per-instance
 * weak map remembers the last reliable hue of each Anchor so that gray or black colors do not
 * reset the hue. The caption format strings come from a decoder reached through call sites that
 * are linked lazily and stored once per slot in a shared atomic array.
 */
package app.render;

import java.awt.Color;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.atomic.AtomicReferenceArray;

import unnamed.BootstrapHost;
import unnamed.StringDecoder;

public final class FontMetrics2 {
   /**
    * Written by resolveHue, setColor and updateHue. Weak keys let an entry go once its Anchor is
    * no longer reachable elsewhere.
    */
   private final Map<Anchor, Float> hueCache = new WeakHashMap();
   // Keys for the string decoder, mixed with its runtime seed
   private static int[] keys = {0xf4f99ff1 ^ StringDecoder.seed() ^ 0x21161fcc,
         0x2e492c47 ^ StringDecoder.seed() ^ 0x90aba7f2,
         0xfabb680a ^ StringDecoder.seed() ^ 0x7e67bf64,
         0xc7b9c92f ^ StringDecoder.seed() ^ 0x5aa4e668};

   public void render(final Canvas canvas, final String label, final Anchor hsb, final float x, final float y, final float width, final TextRole role, final Rect2 bounds, final float opacity) {
      canvas.getMotion();
      IconCanvas renderer = canvas.getRenderer();
      float[] hsbArray = hsb.getHsb();
      // Uses resolveHue rather than hsbArray[0], so a gray or black color keeps its earlier hue in
      // the square's gradient.
      float hue = this.resolveHue(hsb);
      Color hueColor = Color.getHSBColor(hue, 1.0F, 1.0F);
      float pickerHeight = 62.0F;
      Rect2 pickerArea = new Rect2(x, y, width, pickerHeight);
      // The horizontal white-to-hue gradient carries saturation and the transparent-to-black
      // overlay on the next line carries brightness, matching how the marker and moveAnchor map
      // positions.
      renderer.drawHorizontalGradient(pickerArea.getX(), pickerArea.getY(), pickerArea.getWidth(), pickerArea.getHeight(), 4.0F, Canvas.fadeColor(ColorPalette3.getWhite(), opacity), Canvas.fadeColor(hueColor, opacity));
      renderer.drawVerticalGradient(pickerArea.getX(), pickerArea.getY(), pickerArea.getWidth(), pickerArea.getHeight(), 4.0F, new Color(0, 0, 0, 0), IconCanvas.withAlpha(Color.BLACK, 255.0F * opacity));
      renderer.strokeRoundedRect(pickerArea.getX(), pickerArea.getY(), pickerArea.getWidth(), pickerArea.getHeight(), 4.0F, 1.0F, Canvas.fadeColor(new Color(-10855846, true), 0.5882353F * opacity));
      // Saturation maps to x and inverted brightness to y. With s=0.5, b=0.25, width 100 and
      // height 62, the marker sits at x+50, y+46.5.
      float markerX = pickerArea.getX() + hsbArray[1] * pickerArea.getWidth();
      float markerY = pickerArea.getY() + (1.0F - hsbArray[2]) * pickerArea.getHeight();
      renderer.drawCircle(markerX, markerY, 4.2F, IconCanvas.withAlpha(ColorPalette3.getBlack(), 90.0F * opacity));
      renderer.drawCircleOutline(markerX, markerY, 3.6F, 1.6F, Canvas.fadeColor(ColorPalette3.getWhite(), opacity));
      // The hit region is clipped to bounds, so presses outside the visible area do not start a
      // drag.
      canvas.getCache().addHandler(pickerArea.intersection(bounds), role, (button, pressX, pressY) -> {
         this.bindSaturationAt(hsb, pickerArea, canvas, button, pressX, pressY);
      });
      float hueLayer = y + pickerHeight + 6.0F;
      float hueLayerHeight = 7.0F;
      Rect2 huePreviewArea = new Rect2(x, hueLayer, width, hueLayerHeight);
      int segments = 6;
      float segmentWidth = width / (float)segments;

      for(int i = 0; i < segments; ++i) {
         Color colorA = Color.getHSBColor((float)i / (float)segments, 1.0F, 1.0F);
         Color colorB = Color.getHSBColor((float)(i + 1) / (float)segments, 1.0F, 1.0F);
         // Interior segments start 0.5 earlier and are 1 wider, so neighbors overlap and hide
         // seams. The last starts 0.5 earlier and is 0.5 wider, ending exactly at x+width, while
         // the first ends 0.5 past its share.
         float segX = x + segmentWidth * (float)i - (i > 0 ? 0.5F : 0.0F);
         float segWidth = segmentWidth + (i > 0 && i < segments - 1 ? 1.0F : 0.5F);
         // Only the two end segments are rounded (radius 3.5), which gives the strip pill-shaped
         // ends.
         float radius = i != 0 && i != segments - 1 ? 0.0F : hueLayerHeight / 2.0F;
         renderer.drawHorizontalGradient(segX, hueLayer, segWidth, hueLayerHeight, radius, Canvas.fadeColor(colorA, opacity), Canvas.fadeColor(colorB, opacity));
      }

      renderer.strokeRoundedRect(huePreviewArea.getX(), huePreviewArea.getY(), huePreviewArea.getWidth(), huePreviewArea.getHeight(), 3.0F, 1.0F, Canvas.fadeColor(new Color(-10855846, true), 0.5882353F * opacity));
      drawSliderKnob(canvas, huePreviewArea, hue, opacity);
      // Expanding by 3 makes the 7-unit-high strip and the overhanging knob easier to grab.
      canvas.getCache().addHandler(huePreviewArea.expand(3.0F).intersection(bounds), role, (button, pressX, pressY) -> {
         this.bindHue(huePreviewArea, hsb, canvas, button, pressX, pressY);
      });
      float swatchHeight = 7.0F;
      // Running y position. Without alpha, the caption follows the hue strip directly.
      float alphaLayer = hueLayer + hueLayerHeight;
      if (hsb.hasAlpha()) {
         alphaLayer += 6.0F;
         Rect2 alphaBar = new Rect2(x, alphaLayer, width, swatchHeight);
         Color baseColor = new Color(hsb.getRed(), hsb.getGreen(), hsb.getBlue());
         // The dark fill sits under the gradient, so the transparent end shows a dark backdrop.
         renderer.fillRoundedRect2(alphaBar.getX(), alphaBar.getY(), alphaBar.getWidth(), alphaBar.getHeight(), 3.0F, Canvas.fadeColor(new Color(-15066598, true), opacity));
         renderer.drawHorizontalGradient(alphaBar.getX(), alphaBar.getY(), alphaBar.getWidth(), alphaBar.getHeight(), 3.0F, new Color(baseColor.getRed(), baseColor.getGreen(), baseColor.getBlue(), 0), Canvas.fadeColor(baseColor, opacity));
         renderer.strokeRoundedRect(alphaBar.getX(), alphaBar.getY(), alphaBar.getWidth(), alphaBar.getHeight(), 3.0F, 1.0F, Canvas.fadeColor(new Color(-10855846, true), 0.5882353F * opacity));
         // The knob is placed at alpha/255. For example, alpha 128 puts it at about 0.502 of the
         // width.
         drawSliderKnob(canvas, alphaBar, (float)hsb.getAlpha() / 255.0F, opacity);
         canvas.getCache().addHandler(alphaBar.expand(3.0F).intersection(bounds), role, (button, pressX, pressY) -> {
            bindAlphaAt(alphaBar, hsb, canvas, button, pressX, pressY);
         });
         alphaLayer += swatchHeight;
      }

      float captionY = alphaLayer + 6.0F;
      // With alpha, the full ARGB int is formatted. Without alpha, the mask 16777215 keeps only
      // the RGB bits. The format strings come from labelText and colorText.
      canvas.drawHover(hsb.hasAlpha() ? String.format(ColorPalette3.getRootLocale(), labelText(""), hsb.getRgb()) : String.format(ColorPalette3.getRootLocale(), colorText(""), hsb.getRgb() & 16777215), x, captionY + 5.5F, TextStyle2.CAPTION, Canvas.fadeColor(new Color(-1761607681, true), opacity));
      Color[] swatches = new Color[]{new Color(-1, true), new Color(-1, true), new Color(-15592942, true), new Color(-15066598, true), new Color(-14606047, true), Color.WHITE, new Color(24, 24, 28)};
      float swatchSize = 11.0F;
      float swatchGap = 15.0F;
      // Right-aligns the row. The last swatch ends at swatchStart + 6×15 + 11 = x+width-105+4+101
      // = x+width.
      float swatchStart = x + width - (float)swatches.length * swatchGap + 4.0F;

      for(int i = 0; i < swatches.length; ++i) {
         // Each preset is transformed before it is drawn, and the transformed color is what a
         // click applies.
         Color swatch = ScrollBarMetrics.computeColorForColor(swatches[i]);
         Rect2 swatchBounds = new Rect2(swatchStart + (float)i * swatchGap, captionY, swatchSize, swatchSize);
         boolean hovered = canvas.isInside(swatchBounds, role);
         // The returned value scales the outline opacity as 0.588 + 0.4 × value. It is keyed by
         // label plus index, so each swatch has its own entry.
         float swatchHover = canvas.measureText(label + "" + i, hovered);
         renderer.fillRoundedRect2(swatchBounds.getX(), swatchBounds.getY(), swatchBounds.getWidth(), swatchBounds.getHeight(), 4.0F, Canvas.fadeColor(swatch, opacity));
         renderer.strokeRoundedRect(swatchBounds.getX(), swatchBounds.getY(), swatchBounds.getWidth(), swatchBounds.getHeight(), 4.0F, 1.0F, Canvas.fadeColor(new Color(-1761607681, true), (0.5882353F + 0.4F * swatchHover) * opacity));
         canvas.getCache().addAction(swatchBounds.intersection(bounds), role, () -> {
            this.setColor(hsb, swatch);
         });
      }

   }

   /**
    * Keeps the Anchor's alpha when it has one, otherwise uses 255. Overwriting the cached hue
    * makes the next resolveHue follow the chosen swatch instead of an earlier hue.
    */
   private void setColor(final Anchor hsb, final Color base) {
      int alpha = hsb.hasAlpha() ? hsb.getAlpha() : 255;
      hsb.setRgba(base.getRed(), base.getGreen(), base.getBlue(), alpha);
      hueCacheOf(this).put(hsb, Color.RGBtoHSB(base.getRed(), base.getGreen(), base.getBlue(), (float[])null)[0]);
   }

   /**
    * The hue comes from resolveHue, so dragging toward zero saturation or brightness keeps the
    * hue. With rect x=10 and width 100, x=60 gives saturation 0.5, and y past the bottom clamps
    * brightness to 0.
    */
   private void moveAnchor(final Anchor anchor, final Rect2 rect, final double x, final double y) {
      float hue = this.resolveHue(anchor);
      float saturation = Canvas.clamp01((float)((x - rect.getX()) / rect.getWidth()));
      float brightness = 1.0F - Canvas.clamp01((float)((y - rect.getY()) / rect.getHeight()));
      anchor.setHsb(hue, saturation, brightness);
   }

   /**
    * The first position is applied immediately, so a click without movement still takes effect.
    * The attached Dragger then handles later positions.
    */
   private static void bindAlphaAt(final Rect2 rect, final Anchor anchor, final Canvas canvas, final int index, final double x, final double y) {
      Dragger dragger = (latestX, latestY) -> setHueSat(rect, anchor, latestX, latestY);
      dragger.drag(x, y);
      canvas.getCache().attach(dragger);
   }

   /**
    * Maps the pointer x to a ratio across the strip and stores it as alpha while keeping RGB. A
    * ratio of 0.5 gives Math.round(127.5) = 128.
    */
   private static void setHueSat(final Rect2 rect, final Anchor anchor, final double x, final double y) {
      float normalized = BarRenderer.toRatio(x, rect.getX(), rect.getWidth());
      int alpha = Math.round(normalized * 255.0F);
      anchor.setRgba(anchor.getRed(), anchor.getGreen(), anchor.getBlue(), alpha);
   }

   /**
    * Hue is capped just below 1.0 because hue 1.0 and 0.0 are the same color in HSB. The cache is
    * written so resolveHue returns this hue even when saturation or brightness is near zero.
    */
   private void updateHue(final Rect2 rect, final Anchor anchor, final double x, final double y) {
      float normalized = BarRenderer.toRatio(x, rect.getX(), rect.getWidth());
      float hue = Math.min(0.999F, normalized);
      hueCacheOf(this).put(anchor, hue);
      float[] hsb = anchor.getHsb();
      anchor.setHsb(hue, hsb[1], hsb[2]);
   }

   /**
    * Clamping keeps the knob inside the strip for out-of-range values. A 5.5 shadow circle is
    * drawn under a 4.7 white ring.
    */
   private static void drawSliderKnob(final Canvas canvas, final Rect2 bounds, final float value, final float opacity) {
      float clamped = Canvas.clamp01(value);
      float knobX = bounds.getX() + bounds.getWidth() * clamped;
      canvas.getRenderer().drawCircle(knobX, bounds.centerY(), 5.5F, IconCanvas.withAlpha(Color.BLACK, 70.0F * opacity));
      canvas.getRenderer().drawCircleOutline(knobX, bounds.centerY(), 4.7F, 1.6F, Canvas.fadeColor(ColorPalette3.getWhite(), opacity));
   }

   /**
    * Same press-then-drag pattern as bindAlphaAt, applied to the saturation/brightness square.
    */
   private void bindSaturationAt(final Anchor anchor, final Rect2 rect, final Canvas canvas, final int index, final double x, final double y) {
      Dragger dragger = (latestX, latestY) -> {
         this.moveAnchor(anchor, rect, latestX, latestY);
      };
      dragger.drag(x, y);
      canvas.getCache().attach(dragger);
   }

   /**
    * Same press-then-drag pattern, applied to the hue strip.
    */
   private void bindHue(final Rect2 rect, final Anchor anchor, final Canvas canvas, final int index, final double x, final double y) {
      Dragger dragger = (latestX, latestY) -> {
         this.updateHue(rect, anchor, latestX, latestY);
      };
      dragger.drag(x, y);
      canvas.getCache().attach(dragger);
   }

   // Keeps the cached hue while saturation or brightness is near zero, where the HSB hue is not reliable.
   private float resolveHue(final Anchor anchor) {
      float[] hsb = anchor.getHsb();
      Float cached = hueCacheOf(this).get(anchor);
      // The first time an Anchor is seen, its current hue is stored and used.
      if (cached == null) {
         hueCacheOf(this).put(anchor, hsb[0]);
         return hsb[0];
      } else {
         // Muted means saturation or brightness is at or below 0.02. For example, with a cached
         // 0.6 and black (0,0,0), the cached 0.6 is returned.
         boolean muted = !(hsb[1] > 0.02F) || !(hsb[2] > 0.02F);
         // A difference of 0.002 or less also keeps the cached value, so small float drift from
         // HSB round trips does not replace it.
         if (!muted && Math.abs(cached - hsb[0]) > 0.002F) {
            hueCacheOf(this).put(anchor, hsb[0]);
            return hsb[0];
         } else {
            return cached;
         }
      }
   }

   /**
    * Returns the instance's own map rather than a copy, so writes through it change the cache.
    */
   public static Map<Anchor, Float> hueCacheOf(final FontMetrics2 metrics) {
      return metrics.hueCache;
   }

   /**
    * Must stay in step with the layout in render. Alpha adds 13, which is the 6 gap plus the 7
    * bar. The total is 109 with alpha and 96 without.
    */
   public static float rowHeight(final Anchor anchor) {
      float picker = 62.0F;
      float pickerGap = 6.0F;
      float hue = 7.0F;
      float alpha = anchor.hasAlpha() ? 13.0F : 0.0F;
      float captionGap = 6.0F;
      float caption = 11.0F;
      float bottom = 4.0F;
      return picker + pickerGap + hue + alpha + captionGap + caption + bottom;
   }

   /**
    * This is the method targetHandle looks up by name. It decodes with keys[0] and a second key
    * mixed with the decoder's seed.
    */
   private static String あふとぶそのわえ(final String encoded) {
      return StringDecoder.decodeString(encoded, keys[0], 0xe6449fc1 ^ StringDecoder.seed() ^ 0xcd5a9ac1);
   }

   // Resolves a string through the decoder's bootstrap method, linking the call site once.
   private static String labelText(final String encoded) {
      // Slot 0 holds this caption's call site. After the first successful call, later calls skip
      // linking.
      CallSiteCell linked = CallSiteCell.cells.get(0);
      if (linked == null) {
         try {
            // The arguments after the bootstrap handle are the lookup, name, type and extra
            // handle. site checks the returned target against the third of them, targetType.
            linked = CallSiteCell.keep(0, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", targetType(), targetHandle()), null);
         } catch (LinkageError error) {
            // The error is stored, so every later call rethrows it instead of trying to link
            // again.
            linked = CallSiteCell.keep(0, null, error);
         }
      }

      try {
         // invokeExact needs the exact (String)String shape, which the String cast and argument
         // provide.
         return (String)((CallSite)linked.get()).getTarget().invokeExact(encoded);
      } catch (Throwable thrown) {
         // Rethrows the original throwable unchanged, including checked ones.
         throw CallSiteCell.pass(thrown);
      }
   }

   /**
    * Slot 1 caches the bootstrap method handle. failure converts reflective exceptions into
    * LinkageErrors, so get() can rethrow them.
    */
   private static MethodHandle bootstrapHandle() {
      CallSiteCell linked = CallSiteCell.cells.get(1);
      if (linked == null) {
         try {
            linked = CallSiteCell.keep(1, MethodHandles.lookup().findStatic(BootstrapHost.class, "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", bootstrapType()), null);
         } catch (ReflectiveOperationException error) {
            linked = CallSiteCell.keep(1, null, CallSiteCell.failure(error));
         } catch (LinkageError error) {
            linked = CallSiteCell.keep(1, null, error);
         }
      }

      return (MethodHandle)linked.get();
   }

   /**
    * The standard bootstrap signature, plus a trailing MethodHandle argument.
    */
   private static MethodType bootstrapType() {
      Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class, MethodHandle.class};
      return MethodType.methodType(CallSite.class, parameters);
   }

   private static MethodType targetType() {
      Class<?>[] parameters = new Class<?>[]{String.class};
      return MethodType.methodType(String.class, parameters);
   }

   /**
    * Slot 2 caches the handle to the decoding method. It is shared by both caption call sites.
    */
   private static MethodHandle targetHandle() {
      CallSiteCell linked = CallSiteCell.cells.get(2);
      if (linked == null) {
         try {
            linked = CallSiteCell.keep(2, MethodHandles.lookup().findStatic(FontMetrics2.class, "\u3042\u3075\u3068\u3076\u305d\u306e\u308f\u3048", targetType()), null);
         } catch (ReflectiveOperationException error) {
            linked = CallSiteCell.keep(2, null, CallSiteCell.failure(error));
         } catch (LinkageError error) {
            linked = CallSiteCell.keep(2, null, error);
         }
      }

      return (MethodHandle)linked.get();
   }

   /**
    * Same as labelText but uses slot 3, so the two captions link separate call sites.
    */
   private static String colorText(final String encoded) {
      CallSiteCell linked = CallSiteCell.cells.get(3);
      if (linked == null) {
         try {
            linked = CallSiteCell.keep(3, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", targetType(), targetHandle()), null);
         } catch (LinkageError error) {
            linked = CallSiteCell.keep(3, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(encoded);
      } catch (Throwable thrown) {
         throw CallSiteCell.pass(thrown);
      }
   }

   // Holds a linked value or the linkage error, set once per slot.
   private static final class CallSiteCell {
      /**
       * Slot 0 holds the labelText site, slot 1 the bootstrap handle, slot 2 the target handle and
       * slot 3 the colorText site.
       */
      static final AtomicReferenceArray<CallSiteCell> cells = new AtomicReferenceArray(4);
      final Object value;
      final LinkageError error;

      CallSiteCell(final Object value, final LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static CallSiteCell keep(final int cell, final Object value, final LinkageError error) {
         // compareAndSet lets the first writer win a race. Reading the slot back gives every
         // caller that winner's cell.
         cells.compareAndSet(cell, null, new CallSiteCell(value, error));
         return cells.get(cell);
      }

      /**
       * Either returns the linked value or rethrows the stored LinkageError, so one failure is
       * reported the same way on every call.
       */
      Object get() {
         if (this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      /**
       * The result must be a CallSite whose target type equals arguments[2]. Errors pass through,
       * and other throwables are wrapped in BootstrapMethodError.
       */
      static Object site(final MethodHandle bootstrap, final Object... arguments) {
         try {
            Object made = bootstrap.invokeWithArguments(arguments);
            if (!(made instanceof CallSite)) {
               throw new ClassCastException();
            } else if (!((CallSite)made).getTarget().type().equals(arguments[2])) {
               throw new WrongMethodTypeException();
            } else {
               return made;
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      /**
       * Requires at least two parameters, with a Lookup first. The bootstrap result is converted
       * through an identity handle of the class given as arguments[2].
       */
      static Object constant(final MethodHandle bootstrap, final Object... arguments) {
         try {
            if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
               return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } else {
               throw new BootstrapMethodError();
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      /**
       * A cause that is already a LinkageError is returned as is. Otherwise the exception maps to
       * a matching error; for example, NoSuchMethodException becomes NoSuchMethodError, with the
       * exception itself as the cause when it has none.
       */
      static LinkageError failure(final ReflectiveOperationException thrown) {
         if (thrown.getCause() instanceof LinkageError) {
            return (LinkageError)thrown.getCause();
         } else {
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) {
               error = new IllegalAccessError(thrown.getMessage());
            }

            if (thrown instanceof NoSuchMethodException) {
               error = new NoSuchMethodError(thrown.getMessage());
            }

            if (thrown instanceof NoSuchFieldException) {
               error = new NoSuchFieldError(thrown.getMessage());
            }

            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
         }
      }

      /**
       * The unchecked cast to the type variable lets any throwable escape without a throws clause.
       * The return type lets callers write throw, but the method never returns.
       */
      static <T extends Throwable> RuntimeException pass(final Throwable thrown) throws T {
         throw (T)thrown;
      }
   }
}
