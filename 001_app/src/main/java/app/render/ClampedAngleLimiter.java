/*
 * Limits how far a rotation may move toward a target in one call, and gets the limiter's name from
 * a call site that is linked on first use. limitAngleChange splits the difference into yaw and
 * pitch, bounds each axis by its share of a 360-degree step, and adds the clamped delta to the
 * current rotation. The name comes from calling a bootstrap method on BootstrapHost with a handle
 * to the private decode method. The nested CallSiteLinker stores each linked object, or the
 * LinkageError from linking it, in an atomic cell so that later calls reuse it.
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

import unnamed.BootstrapHost;
import unnamed.StringDecoder;

public class ClampedAngleLimiter extends RotationLimiter {
   /**
    * Each word is mixed with StringDecoder.keySeed() during class initialization; decode reads
    * only the first entry.
    */
   private static int[] XOR_KEYS = {
      0x4b17e921 ^ StringDecoder.keySeed() ^ 0x4a726470,
      0x4dfc7691 ^ StringDecoder.keySeed() ^ 0x258687f0,
      0xcf6c6c50 ^ StringDecoder.keySeed() ^ 0xb115e342,
      0xcddbd20 ^ StringDecoder.keySeed() ^ 0x364cc92d
   };

   /**
    * The superclass name comes from call site cell 0, so the first construction triggers linking.
    * A linking failure surfaces here as the cached LinkageError.
    */
   public ClampedAngleLimiter() {
      super(limiterName(""));
   }

   /**
    * Returns current plus the difference from RotationUtil.difference, with each axis clamped; the
    * vec3d and entity arguments are not read.
    */
   @Override
   public Rotation limitAngleChange(Rotation current, Rotation target, class_243 vec3d, class_1297 entity) {
      Rotation delta = RotationUtil.difference(current, target);
      float deltaYaw = delta.getYaw();
      float deltaPitch = delta.getPitch();
      // This is the length of the difference taken as a 2D vector. Each absolute component is at
      // most d, so each ratio below lies between 0 and 1.
      float d = (float)Math.hypot(Math.abs(deltaYaw), Math.abs(deltaPitch));
      // a zero delta would otherwise divide 0 by 0
      float clampYaw = d == 0.0F ? 0.0F : Math.abs(deltaYaw / d) * 360.0F;
      float clampPitch = d == 0.0F ? 0.0F : Math.abs(deltaPitch / d) * 360.0F;
      // The clamp only bites when d exceeds 360. For yaw 30 and pitch 40, d is 50 and the bounds
      // are 0.6*360 = 216 and 0.8*360 = 288, so the full 30 and 40 are applied. For a zero
      // difference both bounds are 0 and current comes back unchanged.
      return new Rotation(
         current.getYaw() + Math.min(Math.max(deltaYaw, -clampYaw), clampYaw),
         current.getPitch() + Math.min(Math.max(deltaPitch, -clampPitch), clampPitch)
      );
   }

   /**
    * This limiter adds no random component: it returns a new class_243 built from three zeros on
    * every call.
    */
   @Override
   public class_243 randomValue() {
      return new class_243(0.0, 0.0, 0.0);
   }

   /**
    * This is the call site's extra handle target. It is private, so it is reachable only through
    * the handle that ownHandle finds with this class's own Lookup.
    */
   private static String decode(String value) {
      return StringDecoder.decodeString(
         value, XOR_KEYS[0], 0x40ba417c ^ StringDecoder.keySeed() ^ 0xfd460372
      );
   }

   /**
    * Cell 0 is filled once with a (String)String call site, or with the LinkageError from linking
    * it. Every later call then rethrows that same error instead of retrying. The argument is
    * passed straight to the call site target.
    */
   private static String limiterName(String value) {
      CallSiteLinker cl = ClampedAngleLimiter.CallSiteLinker.cells.get(0);
      if (cl == null) {
         try {
            cl = ClampedAngleLimiter.CallSiteLinker.keep(
               0,
               ClampedAngleLimiter.CallSiteLinker.link(
                  bootstrapHandle(), MethodHandles.lookup(),
                  "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                  stringType(), ownHandle()
               ),
               null
            );
         } catch (LinkageError error) {
            cl = ClampedAngleLimiter.CallSiteLinker.keep(0, null, error);
         }
      }

      try {
         // invokeExact needs exactly the (String)String shape. link has already checked that the
         // target type equals stringType().
         return (String)((CallSite)cl.get()).getTarget().invokeExact(value);
      } catch (Throwable thrown) {
         throw ClampedAngleLimiter.CallSiteLinker.pass(thrown);
      }
   }

   /**
    * Cell 1 caches the static bootstrap handle. A reflective lookup failure is converted to the
    * matching LinkageError before it is cached.
    */
   private static MethodHandle bootstrapHandle() {
      CallSiteLinker cl = ClampedAngleLimiter.CallSiteLinker.cells.get(1);
      if (cl == null) {
         try {
            cl = ClampedAngleLimiter.CallSiteLinker.keep(
               1,
               MethodHandles.lookup()
                  .findStatic(BootstrapHost.class,
                     "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                     bootstrapType()),
               null
            );
         } catch (ReflectiveOperationException error) {
            cl = ClampedAngleLimiter.CallSiteLinker.keep(1, null, ClampedAngleLimiter.CallSiteLinker.failure(error));
         } catch (LinkageError error) {
            cl = ClampedAngleLimiter.CallSiteLinker.keep(1, null, error);
         }
      }

      return (MethodHandle)cl.get();
   }

   private static MethodType bootstrapType() {
      Class<?>[] array;
      return MethodType.methodType(
         CallSite.class,
         array = new Class<?>[]{
            MethodHandles.Lookup.class, String.class, MethodType.class, MethodHandle.class
         }
      );
   }

   private static MethodType stringType() {
      Class<?>[] array;
      return MethodType.methodType(
         String.class, array = new Class<?>[]{String.class}
      );
   }

   private static MethodHandle ownHandle() {
      CallSiteLinker cl = ClampedAngleLimiter.CallSiteLinker.cells.get(2);
      if (cl == null) {
         try {
            cl = ClampedAngleLimiter.CallSiteLinker.keep(
               2,
               MethodHandles.lookup()
                  .findStatic(ClampedAngleLimiter.class, "decode", stringType()),
               null
            );
         } catch (ReflectiveOperationException error) {
            cl = ClampedAngleLimiter.CallSiteLinker.keep(2, null, ClampedAngleLimiter.CallSiteLinker.failure(error));
         } catch (LinkageError error) {
            cl = ClampedAngleLimiter.CallSiteLinker.keep(2, null, error);
         }
      }

      return (MethodHandle)cl.get();
   }

   private static final class CallSiteLinker {
      static final AtomicReferenceArray<ClampedAngleLimiter.CallSiteLinker> cells = new AtomicReferenceArray<>(3);
      final Object value;
      final LinkageError error;

      CallSiteLinker(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      /**
       * Only the first writer for an index wins. A racing caller's object is dropped and the
       * caller gets the stored one, so all threads see one value or one error.
       */
      static ClampedAngleLimiter.CallSiteLinker keep(int i, Object value, LinkageError error) {
         cells.compareAndSet(i, null, new ClampedAngleLimiter.CallSiteLinker(value, error));
         return cells.get(i);
      }

      Object get() {
         if (this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      /**
       * Invokes the bootstrap, then rejects a result that is not a CallSite or whose target type
       * differs from args[2], the requested type. Errors propagate unchanged, and any other
       * throwable is wrapped in BootstrapMethodError.
       */
      static Object link(MethodHandle bootstrap, Object... args) {
         try {
            Object cs = bootstrap.invokeWithArguments(args);
            if (!(cs instanceof CallSite)) {
               throw new ClassCastException();
            } else if (!((CallSite)cs).getTarget().type().equals(args[2])) {
               throw new WrongMethodTypeException();
            } else {
               return cs;
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static Object constant(MethodHandle bootstrap, Object... args) {
         try {
            if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
               throw new BootstrapMethodError();
            } else {
               return MethodHandles.identity((Class<?>)args[2]).invoke(bootstrap.invokeWithArguments(args));
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      /**
       * Maps a reflective failure to the linkage error of the same kind, defaulting to
       * IncompatibleClassChangeError. A cause that is already a LinkageError is returned as is;
       * otherwise the new error's cause is the underlying cause, or the exception itself if there
       * is none.
       */
      static LinkageError failure(ReflectiveOperationException cause) {
         if (cause.getCause() instanceof LinkageError) {
            return (LinkageError)cause.getCause();
         } else {
            IncompatibleClassChangeError e = new IncompatibleClassChangeError(cause.getMessage());
            if (cause instanceof IllegalAccessException) {
               e = new IllegalAccessError(cause.getMessage());
            }

            if (cause instanceof NoSuchMethodException) {
               e = new NoSuchMethodError(cause.getMessage());
            }

            if (cause instanceof NoSuchFieldException) {
               e = new NoSuchFieldError(cause.getMessage());
            }

            e.initCause(cause.getCause() == null ? cause : cause.getCause());
            return e;
         }
      }

      /**
       * The cast to an erased type variable lets any throwable, checked ones included, be thrown
       * without wrapping; callers write throw pass(...) only to end the statement for the
       * compiler.
       */
      static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
         throw (T)throwable;
      }
   }
}
