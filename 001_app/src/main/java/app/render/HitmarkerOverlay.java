/*
 * Draws a fading, scaling cross texture at the world point where each attacked entity was struck,
 * during the GAME render layer when no screen is open or the open screen is a class_408. An attack
 * event adds a HitMarker holding the hit point, its start time and the fade-in, hold and fade-out
 * durations read from the settings at that moment. Each render pass drops expired markers,
 * projects the rest to the screen and draws them with an alpha, and optionally a scale, taken from
 * the marker's age. Setting labels and the module name come from static helpers that link a call
 * site on first use and cache it per slot in Linkage.cells.
 */
package app.render;

import java.awt.Color;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.minecraft.class_1297;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_408;

import unnamed.BootstrapHost;
import unnamed.StringDecoder;

public class HitmarkerOverlay extends Module3 {
   /**
    * Markers in insertion order: onAttack appends, onRender prunes expired ones and onDisable
    * empties the list. It is a plain ArrayList with no locking.
    */
   private final List<HitmarkerOverlay.HitMarker> hitMarkers = new ArrayList<>();
   /**
    * Default colour is opaque RGB (0, 170, 255); at draw time its alpha is multiplied by each
    * marker's current alpha.
    */
   private final ColorSetting color = this.registerSetting(new ColorSetting(colorName(""), colorDescription(""), new Color(0, 170, 255, 255)));
   /**
    * Base drawn size; with dynamicScale on, it is multiplied by getScale, which ranges from 0.5 up
    * to about 1.05 during fade-in and down to 0.7 at the end of fade-out.
    */
   private final NumberSetting size = this.registerSetting(
      new NumberSetting(sizeName(""), sizeDescription(""), 42.0, 8.0, 160.0, 2.0)
   );
   /**
    * Fade-in, hold and fade-out are millisecond durations copied into each marker when it is
    * created, so a change affects only markers made afterwards.
    */
   private final NumberSetting fadeIn = this.registerSetting(
      new NumberSetting(fadeInName(""), fadeInDescription(""), 100.0, 50.0, 500.0, 10.0)
   );
   private final NumberSetting hold = this.registerSetting(
      new NumberSetting(holdName(""), holdDescription(""), 300.0, 100.0, 1000.0, 50.0)
   );
   private final NumberSetting fadeOut = this.registerSetting(
      new NumberSetting(fadeOutName(""), fadeOutDescription(""), 200.0, 50.0, 500.0, 10.0)
   );
   /**
    * When true, the drawn size follows HitMarker.getScale; when false, every marker is drawn at
    * the base size.
    */
   private final BooleanSetting dynamicScale = this.registerSetting(
      new BooleanSetting(dynamicScaleName(""), dynamicScaleDescription(""), true)
   );
   /**
    * Texture identifier passed unchanged to RenderSystem2.drawTexture for every marker.
    */
   private static final String crossTexture = "rubidium:textures/hitmarker/cross.png";
   /**
    * Computed once at class initialisation from constants and StringDecoder.zI(); only keys[0] is
    * read, by decode.
    */
   private static int[] keys = {
      0xca833bbe ^ StringDecoder.zI() ^ 0xb4eebfc5,
      0xf7a2157a ^ StringDecoder.zI() ^ 0x4842b689,
      0x386eb357 ^ StringDecoder.zI() ^ 0xe7ffbfe9,
      0x30018e8d ^ StringDecoder.zI() ^ 0x2ccc9828
   };

   public HitmarkerOverlay() {
      // The name comes from moduleName, so slot 14 of Linkage.cells is linked while the first
      // instance is being constructed.
      super(moduleName(""), "", ModuleCategory3.VISUAL);
   }

   @Override
   public void onDisable() {
      // Clearing on disable stops markers with old start times from reappearing when the module is
      // enabled again.
      this.hitMarkers.clear();
   }

   @EventHandler2
   private void onAttack(EntityTarget2 event) {
      // getHitPosition dereferences GameClient2.field_1724, so both fields must be non-null before
      // a marker is made.
      if (GameClient2.field_1724 != null && GameClient2.field_1687 != null) {
         class_1297 target = event.getEntity();
         if (target != null) {
            class_243 hitPos = this.getHitPosition(target);
            // Start times use wall-clock milliseconds; casting to long truncates the settings,
            // e.g. 100.0 becomes 100.
            this.hitMarkers
               .add(
                  new HitmarkerOverlay.HitMarker(
                     hitPos,
                     System.currentTimeMillis(),
                     (long)this.fadeIn.getFloatValue(),
                     (long)this.hold.getFloatValue(),
                     (long)this.fadeOut.getFloatValue()
                  )
               );
         }
      }
   }

   /**
    * Casts a segment from field_1724's method_5836(1.0F) point along method_5720, long enough to
    * pass the entity's box centre. The length is the centre distance plus 1, but at least 6: a
    * centre 3.2 away gives max(4.2, 6) = 6, a centre 9 away gives 10.
    */
   private class_243 getHitPosition(class_1297 entity) {
      class_238 box = entity.method_5829();
      class_243 center = box.method_1005();
      class_243 eyePos = GameClient2.field_1724.method_5836(1.0F);
      class_243 lookVec = GameClient2.field_1724.method_5720();
      double range = Math.max(eyePos.method_1022(center) + 1.0, 6.0);
      class_243 rayEnd = eyePos.method_1031(lookVec.field_1352 * range, lookVec.field_1351 * range, lookVec.field_1350 * range);
      // method_992 on the box yields the point where the segment meets the box, if it does.
      Optional<class_243> intersection = box.method_992(eyePos, rayEnd);
      // On a miss, the marker goes at the point along the look direction at the same distance as
      // the box centre, so it still appears near the target.
      return intersection.isPresent()
         ? intersection.get()
         : eyePos.method_1031(
            lookVec.field_1352 * eyePos.method_1022(center),
            lookVec.field_1351 * eyePos.method_1022(center),
            lookVec.field_1350 * eyePos.method_1022(center)
         );
   }

   @EventHandler2
   private void onRender(RenderEvent2 event) {
      // Draws only on the GAME layer, and only while no screen is open or the open screen is a
      // class_408.
      if (event.getLayer() == RenderEvent2.Layer.GAME && (GameClient2.field_1755 == null || GameClient2.field_1755 instanceof class_408)) {
         long currentTime = System.currentTimeMillis();
         // Expired markers are removed before the emptiness check, so a list that holds only
         // finished markers skips all drawing work.
         this.hitMarkers.removeIf(HitmarkerOverlay.HitMarker::isExpired);
         if (!this.hitMarkers.isEmpty()) {
            int colorValue = this.color.getValue().getRGB();
            // The loop runs over a copy, so any change to hitMarkers while drawing cannot disturb
            // iteration.
            List<HitmarkerOverlay.HitMarker> renderMarkers = new ArrayList<>(this.hitMarkers);
            float baseSize = this.size.getFloatValue();

            for (HitmarkerOverlay.HitMarker marker : renderMarkers) {
               float alpha = marker.getAlpha();
               // A fresh marker has elapsed 0 and easeOutCubic(0) = 0, so it is skipped until a
               // later frame.
               if (!(alpha <= 0.0F)) {
                  class_243 screenPos = ScreenProjector.projectToScreen(marker.position);
                  // The projection result is compared by reference to class_243.field_1353, so
                  // only that exact instance is rejected; points that are not in front are also
                  // skipped.
                  if (screenPos != class_243.field_1353 && ScreenProjector.isInFront(marker.position)) {
                     float x = (float)screenPos.field_1352;
                     float y = (float)screenPos.field_1351;
                     float currentSize = baseSize;
                     if (this.dynamicScale.getValue()) {
                        currentSize = baseSize * marker.getScale();
                     }

                     // Centres the square on the projected point: size 42 at scale 0.5 gives 21,
                     // so left = x - 10.5 and top = y - 10.5.
                     float halfSize = currentSize / 2.0F;
                     float left = x - halfSize;
                     float top = y - halfSize;
                     float rotation = 0.0F;
                     // Scales the colour's alpha by the marker alpha, so the texture fades while
                     // keeping its RGB.
                     int markerColor = ColorUtil2.multiplyAlpha(colorValue, alpha);
                     RenderSystem2.drawTexture(crossTexture, left, top, currentSize, rotation, markerColor);
                  }
               }
            }
         }
      }
   }

   /**
    * Target of decoderHandle. It passes s to StringDecoder.d with keys[0] and a second key
    * computed from StringDecoder.zI() on every call.
    */
   private static String decode(String s) {
      return StringDecoder.d(s, keys[0], 0xb685678d ^ StringDecoder.zI() ^ 0x7f8b3608);
   }

   // Each of the following resolves its string once through a bootstrapped call site and caches the link.
   private static String colorName(String input) {
      // Slot 0. When it is empty, the BootstrapHost method behind bootstrapHandle builds a
      // CallSite from this class's lookup, a fixed name, the (String)String type and
      // decoderHandle, and the result is stored. keep uses compareAndSet, so threads that race to
      // link all end up with the first stored Linkage.
      HitmarkerOverlay.Linkage linked = HitmarkerOverlay.Linkage.cells.get(0);
      if (linked == null) {
         try {
            linked = HitmarkerOverlay.Linkage.keep(
               0,
               HitmarkerOverlay.Linkage.site(
                  bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), decoderHandle()
               ),
               null
            );
         } catch (LinkageError error) {
            // A LinkageError is cached as well, so every later call rethrows that same error
            // instead of retrying the link.
            linked = HitmarkerOverlay.Linkage.keep(0, null, error);
         }
      }

      try {
         // invokeExact needs the exact (String)String type, which site already checked against
         // stringType(). Whatever the target throws is rethrown unchanged through pass.
         return (String)((CallSite)linked.get()).getTarget().invokeExact(input);
      } catch (Throwable thrown) {
         throw HitmarkerOverlay.Linkage.pass(thrown);
      }
   }

   /**
    * Slot 1 caches a handle to a static BootstrapHost method of bootstrapType(). Lookup failures
    * are turned into LinkageErrors by failure and cached. Every string helper calls this before
    * filling its own slot.
    */
   private static MethodHandle bootstrapHandle() {
      HitmarkerOverlay.Linkage linked = HitmarkerOverlay.Linkage.cells.get(1);
      if (linked == null) {
         try {
            linked = HitmarkerOverlay.Linkage.keep(
               1,
               MethodHandles.lookup()
                  .findStatic(BootstrapHost.class, "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", bootstrapType()),
               null
            );
         } catch (ReflectiveOperationException error) {
            linked = HitmarkerOverlay.Linkage.keep(1, null, HitmarkerOverlay.Linkage.failure(error));
         } catch (LinkageError error) {
            linked = HitmarkerOverlay.Linkage.keep(1, null, error);
         }
      }

      // get rethrows a cached error, so a failed lookup fails every helper that needs the
      // bootstrap handle.
      return (MethodHandle)linked.get();
   }

   /**
    * Matches the argument list that site passes to the bootstrap: lookup, name, type and handle,
    * returning a CallSite.
    */
   private static MethodType bootstrapType() {
      Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class, MethodHandle.class};
      return MethodType.methodType(CallSite.class, parameters);
   }

   /**
    * (String)String is both the signature of decode and the type site requires of the linked
    * target.
    */
   private static MethodType stringType() {
      Class<?>[] parameters = new Class<?>[]{String.class};
      return MethodType.methodType(String.class, parameters);
   }

   /**
    * Slot 2 caches a handle to this class's decode. Failures are converted and cached in the same
    * way as for slot 1.
    */
   private static MethodHandle decoderHandle() {
      HitmarkerOverlay.Linkage linked = HitmarkerOverlay.Linkage.cells.get(2);
      if (linked == null) {
         try {
            linked = HitmarkerOverlay.Linkage.keep(2, MethodHandles.lookup().findStatic(HitmarkerOverlay.class, "decode", stringType()), null);
         } catch (ReflectiveOperationException error) {
            linked = HitmarkerOverlay.Linkage.keep(2, null, HitmarkerOverlay.Linkage.failure(error));
         } catch (LinkageError error) {
            linked = HitmarkerOverlay.Linkage.keep(2, null, error);
         }
      }

      return (MethodHandle)linked.get();
   }

   private static String colorDescription(String input) {
      // Same linking and invocation as colorName, but in slot 3. Every helper owns a distinct
      // index below 15, and all 15 indices are used.
      HitmarkerOverlay.Linkage linked = HitmarkerOverlay.Linkage.cells.get(3);
      if (linked == null) {
         try {
            linked = HitmarkerOverlay.Linkage.keep(
               3,
               HitmarkerOverlay.Linkage.site(
                  bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), decoderHandle()
               ),
               null
            );
         } catch (LinkageError error) {
            linked = HitmarkerOverlay.Linkage.keep(3, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(input);
      } catch (Throwable thrown) {
         throw HitmarkerOverlay.Linkage.pass(thrown);
      }
   }

   private static String sizeName(String input) {
      // Slot 4; same flow as colorName.
      HitmarkerOverlay.Linkage linked = HitmarkerOverlay.Linkage.cells.get(4);
      if (linked == null) {
         try {
            linked = HitmarkerOverlay.Linkage.keep(
               4,
               HitmarkerOverlay.Linkage.site(
                  bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), decoderHandle()
               ),
               null
            );
         } catch (LinkageError error) {
            linked = HitmarkerOverlay.Linkage.keep(4, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(input);
      } catch (Throwable thrown) {
         throw HitmarkerOverlay.Linkage.pass(thrown);
      }
   }

   private static String sizeDescription(String input) {
      // Slot 5; same flow as colorName.
      HitmarkerOverlay.Linkage linked = HitmarkerOverlay.Linkage.cells.get(5);
      if (linked == null) {
         try {
            linked = HitmarkerOverlay.Linkage.keep(
               5,
               HitmarkerOverlay.Linkage.site(
                  bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), decoderHandle()
               ),
               null
            );
         } catch (LinkageError error) {
            linked = HitmarkerOverlay.Linkage.keep(5, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(input);
      } catch (Throwable thrown) {
         throw HitmarkerOverlay.Linkage.pass(thrown);
      }
   }

   private static String fadeInName(String input) {
      // Slot 6; same flow as colorName.
      HitmarkerOverlay.Linkage linked = HitmarkerOverlay.Linkage.cells.get(6);
      if (linked == null) {
         try {
            linked = HitmarkerOverlay.Linkage.keep(
               6,
               HitmarkerOverlay.Linkage.site(
                  bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), decoderHandle()
               ),
               null
            );
         } catch (LinkageError error) {
            linked = HitmarkerOverlay.Linkage.keep(6, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(input);
      } catch (Throwable thrown) {
         throw HitmarkerOverlay.Linkage.pass(thrown);
      }
   }

   private static String fadeInDescription(String input) {
      // Slot 7; same flow as colorName.
      HitmarkerOverlay.Linkage linked = HitmarkerOverlay.Linkage.cells.get(7);
      if (linked == null) {
         try {
            linked = HitmarkerOverlay.Linkage.keep(
               7,
               HitmarkerOverlay.Linkage.site(
                  bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), decoderHandle()
               ),
               null
            );
         } catch (LinkageError error) {
            linked = HitmarkerOverlay.Linkage.keep(7, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(input);
      } catch (Throwable thrown) {
         throw HitmarkerOverlay.Linkage.pass(thrown);
      }
   }

   private static String holdName(String input) {
      // Slot 8; same flow as colorName.
      HitmarkerOverlay.Linkage linked = HitmarkerOverlay.Linkage.cells.get(8);
      if (linked == null) {
         try {
            linked = HitmarkerOverlay.Linkage.keep(
               8,
               HitmarkerOverlay.Linkage.site(
                  bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), decoderHandle()
               ),
               null
            );
         } catch (LinkageError error) {
            linked = HitmarkerOverlay.Linkage.keep(8, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(input);
      } catch (Throwable thrown) {
         throw HitmarkerOverlay.Linkage.pass(thrown);
      }
   }

   private static String holdDescription(String input) {
      // Slot 9; same flow as colorName.
      HitmarkerOverlay.Linkage linked = HitmarkerOverlay.Linkage.cells.get(9);
      if (linked == null) {
         try {
            linked = HitmarkerOverlay.Linkage.keep(
               9,
               HitmarkerOverlay.Linkage.site(
                  bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), decoderHandle()
               ),
               null
            );
         } catch (LinkageError error) {
            linked = HitmarkerOverlay.Linkage.keep(9, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(input);
      } catch (Throwable thrown) {
         throw HitmarkerOverlay.Linkage.pass(thrown);
      }
   }

   private static String fadeOutName(String input) {
      // Slot 10; same flow as colorName.
      HitmarkerOverlay.Linkage linked = HitmarkerOverlay.Linkage.cells.get(10);
      if (linked == null) {
         try {
            linked = HitmarkerOverlay.Linkage.keep(
               10,
               HitmarkerOverlay.Linkage.site(
                  bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), decoderHandle()
               ),
               null
            );
         } catch (LinkageError error) {
            linked = HitmarkerOverlay.Linkage.keep(10, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(input);
      } catch (Throwable thrown) {
         throw HitmarkerOverlay.Linkage.pass(thrown);
      }
   }

   private static String fadeOutDescription(String input) {
      // Slot 11; same flow as colorName.
      HitmarkerOverlay.Linkage linked = HitmarkerOverlay.Linkage.cells.get(11);
      if (linked == null) {
         try {
            linked = HitmarkerOverlay.Linkage.keep(
               11,
               HitmarkerOverlay.Linkage.site(
                  bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), decoderHandle()
               ),
               null
            );
         } catch (LinkageError error) {
            linked = HitmarkerOverlay.Linkage.keep(11, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(input);
      } catch (Throwable thrown) {
         throw HitmarkerOverlay.Linkage.pass(thrown);
      }
   }

   private static String dynamicScaleName(String input) {
      // Slot 12; same flow as colorName.
      HitmarkerOverlay.Linkage linked = HitmarkerOverlay.Linkage.cells.get(12);
      if (linked == null) {
         try {
            linked = HitmarkerOverlay.Linkage.keep(
               12,
               HitmarkerOverlay.Linkage.site(
                  bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), decoderHandle()
               ),
               null
            );
         } catch (LinkageError error) {
            linked = HitmarkerOverlay.Linkage.keep(12, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(input);
      } catch (Throwable thrown) {
         throw HitmarkerOverlay.Linkage.pass(thrown);
      }
   }

   private static String dynamicScaleDescription(String input) {
      // Slot 13; same flow as colorName.
      HitmarkerOverlay.Linkage linked = HitmarkerOverlay.Linkage.cells.get(13);
      if (linked == null) {
         try {
            linked = HitmarkerOverlay.Linkage.keep(
               13,
               HitmarkerOverlay.Linkage.site(
                  bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), decoderHandle()
               ),
               null
            );
         } catch (LinkageError error) {
            linked = HitmarkerOverlay.Linkage.keep(13, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(input);
      } catch (Throwable thrown) {
         throw HitmarkerOverlay.Linkage.pass(thrown);
      }
   }

   private static String moduleName(String input) {
      // Slot 14 is the highest index that Linkage.cells, sized 15, can hold; it is linked from the
      // constructor.
      HitmarkerOverlay.Linkage linked = HitmarkerOverlay.Linkage.cells.get(14);
      if (linked == null) {
         try {
            linked = HitmarkerOverlay.Linkage.keep(
               14,
               HitmarkerOverlay.Linkage.site(
                  bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), decoderHandle()
               ),
               null
            );
         } catch (LinkageError error) {
            linked = HitmarkerOverlay.Linkage.keep(14, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(input);
      } catch (Throwable thrown) {
         throw HitmarkerOverlay.Linkage.pass(thrown);
      }
   }

   /**
    * Holds one hit's fixed data. Every method reads System.currentTimeMillis() itself, so
    * successive calls in a frame can see slightly different ages.
    */
   private static class HitMarker {
      public final class_243 position;
      public final long startTime;
      public final long fadeInTime;
      public final long holdTime;
      public final long fadeOutTime;

      public HitMarker(class_243 position, long startTime, long fadeInTime, long holdTime, long fadeOutTime) {
         this.position = position;
         this.startTime = startTime;
         this.fadeInTime = fadeInTime;
         this.holdTime = holdTime;
         this.fadeOutTime = fadeOutTime;
      }

      /**
       * With the default settings, a marker expires once 100 + 300 + 200 = 600 ms have passed.
       */
      public boolean isExpired() {
         long elapsed = System.currentTimeMillis() - this.startTime;
         return elapsed >= this.fadeInTime + this.holdTime + this.fadeOutTime;
      }

      /**
       * With the defaults: at 50 ms progress is 0.5 and alpha is 1 - 0.5³ = 0.875. From 100 to 399
       * ms alpha is 1. At 500 ms fade-out progress is 0.5 and alpha is 1 - 0.125 = 0.875. Math.min
       * keeps fade-out alpha from going below 0.
       */
      public float getAlpha() {
         long elapsed = System.currentTimeMillis() - this.startTime;
         if (elapsed < this.fadeInTime) {
            float progress = (float)elapsed / (float)this.fadeInTime;
            return easeOutCubic(progress);
         } else if (elapsed < this.fadeInTime + this.holdTime) {
            return 1.0F;
         } else {
            long fadeOutElapsed = elapsed - this.fadeInTime - this.holdTime;
            float progress = (float)fadeOutElapsed / (float)this.fadeOutTime;
            return 1.0F - easeInCubic(Math.min(1.0F, progress));
         }
      }

      /**
       * Grows from 0.5 to 1 during fade-in, with easeOutBack peaking near 1.10 at about 58% of the
       * fade-in, which gives a scale of about 1.05. It stays at 1 during hold, then shrinks toward
       * 0.7 as fade-out ends.
       */
      public float getScale() {
         long elapsed = System.currentTimeMillis() - this.startTime;
         if (elapsed < this.fadeInTime) {
            float progress = (float)elapsed / (float)this.fadeInTime;
            return 0.5F + 0.5F * easeOutBack(progress);
         } else if (elapsed < this.fadeInTime + this.holdTime) {
            return 1.0F;
         } else {
            long fadeOutElapsed = elapsed - this.fadeInTime - this.holdTime;
            float progress = (float)fadeOutElapsed / (float)this.fadeOutTime;
            return 1.0F - 0.3F * easeInCubic(Math.min(1.0F, progress));
         }
      }

      /**
       * Maps 0 to 0 and 1 to 1, changing fastest at the start; 0.5 gives 0.875.
       */
      private static float easeOutCubic(float t) {
         return 1.0F - (float)Math.pow(1.0F - t, 3.0);
      }

      /**
       * Maps 0 to 0 and 1 to 1, changing slowest at the start; 0.5 gives 0.125.
       */
      private static float easeInCubic(float t) {
         return t * t * t;
      }

      /**
       * f(0) = 1 - 2.70158 + 1.70158 = 0 and f(1) = 1. In between it overshoots, peaking near 1.10
       * at t ≈ 0.58 before settling at 1.
       */
      private static float easeOutBack(float t) {
         float overshoot = 1.70158F;
         return 1.0F + (overshoot + 1.0F) * (float)Math.pow(t - 1.0F, 3.0) + overshoot * (float)Math.pow(t - 1.0F, 2.0);
      }
   }

   // Caches a resolved link (or the error that resolving it raised) per slot.
   private static final class Linkage {
      /**
       * One slot per helper, indices 0 to 14. A null cell means not yet linked; once set, a cell
       * is never replaced.
       */
      static final AtomicReferenceArray<HitmarkerOverlay.Linkage> cells = new AtomicReferenceArray<>(15);
      final Object value;
      final LinkageError error;

      /**
       * Either value is the linked object and error is null, or error is set and value is null.
       */
      Linkage(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      /**
       * Only the first Linkage stored for a cell survives. Returning the cell's contents, not the
       * new object, makes racing callers agree.
       */
      static HitmarkerOverlay.Linkage keep(int cell, Object value, LinkageError error) {
         cells.compareAndSet(cell, null, new HitmarkerOverlay.Linkage(value, error));
         return cells.get(cell);
      }

      Object get() {
         if (this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      /**
       * Invokes the bootstrap with (lookup, name, type, handle). A result that is not a CallSite,
       * or whose target type differs from arguments[2], raises an exception that the catch wraps
       * in BootstrapMethodError. Because that is a LinkageError, the callers cache it.
       */
      static Object site(MethodHandle bootstrap, Object... arguments) {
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
       * Requires a bootstrap with at least two parameters and a Lookup first. Its result is then
       * passed through an identity handle for the class in arguments[2], which converts it to that
       * type. Other Errors propagate unchanged.
       */
      static Object constant(MethodHandle bootstrap, Object... arguments) {
         try {
            if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
               throw new BootstrapMethodError();
            } else {
               return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      /**
       * Returns a LinkageError cause as is. Otherwise it maps IllegalAccessException,
       * NoSuchMethodException and NoSuchFieldException to the matching Error, defaulting to
       * IncompatibleClassChangeError. The original cause, or the exception itself, is attached.
       */
      static LinkageError failure(ReflectiveOperationException thrown) {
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
       * The cast to T is erased, so the throwable is thrown unwrapped even if it is checked. The
       * RuntimeException return type lets callers write throw pass(...) although the method never
       * returns.
       */
      @SuppressWarnings("unchecked")
      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T)thrown;
      }
   }
}
