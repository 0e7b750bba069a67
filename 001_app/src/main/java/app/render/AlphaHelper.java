/*
 * Per-frame drawing context for a UI layer: setup must run first each frame, since it stores the
 * renderer, scroll metrics, pointer position and a frame step clamped to 0–0.1, adds that step to
 * a running time, updates the animation cache and clears the input handler. The draw and measure
 * methods then pass a style's size and face to that renderer, and animateFade, measureText,
 * measureScaled and getPulse turn the shared time or per-key state into 0–1 values. wrapText
 * breaks text into width-limited lines, getting its split pattern and a suffix from two
 * (String)String call sites. Those call sites are linked lazily through method handles, and the
 * links are kept in a four-slot atomic array that all threads share.
 */
package app.render;

import java.awt.Color;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReferenceArray;

import unnamed.BootstrapHost;
import unnamed.StringDecoder;

public final class AlphaHelper {
   /**
    * Computed once at class initialisation by mixing each constant with StringDecoder.key();
    * decryptName reads element 0.
    */
   private static int[] xorKeys = {0xbc0b1f93 ^ StringDecoder.key() ^ 0xf9f9e77a,
      0x3eafaeba ^ StringDecoder.key() ^ 0xfe59698f,
      0x873a3e20 ^ StringDecoder.key() ^ 0xf1a75317,
      0x88915ff0 ^ StringDecoder.key() ^ 0x8f2a0fb0};
   /**
    * Per-key state for animateFade; an entry is added the first time a key is seen and this class
    * never removes it.
    */
   private final Map<String, long[]> animationStates = new HashMap<>();
   /**
    * Null until setup runs, and every draw and measure method dereferences it through rendererOf.
    */
   private RenderHelper2 renderer;
   private double pivotY;
   private final InputHandler cache;
   /**
    * Its getMotion() <= 0 test is passed to the animation cache in setup.
    */
   private ScrollBarMetrics motion;
   /**
    * Frame step from setup, clamped to 0–0.1, which is also the amount added to time per frame.
    */
   private float alpha;
   private final SmoothAnimationCache fontRenderer = new SmoothAnimationCache();
   private double pivotX;
   /**
    * Sum of every frame step so far; getPulse uses it as the phase of its sine wave.
    */
   private float time;

   public float getFontHeight(TextStyle2 textStyle) {
      return rendererOf(this).getFontHeight(FontHelper.sizeOf(textStyle), textStyle.face);
   }

   public static SmoothAnimationCache fontRendererOf(AlphaHelper helper) {
      return helper.fontRenderer;
   }

   public static float alphaOf(AlphaHelper helper) {
      return helper.alpha;
   }

   public void drawText(String text, float x, float y, TextStyle2 style, Color color) {
      rendererOf(this).drawTextLine(text, x, y, style.size, color, FontHelper.faceOf(style));
   }

   /**
    * Not clamped, so progress outside 0–1 extrapolates; lerp(10, 20, 0.25) gives 12.5 and lerp(10,
    * 20, 1.5) gives 25.
    */
   public static float lerp(float from, float to, float progress) {
      return from + (to - from) * progress;
   }

   public static void setAlpha(AlphaHelper helper, float value) {
      helper.alpha = value;
   }

   public RenderHelper2 getRenderer() {
      return rendererOf(this);
   }

   public float getTime() {
      return this.time;
   }

   /**
    * maxLines of zero or less never equals lines.size() at the limit check, so no line limit
    * applies; a single word wider than maxWidth is still taken on an empty line and is cut down
    * only by the final truncation.
    */
   public List wrapText(String text, TextStyle2 style, float maxWidth, int maxLines) {
      ArrayList lines = new ArrayList<>();
      if (text != null && !text.isBlank()) {
         // The separator pattern comes from the lazily linked call site in slot 0.
         String[] words = text.trim().split(resolveFirst(""));
         StringBuilder line = new StringBuilder();
         int index = 0;

         while (index < words.length) {
            String candidate = line.isEmpty() ? words[index] : line + " " + words[index];
            // An empty line always accepts the next word, so the loop moves forward even when one
            // word alone is wider than maxWidth.
            if (this.getTextWidth(candidate, style) <= maxWidth || line.isEmpty()) {
               line.setLength(0);
               line.append(candidate);
               index++;
               continue;
            }

            // the last allowed line takes the rest of the text
            if (lines.size() == maxLines - 1) {
               break;
            }

            // index is not advanced here, so the word that did not fit is tried again as the start
            // of a fresh line.
            lines.add(line.toString());
            line.setLength(0);
         }

         if (!line.isEmpty()) {
            String last = line.toString();
            // Words remain only when the loop stopped at the line limit; the next word is appended
            // and the result is trimmed to width, which marks that the text went on.
            if (index < words.length) {
               last = this.truncateText(last + " " + words[index], style, maxWidth);
               // The suffix comes from the call site in slot 3.
               if (!last.endsWith(resolveSecond(""))) {
                  last = this.truncateText(last + "", style, maxWidth);
               }
            }

            lines.add(this.truncateText(last, style, maxWidth));
         }

         return lines;
      } else {
         return lines;
      }
   }

   public double getPivotY() {
      return this.pivotY;
   }

   public String truncateText(String text, TextStyle2 style, float maxWidth) {
      return rendererOf(this).trimTextToWidth(text, style.size, FontHelper.faceOf(style), maxWidth);
   }

   public float measureText(String key, boolean active) {
      // Eases the key's value toward 1 or 0 at the fixed speed 0.035 per update of the animation
      // cache.
      return fontRendererOf(this).animateWithDefault(key, active ? 1.0F : 0.0F, 0.035F);
   }

   public double getPivotX() {
      return this.pivotX;
   }

   public void drawCentered(String text, float x, float y, TextStyle2 style, Color color) {
      rendererOf(this).drawText(text, x, y, style.size, color, style.face);
   }

   public boolean isVisible() {
      return fontRendererOf(this).isDisabled();
   }

   /**
    * NaN is not below zero and Math.min returns NaN, so NaN passes through unchanged.
    */
   public static float clamp01(float value) {
      return value < 0.0F ? 0.0F : Math.min(1.0F, value);
   }

   public static RenderHelper2 rendererOf(AlphaHelper helper) {
      return helper.renderer;
   }

   public static void setPivotY(AlphaHelper helper, double value) {
      helper.pivotY = value;
   }

   public float getTextWidth(String text, TextStyle2 style) {
      return rendererOf(this).getTextWidth(text, style.size, FontHelper.faceOf(style));
   }

   public float getPulse(float speed) {
      // When the animation cache reports disabled, the pulse is held at a fixed 0.6 rather than
      // left to oscillate.
      if (this.isVisible()) {
         return 0.6F;
      } else {
         // Swings between 0 and 1 with speed cycles per unit of time; at time 0.25 and speed 1 the
         // sine is 1, which gives 1.0.
         return 0.5F + 0.5F * (float)Math.sin(this.time * Math.PI * 2.0 * speed);
      }
   }

   public static Color fadeColor(Color color, float factor) {
      return RenderHelper2.multiplyAlpha(color, Math.max(0.0F, Math.min(1.0F, factor)));
   }

   public void refresh() {
      cacheOf(this).refresh();
   }

   public float measureScaled(String key, boolean active, float speed) {
      return fontRendererOf(this).animateWithDefault(key, active ? 1.0F : 0.0F, speed);
   }

   /**
    * Returns an eased 0–1 value that climbs toward 1 over durationMs after active becomes true and
    * falls back to 0 after it becomes false.
    */
   public float animateFade(String key, boolean active, long durationMs) {
      float target = active ? 1.0F : 0.0F;
      Map states = this.animationStates;
      // state: current target, time of the last switch in nanoseconds, unused
      long[] state = (long[])states.get(key);
      if (state == null) {
         // A new key starts settled at its target, so a control shown for the first time does not
         // animate in.
         states.put(key, new long[]{target > 0.5F ? 1 : 0, target > 0.5F ? 1 : 0, 0L});
         return target;
      } else {
         long now = System.nanoTime();
         // Only a change of target restarts the clock; repeated calls with the same target keep
         // the original switch time.
         if (state[0] != (target > 0.5F ? 1 : 0)) {
            state[0] = target > 0.5F ? 1 : 0;
            state[1] = now;
         }

         // Zero stays here only for a key first seen inactive and never switched, which is the
         // settled state.
         if (state[1] == 0L) {
            return target;
         } else {
            // With durationMs 200 and 100 ms after a switch to active, progress is 0.5, eased is 1
            // - 0.25 = 0.75, and the inactive direction would return 0.25.
            float progress = clamp01((now - state[1]) / ((float)durationMs * 1000000.0F));
            // ease-out quadratic
            float eased = 1.0F - (1.0F - progress) * (1.0F - progress);
            return target > 0.5F ? eased : 1.0F - eased;
         }
      }
   }

   public static InputHandler cacheOf(AlphaHelper helper) {
      return helper.cache;
   }

   /**
    * Hit test against the pointer position stored by setup, and only for a layer the input handler
    * accepts.
    */
   public boolean isInside(Rect2 rect, Layer layer) {
      return this.cache.canReceive(layer) && rect.contains(this.pivotX, this.pivotY);
   }

   public float getAlpha() {
      return this.alpha;
   }

   public void drawHover(String text, float x, float y, TextStyle2 style, Color color) {
      rendererOf(this).drawHoverText(text, x, y, style.size, color, FontHelper.faceOf(style));
   }

   public void drawShadow(String text, float x, float y, TextStyle2 style, Color color) {
      rendererOf(this).drawShadowText(text, x, y, FontHelper.sizeOf(style), color, FontHelper.faceOf(style));
   }

   public static void setRenderer(AlphaHelper helper, RenderHelper2 renderer) {
      helper.renderer = renderer;
   }

   /**
    * Call this once per frame before any draw, measure or hit test; a delta of 0.25 is stored as
    * an alpha of 0.1 and advances time by 0.1.
    */
   public void setup(RenderHelper2 renderer, ScrollBarMetrics motion, double x, double y, float delta) {
      setRenderer(this, renderer);
      this.motion = motion;
      this.pivotX = x;
      setPivotY(this, y);
      setAlpha(this, Math.max(0.0F, Math.min(0.1F, delta)));
      this.time += alphaOf(this);
      // Runs after alpha is set so the cache steps by this frame's clamped value; the flag is true
      // when motion is zero or negative.
      this.fontRenderer.update(this.alpha, motion.getMotion() <= 0.0F);
      // Clearing last resets the input handler for the frame the caller is about to draw.
      this.cache.clear2();
   }

   public static Color blendColors(Color from, Color to, float progress) {
      return RenderHelper2.blendColors(from, to, progress);
   }

   public ScrollBarMetrics getMotion() {
      return motionOf(this);
   }

   public static ScrollBarMetrics motionOf(AlphaHelper helper) {
      return helper.motion;
   }

   public SmoothAnimationCache getFontRenderer() {
      return fontRendererOf(this);
   }

   public InputHandler getCache() {
      return cacheOf(this);
   }

   public AlphaHelper() {
      this.cache = new InputHandler();
   }

   private static String decryptName(String encoded) {
      // The second key is derived from StringDecoder.key() at each call.
      return StringDecoder.decodeString(encoded, xorKeys[0], 0x21a9ab29 ^ StringDecoder.key() ^ 0xc9f9ab9e);
   }

   /**
    * Links slot 0 on first use, then calls its target with input; later calls reuse the stored
    * call site.
    */
   private static String resolveFirst(String input) {
      CallSiteCellIndyBootstrapper$CallSiteCell cell = (CallSiteCellIndyBootstrapper$CallSiteCell)CallSiteCellIndyBootstrapper$CallSiteCell.cells.get(0);
      if (cell == null) {
         try {
            // The bootstrap receives the lookup, a name, the (String)String type and the
            // decryptName handle, in the order bootstrapType declares.
            cell = CallSiteCellIndyBootstrapper$CallSiteCell.keep(
               0,
               CallSiteCellIndyBootstrapper$CallSiteCell.link(
                  bootstrapHandle(),
                  MethodHandles.lookup(),
                  "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                  stringType(),
                  stringTargetHandle()
               ),
               null
            );
         } catch (LinkageError error) {
            // A failed link is stored, so every later call rethrows the same error instead of
            // retrying.
            cell = CallSiteCellIndyBootstrapper$CallSiteCell.keep(0, null, error);
         }
      }

      try {
         // invokeExact needs the target's type to be exactly (String)String, which link checks
         // before the call site is stored.
         return (String)((CallSite)cell.get()).getTarget().invokeExact(input);
      } catch (Throwable thrown) {
         throw CallSiteCellIndyBootstrapper$CallSiteCell.pass(thrown);
      }
   }

   /**
    * Finds the static bootstrap on BootstrapHost once and keeps the handle in slot 1; a lookup
    * failure is stored as a LinkageError and rethrown by get.
    */
   private static MethodHandle bootstrapHandle() {
      CallSiteCellIndyBootstrapper$CallSiteCell cell = (CallSiteCellIndyBootstrapper$CallSiteCell)CallSiteCellIndyBootstrapper$CallSiteCell.cells.get(1);
      if (cell == null) {
         try {
            cell = CallSiteCellIndyBootstrapper$CallSiteCell.keep(
               1,
               MethodHandles.lookup()
                  .findStatic(
                     BootstrapHost.class,
                     "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                     bootstrapType()
                  ),
               null
            );
         } catch (ReflectiveOperationException error) {
            cell = CallSiteCellIndyBootstrapper$CallSiteCell.keep(1, null, CallSiteCellIndyBootstrapper$CallSiteCell.failure(error));
         } catch (LinkageError error) {
            cell = CallSiteCellIndyBootstrapper$CallSiteCell.keep(1, null, error);
         }
      }

      return (MethodHandle)cell.get();
   }

   private static MethodType bootstrapType() {
      // Parameter order has to match the arguments that resolveFirst and resolveSecond pass to
      // link.
      Class<?>[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class, MethodHandle.class};
      return MethodType.methodType(CallSite.class, parameters);
   }

   private static MethodType stringType() {
      Class<?>[] parameters = new Class[]{String.class};
      return MethodType.methodType(String.class, parameters);
   }

   /**
    * Handle to decryptName, kept in slot 2 and given to the bootstrap as the target its call site
    * wraps.
    */
   private static MethodHandle stringTargetHandle() {
      CallSiteCellIndyBootstrapper$CallSiteCell cell = (CallSiteCellIndyBootstrapper$CallSiteCell)CallSiteCellIndyBootstrapper$CallSiteCell.cells.get(2);
      if (cell == null) {
         try {
            cell = CallSiteCellIndyBootstrapper$CallSiteCell.keep(
               2, MethodHandles.lookup().findStatic(AlphaHelper.class, "decryptName", stringType()), null
            );
         } catch (ReflectiveOperationException error) {
            cell = CallSiteCellIndyBootstrapper$CallSiteCell.keep(2, null, CallSiteCellIndyBootstrapper$CallSiteCell.failure(error));
         } catch (LinkageError error) {
            cell = CallSiteCellIndyBootstrapper$CallSiteCell.keep(2, null, error);
         }
      }

      return (MethodHandle)cell.get();
   }

   /**
    * Same linking as resolveFirst, but in slot 3, so it has its own call site.
    */
   private static String resolveSecond(String input) {
      CallSiteCellIndyBootstrapper$CallSiteCell cell = (CallSiteCellIndyBootstrapper$CallSiteCell)CallSiteCellIndyBootstrapper$CallSiteCell.cells.get(3);
      if (cell == null) {
         try {
            cell = CallSiteCellIndyBootstrapper$CallSiteCell.keep(
               3,
               CallSiteCellIndyBootstrapper$CallSiteCell.link(
                  bootstrapHandle(),
                  MethodHandles.lookup(),
                  "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                  stringType(),
                  stringTargetHandle()
               ),
               null
            );
         } catch (LinkageError error) {
            cell = CallSiteCellIndyBootstrapper$CallSiteCell.keep(3, null, error);
         }
      }

      try {
         return (String)((CallSite)cell.get()).getTarget().invokeExact(input);
      } catch (Throwable thrown) {
         throw CallSiteCellIndyBootstrapper$CallSiteCell.pass(thrown);
      }
   }

   // Holds a lazily linked value or the linkage error it failed with, one per slot.
   private static final class CallSiteCellIndyBootstrapper$CallSiteCell {
      /**
       * Slots: 0 and 3 hold the two call sites, 1 the bootstrap handle, and 2 the decryptName
       * handle.
       */
      static final AtomicReferenceArray cells = new AtomicReferenceArray(4);
      final Object value;
      final LinkageError error;

      CallSiteCellIndyBootstrapper$CallSiteCell(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      Object get() {
         if (this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      static CallSiteCellIndyBootstrapper$CallSiteCell keep(int slot, Object value, LinkageError error) {
         // If two threads link at the same time, only the first stored cell is kept, and both
         // callers get that one back.
         cells.compareAndSet(slot, null, new CallSiteCellIndyBootstrapper$CallSiteCell(value, error));
         return (CallSiteCellIndyBootstrapper$CallSiteCell)cells.get(slot);
      }

      /**
       * arguments are the lookup, name, expected MethodType and target handle, so index 2 is the
       * type the call site must have.
       */
      static Object link(MethodHandle bootstrap, Object... arguments) {
         try {
            Object made = bootstrap.invokeWithArguments(arguments);
            if (!(made instanceof CallSite)) {
               throw new ClassCastException();
            }

            if (!((CallSite)made).getTarget().type().equals(arguments[2])) {
               throw new WrongMethodTypeException();
            }

            return made;
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static Object constant(MethodHandle bootstrap, Object... arguments) {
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
       * Keeps a LinkageError cause as it is; otherwise maps access, missing-method and
       * missing-field failures to the matching error, falls back to IncompatibleClassChangeError,
       * and chains the original cause, or the exception itself if it has none.
       */
      static LinkageError failure(ReflectiveOperationException thrown) {
         if (thrown.getCause() instanceof LinkageError) {
            return (LinkageError)thrown.getCause();
         }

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

      // Rethrows any throwable without declaring it.
      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T)thrown;
      }
   }
}
