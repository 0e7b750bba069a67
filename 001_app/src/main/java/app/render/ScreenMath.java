/*
 * Static math helpers for client rendering: angle wrapping, interpolation, clamping, rounding,
 * random ranges, distances, rectangle hit tests, and projection of a world point to GUI-scaled
 * screen coordinates. The projection uses three shared static matrices that start as identity, so
 * worldToScreen is only meaningful once other code has filled them. A few helpers need text (the
 * range error message, the duration pattern and the constructor message). They get it through call
 * sites that are linked on first use, and each handle, or the failure from linking it, is cached
 * in its own CallSiteCache slot, 0 to 4. The private constructor throws, so the class is used only
 * statically.
 */
package app.render;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.concurrent.ThreadLocalRandom;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1297;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_3532;
import net.minecraft.class_4184;

import org.joml.Matrix4f;
import org.joml.Vector2f;
import org.joml.Vector3f;
import org.joml.Vector4f;
import org.lwjgl.opengl.GL11;

import unnamed.BootstrapHost;
import unnamed.StringDecoder;

@Environment(EnvType.CLIENT)
public final class ScreenMath implements GameAccessor {

   /**
    * These are shared and mutable; worldToScreen copies the projection and model-view matrices
    * before multiplying, so its calls leave them unchanged.
    */
   public static final Matrix4f projectionMatrix;
   public static final Matrix4f modelViewMatrix;
   public static final Matrix4f worldMatrix;

   /**
    * For example, position 100 and size 40 give 80.
    */
   public static float offsetFromCenter(float position, float size) {
      return position - size / 2.0F;
   }

   /**
    * Java's % keeps the sign of the dividend, so both corrections are needed: 540 becomes 180 and
    * then -180, and -190 becomes 170. Results fall in [-180, 180).
    */
   public static float wrapAngleDegrees(float degrees) {
      degrees %= 360.0F;
      if (degrees >= 180.0F) {
         degrees -= 360.0F;
      }

      if (degrees < -180.0F) {
         degrees += 360.0F;
      }

      return degrees;
   }

   /**
    * Subtracts the camera position to get camera-relative coordinates, transforms them by
    * worldMatrix, then projects them with projection times model-view against the current GL
    * viewport.
    */
   public static class_243 worldToScreen(class_243 target) {
      class_4184 camera = GameClient.method_1561().field_4686;
      int windowHeight = GameClient.method_22683().method_4507();
      int[] viewport = new int[4];
      GL11.glGetIntegerv(GL11.GL_VIEWPORT, viewport);
      Vector3f targetCoords = new Vector3f();
      double deltaX = target.field_1352 - camera.method_71156().field_1352;
      double deltaY = target.field_1351 - camera.method_71156().field_1351;
      double deltaZ = target.field_1350 - camera.method_71156().field_1350;
      Vector4f result = new Vector4f((float)deltaX, (float)deltaY, (float)deltaZ, 1.0F).mul(worldMatrix);
      Matrix4f projectionMatrix = new Matrix4f(ScreenMath.projectionMatrix);
      Matrix4f modelViewMatrix = new Matrix4f(ScreenMath.modelViewMatrix);
      // JOML project returns window coordinates with the origin at the bottom-left, so the y value
      // is flipped against the window height on the next line.
      projectionMatrix.mul(modelViewMatrix).project(result.x(), result.y(), result.z(), viewport, targetCoords);
      // x and y are divided by the GUI scale, and z keeps the projected depth unscaled.
      return new class_243((double)targetCoords.x / getGuiScale(), (double)((float)windowHeight - targetCoords.y) / getGuiScale(), (double)targetCoords.z);
   }

   public static double getGuiScale() {
      var window = GameClient.method_22683();
      return window.method_4495();
   }

   /**
    * Input 5 in [0, 10] mapped to [100, 200] gives 150. The result is not clamped, so 15 gives
    * 250. A zero input range returns outputMin instead of dividing by zero.
    */
   public static float mapValue(float input, float inputMin, float inputMax, float outputMin, float outputMax) {
      float inputRange = inputMax - inputMin;
      float outputRange = outputMax - outputMin;
      if (inputRange == 0.0F) {
         return outputMin;
      } else {
         float delta = input - inputMin;
         float ratio = delta / inputRange;
         return ratio * outputRange + outputMin;
      }
   }

   /**
    * Equal bounds pass; only a reversed range throws, and its message comes from
    * siteIllegalArgument.
    */
   private static void requireOrdered(double min, double max) {
      if (max < min) {
         throw new IllegalArgumentException(siteIllegalArgument(""));
      }
   }

   /**
    * With 3.14159 and 2 places, 314.159 rounds to 314 and the result is 3.14; a negative places
    * value rounds to tens, hundreds and so on.
    */
   public static double roundToPlaces(double value, int places) {
      double multiplier = Math.pow(10.0D, (double)places);
      long result = Math.round(value * multiplier);
      return (double)result / Math.pow(10.0D, (double)places);
   }

   /**
    * Not clamped: t 5 in [0, 10] gives 0.5, and t 15 gives 1.5.
    */
   public static float inverseLerp(float t, float a, float b) {
      return (t - a) / (b - a);
   }

   /**
    * Subtracts the player's position from the target's. Yaw is atan2(dz, dx) minus 90, so a target
    * straight along +z gives yaw 0 and one along +x gives -90. Pitch is the negated elevation
    * angle over the horizontal distance, so a target above the player gives a negative pitch. Yaw
    * is not wrapped and can reach -180 or below.
    */
   public static Vector2f getAnglesTo(class_1297 target) {
      class_243 diff = (new class_243(target.method_23317(), target.method_23318(), target.method_23321()))
              .method_1020(new class_243(GameClient.field_1724.method_23317(), GameClient.field_1724.method_23318(), GameClient.field_1724.method_23321()));
      double distance = Math.hypot(diff.field_1352, diff.field_1350);
      float yaw = (float)Math.toDegrees(Math.atan2(diff.field_1350, diff.field_1352)) - 90.0F;
      float pitch = (float)(-Math.toDegrees(Math.atan2(diff.field_1351, distance)));
      return new Vector2f(yaw, pitch);
   }

   public static float normalizeDegrees(float angle) {
      float normalized = angle % 360.0F;
      if (normalized >= 180.0F) {
         normalized -= 360.0F;
      }

      if (normalized < -180.0F) {
         normalized += 360.0F;
      }

      return normalized;
   }

   /**
    * A triangle over [0, 1]: 0.25 gives 0.5, 0.5 gives 1, 0.75 gives 0.5, and both 0 and 1 give 0.
    */
   public static float symmetricFactor(float value) {
      return (value > 0.5D ? 1.0F - value : value) * 2.0F;
   }

   /**
    * The result equals limit at factor 0 and currentValue at factor 1.
    */
   public static double lerpDouble(double limit, double currentValue, double lerpFactor) {
      return limit + lerpFactor * (currentValue - limit);
   }

   /**
    * The int cast truncates toward zero: 0 to 10 at t 0.55 gives 5.
    */
   public static int lerpInt(int low, int high, float t) {
      return low + (int)(t * (high - low));
   }

   public static float lerpFloat(float start, float end, float factor) {
      return start + factor * (end - start);
   }

   /**
    * Edges count as inside here, whereas isInsideRect excludes them.
    */
   public static boolean isPointInRect(double mouseX, double mouseY, float x, float y, float width, float height) {
      return mouseX >= x && mouseX <= (double)(x + width) && mouseY >= y && mouseY <= (double)(y + height);
   }

   /**
    * The order is reversed: t 0 gives b and t 1 gives a, so lerpVec also returns b at t 0.
    */
   public static double lerpDoubleReversed(double a, double b, double t) {
      return b + (a - b) * t;
   }

   public static class_243 lerpVec(class_243 a, class_243 b, float t) {
      double lerpedX = lerpDoubleReversed(a.method_10216(), b.method_10216(), (double)t);
      double lerpedY = lerpDoubleReversed(a.method_10214(), b.method_10214(), (double)t);
      double lerpedZ = lerpDoubleReversed(a.method_10215(), b.method_10215(), (double)t);
      return new class_243(lerpedX, lerpedY, lerpedZ);
   }

   public static double lerpDoubleRange(double progress, double start, double end) {
      return start + progress * (end - start);
   }

   public static int randomInt(int min, int max) {
      // Both bounds are inclusive: with 1 and 6, Math.random times 6 lies in [0, 6), and
      // truncation gives 0 to 5, so the result is 1 to 6.
      return min + (int)(Math.random() * (double)(max - min + 1));
   }

   public static boolean isInsideRect(float px, float py, float x, float y, float width, float height) {
      return px > x && px < x + width && py > y && py < y + height;
   }

   public static float randomFloat(float min, float max) {
      double random = Math.random();
      return (float)(random * (double)(max - min) + (double)min);
   }

   /**
    * Returns 0 while the cooldown has not passed delay. Otherwise it returns a value drawn in
    * float precision and restarts the cooldown, so at most one nonzero value is produced per
    * interval.
    */
   public static double randomDoubleAfter(double min, double max, long delay, Timer cooldown) {
      double result = 0.0;
      if (cooldown.hasElapsed(delay)) {
         result = (double)randomFloat((float)min, (float)max);
         cooldown.reset();
      }

      return result;
   }

   public static float lerpWithFrameDelta(float previous, float current, float factor) {
      float stepFactor = getFrameTimeStep();
      // Scaling by frame time keeps the blend rate steady across frame rates: at 60 fps, factor 6
      // gives 0.1. The product is bounded by 0 and 1 through class_3532.method_15363, so a slow
      // frame cannot overshoot current.
      float clamped = class_3532.method_15363(stepFactor * factor, 0.0F, 1.0F);
      return previous * (1.0F - clamped) + current * clamped;
   }

   public static double randomDoubleBetween(double min, double max) {
      // Equal bounds return min exactly, and reversed bounds are swapped rather than rejected,
      // unlike randomDouble.
      if (min == max) {
         return min;
      } else {
         if (min > max) {
            double swap = min;
            min = max;
            max = swap;
         }

         return ThreadLocalRandom.current().nextDouble() * (max - min) + min;
      }
   }

   public static float randomFloatBetween(float min, float max) {
      return randomFloat(min, max);
   }

   public static double randomDouble(double min, double max) {
      requireOrdered(min, max);
      return min + ThreadLocalRandom.current().nextDouble() * (max - min);
   }

   public static float randomFloatChecked(float min, float max) {
      requireOrdered((double)min, (double)max);
      return min + ThreadLocalRandom.current().nextFloat() * (max - min);
   }

   public static double difference(double val1, double val2) {
      return val1 - val2;
   }

   public static float getFrameTimeStep() {
      float fps = GameClient.method_47599();
      // A non-positive frame rate, such as during startup, falls back to a step of 1.
      return fps > 0.0F ? 1.0F / fps : 1.0F;
   }

   /**
    * 3,725,000 ms gives 1 hour, 2 minutes and 5 seconds; the pattern that formats these three
    * values comes from siteFormat.
    */
   public static String formatDuration(long millis) {
      long hours = millis / 3600000L;
      long minutes = (millis % 3600000L) / 60000L;
      long seconds = (millis % 360000L % 60000L) / 1000L;
      return String.format(siteFormat(""), hours, minutes, seconds);
   }

   public static double roundDecimals(double num, int decimals) {
      double factor = Math.pow(10.0D, (double)decimals);
      return Math.round(num * factor) / factor;
   }

   public static double roundToStep(double value, double step) {
      // The value snaps to the nearest multiple of step and is then rounded half-up to 2 decimals:
      // 0.37 with step 0.25 gives round(1.48) = 1, so 0.25.
      double rounded = Math.round(value / step) * step;
      return (new BigDecimal(rounded)).setScale(2, RoundingMode.HALF_UP).doubleValue();
   }

   public static double roundToHundredths(double value) {
      return Math.round(value * 100.0D) / 100.0D;
   }

   public static double roundToStepHundredths(double value, double step) {
      return Math.round(Math.round(value / step) * step * 100.0D) / 100.0D;
   }

   /**
    * The argument order is (min, max, value); if min exceeds max, the outer Math.max makes the
    * result min.
    */
   public static double clampDouble(double min, double max, double value) {
      return Math.max(min, Math.min(max, value));
   }

   public static float clampFloat(float min, float max, float value) {
      return Math.max(min, Math.min(max, value));
   }

   public static int clampInt(int min, int max, int value) {
      return Math.max(min, Math.min(max, value));
   }

   public static double clampUnitDouble(double value) {
      return clampDouble(0.0D, 1.0D, value);
   }

   public static float clampUnitFloat(float value) {
      return clampFloat(0.0F, 1.0F, value);
   }

   public static double distance(double x1, double y1, double z1, double x2, double y2, double z2) {
      double dx = difference(x2, x1);
      double dy = difference(y2, y1);
      double dz = difference(z2, z1);
      // The sum of squares is cast to float before class_3532.method_15355, so the distance only
      // has float precision.
      return (double)class_3532.method_15355((float)(dx * dx + dy * dy + dz * dz));
   }

   public static double blockDistance(class_2338 pos1, class_2338 pos2) {
      double dx = difference((double)pos1.method_10263(), (double)pos2.method_10263());
      double dy = difference((double)pos1.method_10264(), (double)pos2.method_10264());
      double dz = difference((double)pos1.method_10260(), (double)pos2.method_10260());
      return (double)class_3532.method_15355((float)(dx * dx + dy * dy + dz * dz));
   }

   /**
    * The value is clamped before normalizing: 15 in [0, 10] becomes 10, the factor is 1, and the
    * result is whatever NumberLerp.lerp returns for end.
    */
   public static float interpolateClamped(float value, float min, float max, float start, float end) {
      float clampedValue = clampFloat(min, max, value);
      float factor = (clampedValue - min) / (max - min);
      return NumberLerp.lerp(start, end, factor).floatValue();
   }

   private ScreenMath() {
      throw new UnsupportedOperationException(siteUnsupported(""));
   }

   /**
    * Each entry mixes in a StringDecoder.nextKey() result taken during class initialization;
    * decryptString reads only entry 0.
    */
   private static final int[] xorKeys = new int[]{
           0xac9177e9 ^ StringDecoder.nextKey() ^ 0x1d666fae,
           0x6c052f88 ^ StringDecoder.nextKey() ^ 0xb52f34ee,
           0x80178181 ^ StringDecoder.nextKey() ^ 0xf4fb3c11,
           0xbd89f03d ^ StringDecoder.nextKey() ^ 0x66321bff
   };

   /**
    * Calls StringDecoder.decodeString with the input, xorKeys[0] and a second value that draws a
    * fresh nextKey() on every call.
    */
   private static String decryptString(String encrypted) {
      return StringDecoder.decodeString(encrypted, xorKeys[0], 0xa4f30f8e ^ StringDecoder.nextKey() ^ 0x20d4f521);
   }

   /**
    * Slot 0. The first call links a call site through the BootstrapHost bootstrap, passing the
    * lookup, a name, the (String)String type and a handle to decryptString. Later calls reuse the
    * cached site, or rethrow the cached linkage error, and invoke the site's target with input.
    */
   private static String siteIllegalArgument(String input) {
      CallSiteCache linked = CallSiteCache.cells.get(0);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringCallType(), selfHandle()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(0, (Object)null, error);
         }
      }

      try {
         // invokeExact needs the call to match (String)String exactly, which is why the result is
         // cast to String and the argument is a String.
         return (String)((CallSite)linked.get()).getTarget().invokeExact(input);
      } catch (Throwable thrown) {
         // Rethrows the original throwable unwrapped, checked ones included.
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Slot 1 holds the handle to the bootstrap method on BootstrapHost. Reflective failures are
    * converted to LinkageError, so every later call rethrows the same error.
    */
   private static MethodHandle bootstrapHandle() {
      CallSiteCache linked = CallSiteCache.cells.get(1);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(BootstrapHost.class, "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", bootstrapType()), (LinkageError)null);
         } catch (ReflectiveOperationException error) {
            linked = CallSiteCache.keep(1, (Object)null, CallSiteCache.failure(error));
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(1, (Object)null, error);
         }
      }

      return (MethodHandle)linked.get();
   }

   private static MethodType bootstrapType() {
      // The standard invokedynamic bootstrap parameters (Lookup, name, MethodType), plus one
      // MethodHandle as an extra argument, with a CallSite result.
      Class[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class, MethodHandle.class};
      return MethodType.methodType(CallSite.class, parameters);
   }

   /**
    * This type must match both invokeExact in the site helpers and the target-type check in
    * CallSiteCache.site.
    */
   private static MethodType stringCallType() {
      Class[] parameters = new Class[]{String.class};
      return MethodType.methodType(String.class, parameters);
   }

   private static MethodHandle selfHandle() {
      // Slot 2 holds the handle to decryptString, which is passed to the bootstrap.
      CallSiteCache linked = CallSiteCache.cells.get(2);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(2, MethodHandles.lookup().findStatic(ScreenMath.class, "decryptString", stringCallType()), (LinkageError)null);
         } catch (ReflectiveOperationException error) {
            linked = CallSiteCache.keep(2, (Object)null, CallSiteCache.failure(error));
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(2, (Object)null, error);
         }
      }

      return (MethodHandle)linked.get();
   }

   private static String siteFormat(String input) {
      // Slot 3, linked the same way as slot 0, supplies the formatDuration pattern.
      CallSiteCache linked = CallSiteCache.cells.get(3);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringCallType(), selfHandle()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(3, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(input);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static String siteUnsupported(String input) {
      // Slot 4, linked the same way, supplies the constructor's exception message.
      CallSiteCache linked = CallSiteCache.cells.get(4);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringCallType(), selfHandle()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(4, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(input);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   static {
      // This static block runs after the xorKeys initializer; each JOML Matrix4f starts as
      // identity.
      projectionMatrix = new Matrix4f();
      modelViewMatrix = new Matrix4f();
      worldMatrix = new Matrix4f();
   }

   // Lazily linked call sites and handles, each cached once in its own slot together with any linkage error.
   private static final class CallSiteCache {
      /**
       * Five slots, one per lazily resolved item, indexed 0 to 4 as used above.
       */
      static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(5);
      final Object value;
      final LinkageError error;

      CallSiteCache(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static CallSiteCache keep(int cell, Object value, LinkageError error) {
         // compareAndSet stores an entry only into an empty slot, and the slot is then read back,
         // so threads racing on first use all get the first stored entry.
         cells.compareAndSet(cell, (CallSiteCache)null, new CallSiteCache(value, error));
         return cells.get(cell);
      }

      /**
       * Throws the cached error on every call, so a failed link is never retried.
       */
      Object get() {
         if (this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      /**
       * arguments[2] is the expected MethodType. As in invokedynamic linkage, the result must be a
       * CallSite whose target has exactly that type. Errors propagate as they are, and any other
       * throwable is wrapped in BootstrapMethodError.
       */
      static Object site(MethodHandle bootstrap, Object... arguments) {
         try {
            Object made = bootstrap.invokeWithArguments(arguments);
            if (made instanceof CallSite) {
               if (!((CallSite)made).getTarget().type().equals(arguments[2])) {
                  throw new WrongMethodTypeException();
               } else {
                  return made;
               }
            } else {
               throw new ClassCastException();
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static Object constant(MethodHandle bootstrap, Object... arguments) {
         try {
            // Accepts only bootstraps with at least two parameters whose first is Lookup, and
            // adapts the result through an identity handle of the type in arguments[2].
            if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
               return MethodHandles.identity((Class)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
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
       * If the cause is already a LinkageError, it is returned as it is. Otherwise the exception
       * maps to a matching error: access to IllegalAccessError, a missing method to
       * NoSuchMethodError, a missing field to NoSuchFieldError, and anything else to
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
       * The unchecked generic cast lets any throwable leave without a throws clause. It never
       * returns normally, and the RuntimeException return type lets callers write throw pass(...)
       * so the compiler sees the path end.
       */
      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T)thrown;
      }
   }
}
