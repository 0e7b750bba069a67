/*
 * Holds client-side rendering state in static fields that every caller shares. This state includes
 * fixed-duration animations, curves, flags, timestamps, counters and several per-key caches. The
 * lookup methods create a Curve or Tracker the first time a module, category, name or progress bar
 * is requested. Later calls hand back that same instance, so animation progress carries across
 * frames for as long as the key stays in its map.
 */
package app.render;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;

import render.ClientState;

/**
 * Marked for the client environment only, so the class is meant to load only on the client side.
 */
@Environment(EnvType.CLIENT)
public class ConfigHolder {
   /**
    * Captured once, when the class initialises, from the static method_1551 call; it is not
    * refreshed afterwards.
    */
   public static class_310 mc = class_310.method_1551();
   /**
    * The first constructor argument matches the name suffix (200, 500, 1000). The three 500
    * instances are separate objects, so each can run and be reset independently.
    */
   public static Animation2 animator200 = new Smoother(200, 1.0D);
   public static Animation2 animator500A = new Smoother(500, 1.0D);
   public static Animation2 animator500B = new Smoother(500, 1.0D);
   public static Animation2 animator500C = new Smoother(500, 1.0D);
   public static Animation2 animator1000 = new Smoother(1000, 1.0D);
   /**
    * Eases with a sine ease-out curve over a duration passed as the long 1500.
    */
   public static Animator2 fadeAnimation = new Animator2(Easing5.EASE_OUT_SINE, 1500L);
   public static Stepper scrollAnimator = new Stepper();
   public static Curve curveA = new Curve();
   public static Curve curveB = new Curve();
   public static Curve curveC = new Curve();
   public static Curve curveD = new Curve();
   public static ColorSwatchContent activeColorSwatch = null;
   public static float dragX = 0.0F;
   public static float dragY = 0.0F;
   public static float dragMin = 73.64F;
   public static float dragScale = 69.68F;
   public static boolean hoverHorizontal = false;
   public static boolean hoverVertical = false;
   public static boolean flagC = false;
   public static ClientState client = null;
   public static ConditionalOption pressedButton = null;
   public static ProgressBarContent progressStatus = null;
   public static Counter nearRange = null;
   public static Counter farRange = null;
   public static ToggleModule module = null;
   public static float progressX = 0.0F;
   public static float progressEndX = 0.0F;
   public static float progressSpan = 0.0F;
   public static String emptyText = "";
   public static boolean flagD = false;
   public static long lastTimeA = 0L;
   public static boolean flagE = false;
   public static long lastTimeB = 0L;
   public static boolean flagF = false;
   public static boolean flagG = false;
   public static float floatA;
   public static float floatB;
   public static float floatC;
   public static float floatD;
   public static int lastMouseX = 0;
   public static int lastMouseY = 0;
   public static ModuleCategory[] categories;
   public static Palette paletteA;
   public static Palette paletteB;
   public static Palette[] palettes;
   public static ModuleCategory category;
   public static List<ToggleModule> modules;
   /** The open screen: its panel, the theme shown and picked, the search being typed. */
   public static Palette theme;
   public static Palette secondaryTheme;
   public static Palette selectedTheme;
   public static ModuleCategory renderMode;
   public static float leftEdge;
   public static float topEdge;
   public static float width;
   public static float height;
   public static boolean typing = false;
   public static String typedText = "";
   public static boolean initialized = false;
   public static boolean active = false;
   public static boolean closeRequested = false;
   /** The open fade runs again each time the screen opens; the overlay reads it as its strength. */
   public static Animation2 openAnimation = new Smoother(300, 1.0D);
   public static Animation2 strengthSetting = openAnimation;
   public static Animation2 closeAnimation = new Smoother(200, 1.0D);
   public static Animation2 fadeIn = new Smoother(200, 1.0D);
   public static Animation2 fadeOut = new Smoother(200, 1.0D);
   public static Animation2 pulse = new Smoother(1000, 1.0D);
   public static Animation2 hoverAnimation = new Smoother(200, 1.0D);
   public static Curve animator = new Curve();
   public static Curve scaleAnimation = new Curve();
   public static Curve slideAnimation = new Curve();
   public static Curve sprintSpeed = new Curve();
   public static boolean applied = false;
   /** The module list the screen shows: the modules of the open category after the search. */
   public static List<ToggleModule> entries = new ArrayList<>();
   public static List<ToggleModule> moduleEntries = entries;
   /** Input is ignored while set; a key setting waiting for its key. */
   public static boolean disabled = false;
   public static KeyBindingOption2 activeKeyBinding;
   public static KeyBindingOption2 activeSlot;
   /** The module grid's locked card. */
   public static ToggleModule selectedModule;
   /**
    * Reachable only through getPrimaryTracker, which creates it on first use.
    */
   private static Tracker primaryTracker;
   public static Set<ToggleModule> trackedModules = new HashSet<>();
   /**
    * The four module-keyed maps are independent, so the same module gets a different Curve from
    * each accessor.
    */
   public static Map<ToggleModule, Curve> moduleSmoothers = new HashMap<>();
   public static Map<ToggleModule, Curve> moduleSmoothersB = new HashMap<>();
   public static Map<ToggleModule, Curve> moduleAnimators = new HashMap<>();
   public static Map<ToggleModule, Curve> moduleAnimatorsB = new HashMap<>();
   public static Map<String, Curve> namedAnimators = new HashMap<>();
   public static Map<ProgressBarContent, Curve> progressAnimators = new HashMap<>();
   public static Map<ModuleCategory, Tracker> trackersByType = new HashMap<>();
   /**
    * Reachable only through getSecondaryTracker, which creates it on first use.
    */
   private static Tracker secondaryTracker;

   /**
    * Creates one Tracker per category on first request and returns that same Tracker for every
    * later call with an equal key.
    */
   public static Tracker getTrackerFor(ModuleCategory category) {
      return trackersByType.computeIfAbsent(category, (k) -> {
         return new Tracker();
      });
   }

   public static Tracker getPrimaryTracker() {
      if (primaryTracker == null) {
         primaryTracker = new Tracker();
      }

      return primaryTracker;
   }

   public static Tracker getSecondaryTracker() {
      if (secondaryTracker == null) {
         secondaryTracker = new Tracker();
      }

      return secondaryTracker;
   }

   /**
    * The left and top edges count as inside, while the right and bottom edges do not. With x=10
    * and width=20, mouseX 10 is inside and mouseX 30 is outside.
    */
   public static boolean isInsideBounds(float mouseX, float mouseY, float x, float y, float width, float height) {
      return mouseX >= x && mouseY >= y && mouseX < x + width && mouseY < y + height;
   }

   public static Curve getSmootherFor(ToggleModule module) {
      return moduleSmoothers.computeIfAbsent(module, (k) -> {
         return new Curve();
      });
   }

   public static Curve getSmootherBFor(ToggleModule module) {
      return moduleSmoothersB.computeIfAbsent(module, (k) -> {
         return new Curve();
      });
   }

   /**
    * Reads moduleAnimatorsB, not moduleAnimators, so this curve is separate from the one
    * getActiveAnimator returns.
    */
   public static Curve getAnimatorFor(ToggleModule module) {
      return moduleAnimatorsB.computeIfAbsent(module, (k) -> {
         return new Curve();
      });
   }

   public static Curve getNamedAnimator(String name) {
      return namedAnimators.computeIfAbsent(name, (k) -> {
         return new Curve();
      });
   }

   /**
    * Shares its map with no other accessor and may seed the curve before returning it.
    */
   public static Curve getActiveAnimator(ToggleModule module) {
      Curve curve = moduleAnimators.computeIfAbsent(module, (k) -> {
         return new Curve();
      });
      // A module whose bindKey is not -1 and whose curve has neither duration nor value starts at
      // 1.0 instead of 0.0. Once the curve has moved, this check no longer changes it.
      if (module.bindKey != -1 && curve.getDuration() == 0.0D && curve.getValue() == 0.0D) {
         curve.setValue(1.0D);
      }

      return curve;
   }

   public static Curve getProgressAnimator(ProgressBarContent content) {
      return progressAnimators.computeIfAbsent(content, (key) -> {
         Curve curve = new Curve();
         // The starting value is computed only when the entry is first created. For example, value
         // 50, minimum 10 and maximum 110 give (50-10)/(110-10) = 0.4.
         curve.setValue((content.value - content.minimum) / (content.maximum - content.minimum));
         return curve;
      });
   }
}
