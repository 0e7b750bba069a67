/*
 * Limits how far an angle moves per call: limitAngleChange takes the difference between the
 * current and target angles, scales yaw and pitch by a stored factor, and adds the steps onto the
 * current angle. The constructor gets the string it passes to the superclass from decryptSite.
 * That method links a call site on first use by looking up a static method on BootstrapHost and
 * invoking it with a lookup, a name, a String-to-String type and a handle to decryptString, then
 * calls the site's target. The nested Linkage class caches each lookup result or error in one of
 * three atomic cells, so later calls reuse the first outcome.
 */
package app.render;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.minecraft.class_1297;
import net.minecraft.class_243;
import net.minecraft.class_3532;

import unnamed.BootstrapHost;
import unnamed.StringDecoder;

public class AngleChangeLimiter extends AngleLimiter {
   /**
    * Step scale, set once in the constructor from the factor passed through
    * class_3532.method_15363 with bounds 0.05 and 1.0.
    */
   private final float title;
   /**
    * Combined with StringDecoder.seed() when the class initializes; only the first entry is read,
    * by decryptString.
    */
   private static int[] xorKeys = {
      0x2841d35b ^ StringDecoder.seed() ^ 0x2c3efcc1,
      0x6c24508b ^ StringDecoder.seed() ^ 0x61c2a06e,
      0x9a4b2e34 ^ StringDecoder.seed() ^ 0xbddc7914,
      0xc4e6626 ^ StringDecoder.seed() ^ 0xaf0f955c
   };

   public AngleChangeLimiter(float factor) {
      super(decryptSite(""));
      this.title = class_3532.method_15363(factor, 0.05F, 1.0F);
   }

   @Override
   public Angle limitAngleChange(Angle current, Angle target, class_243 position, class_1297 entity) {
      // Scaling the difference rather than the target makes each step a fraction of the remaining
      // distance: a yaw difference of 40 with title 0.25 gives a step of 10 and leaves 30 for the
      // next call.
      Angle delta = AngleMath.difference(current, target);
      float yawStep = delta.getYaw() * this.title;
      float pitchStep = delta.getPitch() * this.title;
      // Very small steps are not scaled so the rotation still reaches the target
      if (Math.abs(yawStep) < 0.01F) {
         yawStep = delta.getYaw();
      }

      // Pitch is checked on its own, so one axis can snap to the target while the other is still
      // being scaled.
      if (Math.abs(pitchStep) < 0.01F) {
         pitchStep = delta.getPitch();
      }

      return new Angle(current.getYaw() + yawStep, current.getPitch() + pitchStep);
   }

   @Override
   public class_243 randomValue() {
      // Returns the same class_243.field_1353 constant on every call rather than computing a
      // value.
      return class_243.field_1353;
   }

   private static String decryptString(String input) {
      // decryptHandle exposes this method, and it becomes the static argument given to the
      // bootstrap method.
      return StringDecoder.decodeString(input, xorKeys[0], 0x5b3421bb ^ StringDecoder.seed() ^ 0xfeb6f89f);
   }

   private static String decryptSite(String input) {
      // Cell 0 caches the linked call site; null means no attempt has been made yet.
      Linkage linkage = Linkage.cells.get(0);
      if (linkage == null) {
         try {
            // If two threads race here, keep stores only the first result and both threads use
            // that one.
            linkage = Linkage.keep(
               0,
               Linkage.site(
                  bootstrapHandle(),
                  MethodHandles.lookup(),
                  "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                  decryptType(),
                  decryptHandle()
               ),
               null
            );
         } catch (LinkageError error) {
            // A linking failure is cached too, so every later call rethrows the same error instead
            // of retrying.
            linkage = Linkage.keep(0, null, error);
         }
      }

      try {
         MethodHandle target = ((CallSite)linkage.get()).getTarget();
         // invokeExact needs the call shape to be exactly (String)String, which site has already
         // checked against the requested type.
         return (String)target.invokeExact(input);
      } catch (Throwable thrown) {
         // pass rethrows the original throwable unchanged, checked ones included, instead of
         // wrapping it.
         throw Linkage.pass(thrown);
      }
   }

   private static MethodHandle bootstrapHandle() {
      // Cell 1 holds the bootstrap handle, found by name on BootstrapHost with the type from
      // bootstrapType.
      Linkage linkage = Linkage.cells.get(1);
      if (linkage == null) {
         try {
            linkage = Linkage.keep(
               1,
               MethodHandles.lookup()
                  .findStatic(
                     BootstrapHost.class,
                     "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                     bootstrapType()
                  ),
               null
            );
         } catch (ReflectiveOperationException exception) {
            // Reflection failures become the matching LinkageError so that Linkage.get can throw
            // them unchecked.
            linkage = Linkage.keep(1, null, Linkage.failure(exception));
         } catch (LinkageError error) {
            linkage = Linkage.keep(1, null, error);
         }
      }

      return (MethodHandle)linkage.get();
   }

   private static MethodType bootstrapType() {
      // Bootstrap shape: lookup, name, type and one extra MethodHandle, returning a CallSite.
      Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class, MethodHandle.class};
      return MethodType.methodType(CallSite.class, parameters);
   }

   private static MethodType decryptType() {
      Class<?>[] parameters = new Class<?>[]{String.class};
      return MethodType.methodType(String.class, parameters);
   }

   private static MethodHandle decryptHandle() {
      // Cell 2 holds a handle to the private decryptString, which is reachable because the lookup
      // is created inside this class.
      Linkage linkage = Linkage.cells.get(2);
      if (linkage == null) {
         try {
            linkage = Linkage.keep(
               2,
               MethodHandles.lookup().findStatic(AngleChangeLimiter.class, "decryptString", decryptType()),
               null
            );
         } catch (ReflectiveOperationException exception) {
            linkage = Linkage.keep(2, null, Linkage.failure(exception));
         } catch (LinkageError error) {
            linkage = Linkage.keep(2, null, error);
         }
      }

      return (MethodHandle)linkage.get();
   }

   /**
    * Lazily resolved and cached link results, holding either a value or the error raised while linking.
    */
   private static final class Linkage {
      /**
       * Slot 0 holds the call site, slot 1 the bootstrap handle and slot 2 the decryptString
       * handle.
       */
      static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(3);
      final Object value;
      final LinkageError error;

      Linkage(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static Linkage keep(int cell, Object value, LinkageError error) {
         // compareAndSet fills only an empty cell, so the first stored outcome wins and the method
         // returns what the cell holds afterwards, which may not be the argument.
         cells.compareAndSet(cell, null, new Linkage(value, error));
         return cells.get(cell);
      }

      Object get() {
         // A stored error takes precedence and is thrown on every call.
         if (this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      static Object site(MethodHandle bootstrap, Object... arguments) {
         try {
            Object made = bootstrap.invokeWithArguments(arguments);
            // The result must be a CallSite whose target type equals arguments[2], the requested
            // MethodType.
            if (!(made instanceof CallSite callSite)) {
               throw new ClassCastException();
            } else if (!callSite.getTarget().type().equals(arguments[2])) {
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

      static Object constant(MethodHandle bootstrap, Object... arguments) {
         try {
            // Requires at least two parameters with Lookup first; the bootstrap result goes
            // through an identity handle for the class in arguments[2], which converts it to that
            // type.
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

      static LinkageError failure(ReflectiveOperationException thrown) {
         LinkageError error;
         // A LinkageError cause is reused directly; otherwise the exception kind picks the error,
         // and IncompatibleClassChangeError is the default.
         if (thrown.getCause() instanceof LinkageError cause) {
            error = cause;
         } else {
            error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) {
               error = new IllegalAccessError(thrown.getMessage());
            }

            if (thrown instanceof NoSuchMethodException) {
               error = new NoSuchMethodError(thrown.getMessage());
            }

            if (thrown instanceof NoSuchFieldException) {
               error = new NoSuchFieldError(thrown.getMessage());
            }

            // The new error's cause is the exception's own cause when there is one, and otherwise
            // the exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
         }

         return error;
      }

      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         // The unchecked cast lets any throwable escape without a throws clause; the
         // RuntimeException return type only lets callers write throw.
         throw (T)thrown;
      }
   }
}
