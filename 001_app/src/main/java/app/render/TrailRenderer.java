/*
 * Keeps a list of timestamped player positions and draws each one in the world as a ring that
 * widens and fades over a configurable lifetime. Positions come from the PlayerContext event
 * handler or from recordPlayer, and each one stores the color chosen at that moment. onInit drops
 * entries older than the lifetime, and renderPoints turns each entry's age into a 0 to 1 progress
 * that drawSegment uses for radius and alpha. The strings passed to the settings and to the
 * superclass come from the decryptSite methods, which link a CallSite once through LinkageCell and
 * then invoke it.
 */
package app.render;

import java.awt.Color;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.minecraft.class_1657;
import net.minecraft.class_243;
import net.minecraft.class_310;

import unnamed.BootstrapHost;
import unnamed.StringDecoder;

public class TrailRenderer extends Module3 {
   /**
    * Number of arcs in each ring; with 48 arcs the angle step is 2π/48, that is 7.5 degrees per
    * arc.
    */
   private static final int SEGMENT_COUNT = 48;
   /**
    * Kept in insertion order with no de-duplication; entries are only removed by onInit, so the
    * list grows between calls to it.
    */
   private final List<TrailPoint> points = new ArrayList<>();
   /**
    * Field initializers call the decryptSite methods at construction time, which works because the
    * static keys array is set when the class is initialized, before any instance exists.
    */
   private final ColorSetting colorSetting = this.registerSetting(new ColorSetting(decryptSite0(""), decryptSite1(""), new Color(0, 170, 255, 255)));
   private final NumberSetting lifetimeSetting = this.registerSetting(
      new NumberSetting(decryptSite2(""), decryptSite3(""), 1.0, 0.2F, 3.0, 0.1F)
   );
   private final NumberSetting widthSetting = this.registerSetting(
      new NumberSetting(decryptSite4(""), decryptSite5(""), 1.0, 0.3F, 3.0, 0.05F)
   );
   /**
    * Each entry is combined with a fresh StringDecoder.nextKey() result while the class
    * initializes, so the order of these calls to nextKey matters; decryptString reads keys[0].
    */
   private static int[] keys = {
      0x7c12b2bb ^ StringDecoder.nextKey() ^ 0xb84f7817,
      0x7cd5dc39 ^ StringDecoder.nextKey() ^ 0xf560589d,
      0x61020e49 ^ StringDecoder.nextKey() ^ 0xa846246,
      0x6b62abee ^ StringDecoder.nextKey() ^ 0xb84f77b5
   };

   public TrailRenderer() {
      // The display name comes from decryptSite6, which uses linkage cell 8.
      super(decryptSite6(""), "", ModuleCategory3.VISUAL);
   }

   @Override
   public void onInit(class_310 client) {
      // When client.field_1687 is null the whole trail is discarded, so points from before that
      // state are never drawn later.
      if (client.field_1687 == null) {
         this.points.clear();
      } else {
         // Drop points older than the configured lifetime
         long lifetime = (long)(this.lifetimeSetting.getFloatValue() * 1000.0F);
         long now = System.currentTimeMillis();
         Iterator<TrailPoint> iterator = this.points.iterator();

         while (iterator.hasNext()) {
            // An entry survives only while its age is at most the lifetime; with a 1000 ms
            // lifetime, a point aged 1001 ms is removed.
            if (now - iterator.next().time > lifetime) {
               iterator.remove();
            }
         }
      }
   }

   @EventHandler2
   private void recordEntity(PlayerContext context) {
      class_243 pos = context.getPlayer().method_73189();
      // The color is fixed when the point is recorded, so changing the color setting later does
      // not recolor existing points; listed players get the gradient color at full alpha instead.
      int color = ArmorChecks.isPlayerListed(context.getPlayer()) ? ColorUtils.getGradientWithAlpha(255) : this.colorSetting.getValue().getRGB();
      this.points.add(new TrailPoint(pos.field_1352, pos.field_1351, pos.field_1350, System.currentTimeMillis(), color));
   }

   /**
    * Public counterpart of the event handler with the same color rule; a null player is ignored.
    */
   public void recordPlayer(class_1657 player) {
      if (player != null) {
         class_243 pos = player.method_73189();
         int color = ArmorChecks.isPlayerListed(player) ? ColorUtils.getGradientWithAlpha(255) : this.colorSetting.getValue().getRGB();
         this.points.add(new TrailPoint(pos.field_1352, pos.field_1351, pos.field_1350, System.currentTimeMillis(), color));
      }
   }

   @EventHandler2
   private void renderPoints(RenderContext renderEvent) {
      // Does nothing while the list is empty or mc.field_1687 is null.
      if (!this.points.isEmpty() && mc.field_1687 != null) {
         long lifetime = (long)(this.lifetimeSetting.getFloatValue() * 1000.0F);
         long now = System.currentTimeMillis();

         for (TrailPoint point : this.points) {
            // Age as a fraction of the lifetime, for example 250 ms of 1000 ms gives 0.25; the
            // clamps below keep it in 0 to 1, so a point aged 1500 ms draws as 1.0 until onInit
            // removes it.
            float progress = (float)(now - point.time) / (float)lifetime;
            if (progress < 0.0F) {
               progress = 0.0F;
            }

            if (progress > 1.0F) {
               progress = 1.0F;
            }

            this.drawSegment(point, progress, point.color);
         }
      }
   }

   // Draws an expanding, fading ring around the point
   private void drawSegment(TrailPoint point, float progress, int color) {
      // Radius grows with the square root of progress, fast at first and slower later; with width
      // 1.0 and progress 0.25 the radius is 0.5 and fade is 0.75.
      float width = this.widthSetting.getFloatValue() * (float)Math.sqrt(progress);
      float fade = 1.0F - progress;
      // Thickness of the ring band; the inner edge of each quad sits this far inside the outer
      // radius.
      double offset = 0.06;
      double angleStep = Math.PI * 2 / SEGMENT_COUNT;
      // Raised slightly above the recorded height so the ring is drawn just above the surface
      // under the player.
      double baseY = point.y + 0.02;

      for (int i = 0; i < SEGMENT_COUNT; i++) {
         double angle0 = i * angleStep;
         double angle1 = (i + 1) * angleStep;
         class_243 innerBottom = this.circlePoint(point.x, baseY, point.z, width - offset, angle0);
         class_243 innerTop = this.circlePoint(point.x, baseY, point.z, width, angle0);
         class_243 outerTop = this.circlePoint(point.x, baseY, point.z, width, angle1);
         class_243 outerBottom = this.circlePoint(point.x, baseY, point.z, width - offset, angle1);
         // Brightness factor between 0.75 and 1.0 that peaks three times per revolution because
         // the angle is tripled inside the sine.
         float rainbow = 0.75F + 0.25F * (0.5F + 0.5F * (float)Math.sin(angle0 * 3.0));
         int colorOuter = ColorUtil2.multiplyAlpha(color, rainbow * fade);
         // Alpha multiplied by zero makes the inner edge transparent, so each quad fades from
         // clear on the inside to colorOuter on the outside.
         int colorInner = ColorUtil2.multiplyAlpha(color, 0.0F);
         // Vertex colors are given in the same order as the corners: inner edge clear and outer
         // edge colored.
         LineRenderer.addGradientQuad(innerBottom, innerTop, outerTop, outerBottom, colorInner, colorOuter, colorOuter, colorInner, true);
         // A thin outline along the outer radius, lifted another 0.004 so it sits above the quads,
         // with alpha 0.85 times the fade.
         LineRenderer.addLine(
            this.circlePoint(point.x, baseY + 0.004, point.z, width, angle0),
            this.circlePoint(point.x, baseY + 0.004, point.z, width, angle1),
            ColorUtil2.multiplyAlpha(color, 0.85F * fade),
            1.5F,
            true
         );
      }
   }

   private class_243 circlePoint(double x, double y, double z, double radius, double angle) {
      // Angle zero points along +z and angles turn toward +x; for example radius 1 at angle π/2
      // gives x+1 with z unchanged.
      return new class_243(x + radius * Math.sin(angle), y, z + radius * Math.cos(angle));
   }

   /**
    * Target of every call site linked below; it passes keys[0] and a value derived from
    * StringDecoder.nextKey() to StringDecoder.decodeString.
    */
   private static String decryptString(String s) {
      return StringDecoder.decodeString(s, keys[0], 0x229ca08d ^ StringDecoder.nextKey() ^ 0x4edeb0ec);
   }

   // Lazily links the decryption call site and invokes it
   private static String decryptSite0(String text) {
      // Cell 0 holds this site; a null entry means linking has not been tried yet.
      LinkageCell linked = LinkageCell.cells.get(0);
      if (linked == null) {
         try {
            // The bootstrap receives a lookup, a name, the (String)String type and the
            // decryptString handle, and LinkageCell.bootstrap rejects any result whose target type
            // differs from that type.
            linked = LinkageCell.keep(0, LinkageCell.bootstrap(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), decryptHandle()), null);
         } catch (LinkageError error) {
            // A linking failure is cached as well, so every later call rethrows the same error
            // instead of retrying.
            linked = LinkageCell.keep(0, null, error);
         }
      }

      try {
         // invokeExact needs the call to match (String)String exactly, which the cast and the
         // single String argument provide.
         return (String)((CallSite)linked.get()).getTarget().invokeExact(text);
      } catch (Throwable thrown) {
         // Rethrows the target's exception unchanged, checked or not, without wrapping it.
         throw LinkageCell.pass(thrown);
      }
   }

   /**
    * Cell 1 caches the static bootstrap method on BootstrapHost, looked up by name with the
    * bootstrapType signature.
    */
   private static MethodHandle bootstrapHandle() {
      LinkageCell linked = LinkageCell.cells.get(1);
      if (linked == null) {
         try {
            linked = LinkageCell.keep(1, MethodHandles.lookup().findStatic(BootstrapHost.class, "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", bootstrapType()), null);
         } catch (ReflectiveOperationException error) {
            // Reflective failures are converted to the matching LinkageError subtype before
            // caching.
            linked = LinkageCell.keep(1, null, LinkageCell.failure(error));
         } catch (LinkageError error) {
            linked = LinkageCell.keep(1, null, error);
         }
      }

      return (MethodHandle)linked.get();
   }

   /**
    * Signature of a standard invokedynamic bootstrap with one extra MethodHandle argument,
    * returning a CallSite.
    */
   private static MethodType bootstrapType() {
      Class<?>[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class, MethodHandle.class};
      return MethodType.methodType(CallSite.class, parameters);
   }

   private static MethodType stringType() {
      Class<?>[] parameters = new Class[]{String.class};
      return MethodType.methodType(String.class, parameters);
   }

   /**
    * Cell 2 caches the handle to decryptString, which every call site uses as its target.
    */
   private static MethodHandle decryptHandle() {
      LinkageCell linked = LinkageCell.cells.get(2);
      if (linked == null) {
         try {
            linked = LinkageCell.keep(2, MethodHandles.lookup().findStatic(TrailRenderer.class, "decryptString", stringType()), null);
         } catch (ReflectiveOperationException error) {
            linked = LinkageCell.keep(2, null, LinkageCell.failure(error));
         } catch (LinkageError error) {
            linked = LinkageCell.keep(2, null, error);
         }
      }

      return (MethodHandle)linked.get();
   }

   /**
    * Same steps as decryptSite0, using cell 3.
    */
   private static String decryptSite1(String text) {
      LinkageCell linked = LinkageCell.cells.get(3);
      if (linked == null) {
         try {
            linked = LinkageCell.keep(3, LinkageCell.bootstrap(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), decryptHandle()), null);
         } catch (LinkageError error) {
            linked = LinkageCell.keep(3, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(text);
      } catch (Throwable thrown) {
         throw LinkageCell.pass(thrown);
      }
   }

   /**
    * Same steps as decryptSite0, using cell 4.
    */
   private static String decryptSite2(String text) {
      LinkageCell linked = LinkageCell.cells.get(4);
      if (linked == null) {
         try {
            linked = LinkageCell.keep(4, LinkageCell.bootstrap(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), decryptHandle()), null);
         } catch (LinkageError error) {
            linked = LinkageCell.keep(4, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(text);
      } catch (Throwable thrown) {
         throw LinkageCell.pass(thrown);
      }
   }

   /**
    * Same steps as decryptSite0, using cell 5.
    */
   private static String decryptSite3(String text) {
      LinkageCell linked = LinkageCell.cells.get(5);
      if (linked == null) {
         try {
            linked = LinkageCell.keep(5, LinkageCell.bootstrap(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), decryptHandle()), null);
         } catch (LinkageError error) {
            linked = LinkageCell.keep(5, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(text);
      } catch (Throwable thrown) {
         throw LinkageCell.pass(thrown);
      }
   }

   /**
    * Same steps as decryptSite0, using cell 6.
    */
   private static String decryptSite4(String text) {
      LinkageCell linked = LinkageCell.cells.get(6);
      if (linked == null) {
         try {
            linked = LinkageCell.keep(6, LinkageCell.bootstrap(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), decryptHandle()), null);
         } catch (LinkageError error) {
            linked = LinkageCell.keep(6, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(text);
      } catch (Throwable thrown) {
         throw LinkageCell.pass(thrown);
      }
   }

   /**
    * Same steps as decryptSite0, using cell 7.
    */
   private static String decryptSite5(String text) {
      LinkageCell linked = LinkageCell.cells.get(7);
      if (linked == null) {
         try {
            linked = LinkageCell.keep(7, LinkageCell.bootstrap(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), decryptHandle()), null);
         } catch (LinkageError error) {
            linked = LinkageCell.keep(7, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(text);
      } catch (Throwable thrown) {
         throw LinkageCell.pass(thrown);
      }
   }

   /**
    * Same steps as decryptSite0, using cell 8.
    */
   private static String decryptSite6(String text) {
      LinkageCell linked = LinkageCell.cells.get(8);
      if (linked == null) {
         try {
            linked = LinkageCell.keep(8, LinkageCell.bootstrap(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), decryptHandle()), null);
         } catch (LinkageError error) {
            linked = LinkageCell.keep(8, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(text);
      } catch (Throwable thrown) {
         throw LinkageCell.pass(thrown);
      }
   }

   /**
    * Fixed snapshot of one recorded position, with its time in milliseconds from
    * System.currentTimeMillis and its packed ARGB color.
    */
   private static class TrailPoint {
      public final double x;
      public final double y;
      public final double z;
      public final long time;
      public final int color;

      public TrailPoint(double x, double y, double z, long time, int color) {
         this.x = x;
         this.y = y;
         this.z = z;
         this.time = time;
         this.color = color;
      }
   }

   private static final class LinkageCell {
      /**
       * Slots 0 and 3 to 8 hold call sites, slot 1 the bootstrap handle and slot 2 the
       * decryptString handle.
       */
      static final AtomicReferenceArray<LinkageCell> cells = new AtomicReferenceArray<>(9);
      /**
       * Exactly one of value and error is meaningful: get throws the error when it is set and
       * otherwise returns the value.
       */
      final Object value;
      final LinkageError error;

      LinkageCell(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static LinkageCell keep(int cell, Object value, LinkageError error) {
         // Only the first cell stored for a slot is kept, so threads that race to link the same
         // slot all end up reading the same result.
         cells.compareAndSet(cell, null, new LinkageCell(value, error));
         return cells.get(cell);
      }

      Object get() {
         if (this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      static Object bootstrap(MethodHandle bootstrap, Object... arguments) {
         try {
            // The arguments array is lookup, name, type and extra handle, so arguments[2] below is
            // the expected call type.
            Object made = bootstrap.invokeWithArguments(arguments);
            if (!(made instanceof CallSite)) {
               throw new ClassCastException();
            } else if (!((CallSite)made).getTarget().type().equals(arguments[2])) {
               throw new WrongMethodTypeException();
            } else {
               return made;
            }
         } catch (Error error) {
            // Errors pass through unchanged and any other throwable is wrapped in
            // BootstrapMethodError.
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static Object constant(MethodHandle bootstrap, Object... arguments) {
         try {
            // Accepts only a bootstrap whose first parameter is a Lookup and that takes at least
            // two parameters; its result is passed through an identity handle of the type in
            // arguments[2], which casts it to that type.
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
       * A LinkageError cause is returned as is; otherwise the exception type is mapped, with
       * IncompatibleClassChangeError as the default for unmatched types.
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

            // The new error's cause is the original cause when there is one, else the reflective
            // exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
         }
      }

      // Rethrows any throwable without declaring it
      @SuppressWarnings("unchecked")
      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         // The RuntimeException return type lets callers write throw pass(...), but this method
         // always throws and never returns.
         throw (T) thrown;
      }
   }
}
