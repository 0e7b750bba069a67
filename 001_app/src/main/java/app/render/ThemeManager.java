/*
 * Cross-fades the UI theme over a 200 ms window. startTransition snapshots whatever is on screen
 * as currentTheme, which is either the blend in progress or the active theme, and records the
 * target and the start time. After that, updateTheme is polled and returns a blend from that
 * snapshot toward Themes.getActiveTheme() using eased progress. Once progress reaches 1, it clears
 * the state. All state is static and shared by every caller.
 */
package app.render;

import java.awt.Color;
import java.util.function.DoubleUnaryOperator;

public final class ThemeManager {

   private static final long TRANSITION_DURATION = 200_000_000L;
   /**
    * Starting point of the blend; null means no transition is running.
    */
   private static Theme currentTheme = null;
   private static Theme targetTheme = null;
   private static long startTime = 0L;
   /**
    * Maps the linear time fraction in [0, 1] to the eased fraction through Easing.easeOutQuad.
    */
   private static DoubleUnaryOperator easing = t -> applyEasing(t);

   private ThemeManager() {
   }

   /**
    * Nanoseconds, compared against differences of System.nanoTime.
    */
   public static long transitionDuration() {
      return 200_000_000L;
   }

   public static void startTransition(Theme from, Theme to) {
      if (from != null && to != null && !from.equals(to)) {
         // This must run before the start time is reset. It still uses the old start time, so an
         // interrupted fade resumes from its current blended colours instead of jumping back.
         currentTheme = computeBlendedTheme();
         setTargetTheme(to);
         startTime = System.nanoTime();
      } else {
         // Null or equal themes cancel any running fade.
         reset();
      }
   }

   public static boolean isTransitioning() {
      // Only checks that state is set and time remains; it does not check that the target is still
      // the active theme, as updateTheme does.
      return getCurrentTheme() != null
         && targetTheme != null
         && System.nanoTime() - getStartTime() < transitionDuration();
   }

   private static float getProgress() {
      // Non-positive elapsed time gives 0 and anything past the duration gives 1. For example, 100
      // ms elapsed gives a linear fraction of 0.5, which is then eased.
      long elapsed = System.nanoTime() - startTime;
      if (elapsed <= 0L) {
         return 0.0F;
      } else if (elapsed >= transitionDuration()) {
         return 1.0F;
      } else {
         float fraction = (float)elapsed / transitionDuration();
         return (float)easing.applyAsDouble(fraction);
      }
   }

   public static void setTargetTheme(Theme theme) {
      targetTheme = theme;
   }

   public static Theme getCurrentTheme() {
      return currentTheme;
   }

   public static long getStartTime() {
      return startTime;
   }

   public static void reset() {
      setCurrentTheme(null);
      setTargetTheme(null);
   }

   private static Color blendColor(Color from, Color to, float progress) {
      Color blended = Themes.lerpColor(from, to, progress);
      // The channels are copied into a four-argument Color, so the alpha lerpColor produced is kept.
      return new Color(blended.getRed(), blended.getGreen(), blended.getBlue(), blended.getAlpha());
   }

   public static void setCurrentTheme(Theme theme) {
      currentTheme = theme;
   }

   private static Theme interpolateThemes(Theme from, Theme to, float progress) {
      // The end points return the given instances themselves. Mid-way blends are new themes that
      // carry the target's name.
      if (progress <= 0.0F) {
         return from;
      } else {
         return progress >= 1.0F
            ? to
            : new Theme(
               to.getName(),
               blendColor(from.getBackdropDim(), to.getBackdropDim(), progress),
               blendColor(from.getShellGlass22(), to.getShellGlass22(), progress),
               blendColor(from.getCardGlass(), to.getCardGlass(), progress),
               blendColor(from.getControlGlass2(), to.getControlGlass2(), progress),
               blendColor(from.getBorder2(), to.getBorder2(), progress),
               blendColor(from.getInnerHighlight(), to.getInnerHighlight(), progress),
               blendColor(from.getShadow2(), to.getShadow2(), progress),
               blendColor(from.getGlow2(), to.getGlow2(), progress),
               blendColor(from.getPrimaryText3(), to.getPrimaryText3(), progress),
               blendColor(from.getSecondaryText(), to.getSecondaryText(), progress),
               blendColor(from.getDisabledText(), to.getDisabledText(), progress),
               blendColor(from.getAccent2(), to.getAccent2(), progress),
               blendColor(from.getSecondaryAccent(), to.getSecondaryAccent(), progress),
               blendColor(from.getGradientStart22(), to.getGradientStart22(), progress),
               blendColor(from.getGradientMid2(), to.getGradientMid2(), progress),
               blendColor(from.getGradientEnd3(), to.getGradientEnd3(), progress),
               blendColor(from.getDanger(), to.getDanger(), progress),
               // the light flag cannot be blended, so it switches halfway through
               progress >= 0.5F ? to.getLight() : from.getLight()
            );
      }
   }

   private static Theme computeBlendedTheme() {
      Theme base = Themes.getActiveTheme();
      // With no fade running, the active theme is the starting point; otherwise it is the blend
      // frozen at the current progress.
      return currentTheme == null ? base : interpolateThemes(currentTheme, base, getProgress());
   }

   private static double applyEasing(double t) {
      return Easing.easeOutQuad((float)t);
   }

   public static Theme updateTheme() {
      Theme base = Themes.getActiveTheme();
      // Comparison is by identity. If the active theme has become a different instance than the
      // recorded target, the active theme is returned unblended.
      if (currentTheme == null || getTargetTheme() == null || targetTheme != base) {
         return base;
      }

      float progress = getProgress();
      if (progress >= 1.0F) {
            // Clearing both fields makes later calls return the active theme immediately.
            setCurrentTheme(null); targetTheme = null;
         return base;
      } else {
         return interpolateThemes(currentTheme, base, progress);
      }
   }

   public static Theme getTargetTheme() { return targetTheme; }
}
