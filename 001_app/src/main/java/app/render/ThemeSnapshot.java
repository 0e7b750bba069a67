/*
 * Builds an immutable bundle of render colours and flags from the active theme and the current UI
 * settings, with each colour given a fixed alpha factor multiplied by a caller-supplied intensity.
 * computeThemeSnapshot selects and fetches the theme, reads several settings, and picks a backdrop
 * dim by matching the backdrop-mode name against three comparison strings. Those strings are
 * produced by lazily linked call sites, which a bootstrap method on BootstrapHost creates with
 * lookupString bound in as the decoder. Linkage caches each call site and handle in a fixed slot.
 * Most accessors come in pairs, where the instance getter delegates to a static getter that takes
 * the snapshot explicitly.
 */
package app.render;

import java.awt.Color;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

import unnamed.BootstrapHost;
import unnamed.StringDecoder;

public record ThemeSnapshot(Theme theme, Color backdropDim, Color shellGlass, Color cardGlass, Color controlGlass, Color border, Color innerHighlight, Color shadow, Color glow, Color primaryText, Color secondaryText, Color disabledText, Color accent, Color secondaryAccent, Color gradientStart, Color gradientMid, Color gradientEnd, Color danger, boolean light, String backdropMode, float glassOpacity, boolean blurEnabled, String blurQuality, float blurRadius, boolean glowEnabled, float glowIntensity, boolean reducedMotion, Color surface, Color surfaceRaised, Color surfaceSunken, Color hairline, Color accentSoft, Color accentText, Color onAccent, Color success, Color warning, Color focusRing, boolean bloom, float bloomIntensity, float motion) {
   /**
    * Each key mixes two constants with StringDecoder.seed(), so the keys are computed during class
    * initialisation. lookupString reads only keys[0].
    */
   private static int[] keys = new int[]{0xdaff0975 ^ StringDecoder.seed() ^ 0xf26a3a00, 0xf74eb730 ^ StringDecoder.seed() ^ 0xdfabf1f4, 0xb9928765 ^ StringDecoder.seed() ^ 0xec0a7c20, 0x84550c7d ^ StringDecoder.seed() ^ 0xf14d04e6};

   /**
    * Uses intensity 1.0, so every colour keeps its fixed alpha factor unscaled.
    */
   public static ThemeSnapshot computeThemeSnapshot() {
      return computeThemeSnapshot(1.0F);
   }

   // Builds a snapshot from the active theme and UI settings, scaling all alphas by the given intensity.
   public static ThemeSnapshot computeThemeSnapshot(float intensityScale) {
      // Selects the theme named by the current accent style before the next line fetches the
      // theme.
      ThemeManager2.selectTheme(UiPalette.getAccentStyle().getName());
      Theme theme = ThemeManager.updateTheme();
      // Out-of-range or non-finite scales are clamped into 0..1, for example 1.4 becomes 1.0 and
      // NaN becomes 0.
      float intensity = clampUnit(intensityScale);
      // Turns a 0..100 setting level into a 0..1 fraction, for example a level of 50 gives 0.5.
      // This fraction drives every lerp below and is stored as glassOpacity.
      float glass = clampPercent(ThemeConfig.iconSizeSetting.getLevel());
      boolean light = theme.getLight();
      float glowIntensity = 0.28F;
      if (light) {
         glowIntensity = 0.18F;
      }

      // Worked example: a dark theme at intensity 1 gives 0.28 * 0.62 = 0.1736, which applyAlpha
      // turns into alpha round(44.27) = 44.
      float glowAlpha = glowIntensity * 0.62F * intensity;
      // The same flag also sets the final motion component to 0 when true and 1 when false.
      boolean reducedMotion = UiPalette.getBorderBrush().getValue();
      // The accent, accentSoft and focusRing colours all start from this opaque white instead of a
      // colour from the theme.
      Color accentBase = new Color(255, 255, 255);
      String backdropMode = UiPalette.getDefaultStyle().getName();
      String mode = backdropMode;
      int modeIndex = -1;
      // The hash cases only pre-filter the input, and equals against the resolved string makes the
      // real decision. If a resolved string's hashCode differs from its case constant, that mode
      // can never match. Any name that matches nothing leaves modeIndex at -1.
      switch (mode.hashCode()) {
         case 2433880:
            if (mode.equals(styleKey0(""))) {
               modeIndex = 0;
            }
            break;
         case 154295120:
            if (mode.equals(styleKey1(""))) {
               modeIndex = 1;
            }
            break;
         case 1972453248:
            if (mode.equals(styleKey2(""))) {
               modeIndex = 2;
            }
      }

      float backdropAlpha;
      // Mode 0 turns the dim off, and the two known modes use 0.58 and 0.5. Any other name falls
      // back to 0.72, so an unknown mode at intensity 0.5 gives 0.36, which becomes alpha
      // round(91.8) = 92.
      switch (modeIndex) {
         case 0:
            backdropAlpha = 0.0F;
            break;
         case 1:
            backdropAlpha = 0.58F * intensity;
            break;
         case 2:
            backdropAlpha = 0.5F * intensity;
            break;
         default:
            backdropAlpha = 0.72F * intensity;
      }

      // With glass 0.5, shell alpha is 0.62 + 0.35 * 0.5 = 0.795, surface alpha is 0.84 and
      // control alpha is 0.70, each before the intensity factor.
      float shellAlpha = lerp(0.62F, 0.97F, glass);
      float surfaceAlpha = lerp(0.7F, 0.98F, glass);
      float controlAlpha = lerp(0.55F, 0.85F, glass);
      // These neutral base colours are fixed and do not depend on the theme.
      Color surfaceBase = new Color(26, 26, 26);
      Color surfaceRaisedBase = new Color(33, 33, 33);
      Color surfaceSunkenBase = new Color(18, 18, 18);
      Color hairlineBase = new Color(26, 26, 26);
      Color accentSoftBase = accentBase;
      Color accentTextBase = new Color(26, 26, 26);
      Color onAccentBase = Color.WHITE;
      Color successBase = new Color(245, 245, 245);
      Color warningBase = new Color(74, 74, 74);
      Color focusBase = accentBase;
      // Arguments must follow the record's component order exactly, because a swap of two Colors
      // or two floats still compiles. backdropAlpha and glowAlpha already include intensity, so
      // they are not multiplied again. cardGlass and surface both use surfaceBase at surfaceAlpha
      // times intensity, so they come out equal. Blur radius is clamped to 0..40, glowEnabled is
      // always true, and glassOpacity holds the 0..1 fraction rather than an alpha.
      return new ThemeSnapshot(theme, applyAlpha(theme.getBackdropDim(), backdropAlpha), applyAlpha(theme.getShellGlass(), shellAlpha * intensity), applyAlpha(surfaceBase, surfaceAlpha * intensity), applyAlpha(theme.getControlGlass(), controlAlpha * intensity), applyAlpha(theme.getBorder(), 0.62F * intensity), applyAlpha(theme.getInnerHighlight(), 0.3F * intensity), applyAlpha(theme.getShadow(), 0.52F * intensity), applyAlpha(theme.getGlow(), glowAlpha), applyAlpha(theme.getPrimaryText(), intensity), applyAlpha(theme.getSecondaryText(), 0.92F * intensity), applyAlpha(theme.getDisabledText(), 0.8F * intensity), applyAlpha(accentBase, intensity), applyAlpha(theme.getSecondaryAccent(), intensity), applyAlpha(theme.getGradientStart(), intensity), applyAlpha(theme.getGradientMid(), intensity), applyAlpha(theme.getGradientEnd(), intensity), applyAlpha(theme.getDanger(), intensity), light, backdropMode, glass, UiPalette.getHeaderStyle().getValue(), ThemeConfig.blurPreset.getName(), clamp(UiPalette.getFooterStyle().getLevel(), 0.0F, 40.0F), true, glowIntensity, reducedMotion, applyAlpha(surfaceBase, surfaceAlpha * intensity), applyAlpha(surfaceRaisedBase, surfaceAlpha * intensity), applyAlpha(surfaceSunkenBase, lerp(0.5F, 0.8F, glass) * intensity), applyAlpha(hairlineBase, 0.75F * intensity), applyAlpha(accentSoftBase, 0.16F * intensity), applyAlpha(accentTextBase, intensity), applyAlpha(onAccentBase, intensity), applyAlpha(successBase, intensity), applyAlpha(warningBase, intensity), applyAlpha(focusBase, 0.55F * intensity), ThemeConfig.tryRandomTick(), ThemeConfig.getMaxAlpha(), reducedMotion ? 0.0F : 1.0F);
   }

   private static float clampPercent(float value) {
      return clamp(value, 0.0F, 100.0F) / 100.0F;
   }

   public static float clampUnit(float value) {
      return clamp(value, 0.0F, 1.0F);
   }

   private static float clamp(float value, float min, float max) {
      // Any non-finite value, including positive infinity, maps to min rather than max.
      return !Float.isFinite(value) ? min : Math.max(min, Math.min(max, value));
   }

   private static float lerp(float from, float to, float t) {
      // Clamping t keeps the result between from and to, so a t of 2 returns to and does not
      // extrapolate.
      float ratio = clampUnit(t);
      return from + (to - from) * ratio;
   }

   /**
    * The colour's existing alpha is discarded and replaced, not multiplied. A null colour becomes
    * opaque black first. For example, alpha 0.5 gives round(127.5) = 128.
    */
   public static Color applyAlpha(Color color, float alpha) {
      Color base = stripAlpha(color);
      return new Color(base.getRed(), base.getGreen(), base.getBlue(), Math.round(clampUnit(alpha) * 255.0F));
   }

   /**
    * The static getters take the snapshot as a parameter, and the matching instance getters below
    * call them with this.
    */
   public static float getBloomIntensity(ThemeSnapshot local) {
      return local.bloomIntensity;
   }

   public static Color getSecondaryAccent(ThemeSnapshot local) {
      return local.secondaryAccent;
   }

   public static Color getControlGlass(ThemeSnapshot local) {
      return local.controlGlass;
   }

   public static Color getBackdropDim(ThemeSnapshot local) {
      return local.backdropDim;
   }

   public static Color getBorder(ThemeSnapshot local) {
      return local.border;
   }

   public static Color getHairline(ThemeSnapshot local) {
      return local.hairline;
   }

   public static Color getGradientEnd(ThemeSnapshot local) {
      return local.gradientEnd;
   }

   public static Color getAccentSoft(ThemeSnapshot local) {
      return local.accentSoft;
   }

   public static Color getCardGlass(ThemeSnapshot local) {
      return local.cardGlass;
   }

   public static Color getSurface(ThemeSnapshot local) {
      return local.surface;
   }

   public static Color getDisabledText(ThemeSnapshot local) {
      return local.disabledText;
   }

   public static Color getWarning(ThemeSnapshot local) {
      return local.warning;
   }

   public static Color getFocusRing(ThemeSnapshot local) {
      return local.focusRing;
   }

   public static Color getAccentText(ThemeSnapshot local) {
      return local.accentText;
   }

   public static Color getAccent(ThemeSnapshot local) {
      return local.accent;
   }

   /**
    * Returns the same instance when the colour is already opaque, and otherwise a new opaque copy
    * with the same RGB.
    */
   public static Color stripAlpha(Color color) {
      if (color == null) {
         return Color.BLACK;
      } else {
         return color.getAlpha() == 255 ? color : new Color(color.getRed(), color.getGreen(), color.getBlue());
      }
   }

   // Relative luminance (Rec. 709 weights) in the range 0..1.
   private static float luminance(Color color) {
      // For example, pure white gives 1.0 and pure red gives 0.2126.
      return (0.2126F * color.getRed() + 0.7152F * color.getGreen() + 0.0722F * color.getBlue()) / 255.0F;
   }

   public static Color getSecondaryText(ThemeSnapshot local) {
      return local.secondaryText;
   }

   public float getGlowIntensity() {
      return this.glowIntensity;
   }

   public static String getBlurQuality(ThemeSnapshot local) {
      return local.blurQuality;
   }

   public Color getBorder() {
      return getBorder(this);
   }

   public Theme getTheme() {
      return this.theme;
   }

   public static boolean getReducedMotion(ThemeSnapshot local) {
      return local.reducedMotion;
   }

   public static boolean getBloom(ThemeSnapshot local) {
      return local.bloom;
   }

   /**
    * Both inputs lose their alpha before mixing, so their transparency has no effect on the mixed
    * result.
    */
   private static Color blendColors(Color baseColor, Color overlayColor, float ratio) {
      Color base = stripAlpha(baseColor);
      Color overlay = stripAlpha(overlayColor);
      return ThemeManager2.mixColors(base, overlay, ratio);
   }

   public Color getAccent() {
      return getAccent(this);
   }

   public Color getAccentSoft() {
      return getAccentSoft(this);
   }

   public boolean getBlurEnabled() {
      return this.blurEnabled;
   }

   public Color getAccentText() {
      return getAccentText(this);
   }

   public Color getSuccess() {
      return this.success;
   }

   /**
    * Returns the value unchanged when bloom is on and 0 when it is off, letting callers scale
    * effects by the flag.
    */
   public float applyBloom(float value) {
      return getBloom(this) ? value : 0.0F;
   }

   public Color getPrimaryText() {
      return this.primaryText;
   }

   public Color getGradientStart() {
      return this.gradientStart;
   }

   public Color getGradientEnd() {
      return getGradientEnd(this);
   }

   public Color getSecondaryText() {
      return getSecondaryText(this);
   }

   public Color getWarning() {
      return getWarning(this);
   }

   public Color getSurfaceSunken() {
      return this.surfaceSunken;
   }

   public Color getOnAccent() {
      return this.onAccent;
   }

   public float getMotion() {
      return this.motion;
   }

   public String getBackdropMode() {
      return this.backdropMode;
   }

   public boolean getReducedMotion() {
      return getReducedMotion(this);
   }

   public float getGlassOpacity() {
      return this.glassOpacity;
   }

   public Color getInnerHighlight() {
      return this.innerHighlight;
   }

   public String getBlurQuality() {
      return getBlurQuality(this);
   }

   public boolean getBloom() {
      return getBloom(this);
   }

   public float getBlurRadius() {
      return this.blurRadius;
   }

   public Color getGradientMid() {
      return this.gradientMid;
   }

   public Color getDanger() {
      return this.danger;
   }

   public Color getCardGlass() {
      return getCardGlass(this);
   }

   public float getBloomIntensity() {
      return getBloomIntensity(this);
   }

   public Color getSecondaryAccent() {
      return getSecondaryAccent(this);
   }

   public static boolean getLight(ThemeSnapshot local) {
      return local.light;
   }

   public boolean getLight() {
      return getLight(this);
   }

   public Color getFocusRing() {
      return getFocusRing(this);
   }

   /**
    * Returns true exactly when the snapshot is not light.
    */
   public boolean checkCondition() {
      return !getLight(this);
   }

   public Color getControlGlass() {
      return getControlGlass(this);
   }

   public Color getSurfaceRaised() {
      return this.surfaceRaised;
   }

   public Color getSurface() {
      return getSurface(this);
   }

   public Color getBackdropDim() {
      return getBackdropDim(this);
   }

   public Color getShadow() {
      return this.shadow;
   }

   public Color getShellGlass() {
      return this.shellGlass;
   }

   public boolean getGlowEnabled() {
      return this.glowEnabled;
   }

   public Color getDisabledText() {
      return getDisabledText(this);
   }

   public boolean isLight() {
      return this.light;
   }

   public Color getGlow() {
      return this.glow;
   }

   public Color getHairline() {
      return getHairline(this);
   }

   private static String lookupString(String raw) {
      // This is the decoder that decoderHandle binds into each call site. It uses keys[0] plus a
      // second key derived from the seed.
      return StringDecoder.decodeString(raw, keys[0], 0x581af4f0 ^ StringDecoder.seed() ^ 0xa63faf74);
   }

   private static String styleKey0(String arg) {
      // Slot 0 is linked on first use. If two threads race, both may link, but keep returns
      // whichever result was stored first. A link failure is cached too, so every later call
      // rethrows the same LinkageError through get.
      Linkage linked = Linkage.cells.get(0);
      if (linked == null) {
         try {
            linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringToStringType(), decoderHandle()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(0, null, error);
         }
      }

      try {
         // invokeExact needs the exact (String)String type, so the String cast and the String
         // argument must stay as they are. Linkage.site has already checked that the target has
         // this type.
         return (String)((CallSite)linked.get()).getTarget().invokeExact(arg);
      } catch (Throwable thrown) {
         // Rethrows whatever the target threw, unwrapped and unchecked.
         throw Linkage.pass(thrown);
      }
   }

   private static MethodHandle bootstrapHandle() {
      // Slot 1 caches the bootstrap handle. A reflective failure is turned into the matching
      // LinkageError by Linkage.failure and then cached.
      Linkage linked = Linkage.cells.get(1);
      if (linked == null) {
         try {
            linked = Linkage.keep(1, MethodHandles.lookup().findStatic(BootstrapHost.class, "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", bootstrapType()), null);
         } catch (ReflectiveOperationException error) {
            linked = Linkage.keep(1, null, Linkage.failure(error));
         } catch (LinkageError error) {
            linked = Linkage.keep(1, null, error);
         }
      }

      return (MethodHandle)linked.get();
   }

   private static MethodType bootstrapType() {
      // The bootstrap target must take exactly (Lookup, String, MethodType, MethodHandle) and
      // return CallSite, otherwise findStatic fails and that failure is cached as
      // NoSuchMethodError.
      Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class, MethodHandle.class};
      return MethodType.methodType(CallSite.class, parameters);
   }

   private static MethodType stringToStringType() {
      Class<?>[] parameters = new Class<?>[]{String.class};
      return MethodType.methodType(String.class, parameters);
   }

   private static MethodHandle decoderHandle() {
      // Slot 2 caches the handle to lookupString, which all three call sites share as their
      // decoder.
      Linkage linked = Linkage.cells.get(2);
      if (linked == null) {
         try {
            linked = Linkage.keep(2, MethodHandles.lookup().findStatic(ThemeSnapshot.class, "lookupString", stringToStringType()), null);
         } catch (ReflectiveOperationException error) {
            linked = Linkage.keep(2, null, Linkage.failure(error));
         } catch (LinkageError error) {
            linked = Linkage.keep(2, null, error);
         }
      }

      return (MethodHandle)linked.get();
   }

   private static String styleKey1(String arg) {
      // Slot 3 gets its own call site, separate from slot 0, so the comparison string it resolves
      // is independent of styleKey0's.
      Linkage linked = Linkage.cells.get(3);
      if (linked == null) {
         try {
            linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringToStringType(), decoderHandle()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(3, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(arg);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String styleKey2(String arg) {
      // Slot 4 follows the same linking and caching pattern with its own call site.
      Linkage linked = Linkage.cells.get(4);
      if (linked == null) {
         try {
            linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringToStringType(), decoderHandle()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(4, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(arg);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   // Lazily links call sites and method handles, caching each result or failure per slot.
   private static final class Linkage {
      /**
       * Slot use is as follows: 0, 3 and 4 hold call sites, 1 holds the bootstrap handle and 2 the
       * decoder handle. Reusing an index would make two callers share one cached result.
       */
      static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(5);
      final Object value;
      final LinkageError error;

      Linkage(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static Linkage keep(int index, Object value, LinkageError error) {
         // compareAndSet stores only into an empty slot, so a thread that loses the race has its
         // result dropped and gets the winner's entry.
         cells.compareAndSet(index, null, new Linkage(value, error));
         return cells.get(index);
      }

      /**
       * An entry holding an error throws it on every read instead of returning a value.
       */
      Object get() {
         if (this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      /**
       * args[2] is the requested MethodType, and the resolved site's target must match it exactly.
       * Errors pass through unchanged, and any other throwable is wrapped in BootstrapMethodError.
       */
      static Object site(MethodHandle bootstrap, Object... args) {
         try {
            Object resolved = bootstrap.invokeWithArguments(args);
            if (!(resolved instanceof CallSite)) {
               throw new ClassCastException();
            }

            if (!((CallSite)resolved).getTarget().type().equals(args[2])) {
               throw new WrongMethodTypeException();
            }

            return resolved;
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static Object constant(MethodHandle bootstrap, Object... args) {
         try {
            // The bootstrap must take at least two parameters with a Lookup first. The result goes
            // through an identity handle for the class in args[2], which converts it to that type
            // or fails, and that failure is wrapped like any other.
            if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
               throw new BootstrapMethodError();
            }

            return MethodHandles.identity((Class<?>)args[2]).invoke(bootstrap.invokeWithArguments(args));
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static LinkageError failure(ReflectiveOperationException exception) {
         // A LinkageError cause is returned as-is. Otherwise IllegalAccessException,
         // NoSuchMethodException and NoSuchFieldException map to their matching Error, and
         // anything else maps to IncompatibleClassChangeError. The new error's cause is the
         // original cause, or the exception itself when it has none.
         if (exception.getCause() instanceof LinkageError) {
            return (LinkageError)exception.getCause();
         }

         LinkageError error = new IncompatibleClassChangeError(exception.getMessage());
         if (exception instanceof IllegalAccessException) {
            error = new IllegalAccessError(exception.getMessage());
         }

         if (exception instanceof NoSuchMethodException) {
            error = new NoSuchMethodError(exception.getMessage());
         }

         if (exception instanceof NoSuchFieldException) {
            error = new NoSuchFieldError(exception.getMessage());
         }

         error.initCause(exception.getCause() == null ? exception : exception.getCause());
         return error;
      }

      // Rethrows any throwable without declaring it.
      static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
         // The cast to T is erased, so the original throwable is thrown unchanged. The
         // RuntimeException return type lets callers write throw pass(...) to satisfy flow
         // analysis.
         throw (T)throwable;
      }
   }
}
