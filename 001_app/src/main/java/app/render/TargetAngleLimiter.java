package app.render;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.minecraft.class_1297;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_3532;

import unnamed.BootstrapHost;
import unnamed.StringDecoder;

public class TargetAngleLimiter extends AngleLimiter {
   private Angle lastAngle = Angle.ZERO;
   private int targetId = -1;
   private boolean hasTarget;
   private static int[] keys = {0x8db12813 ^ StringDecoder.seed() ^ 0xb744273e,
         0xd8ce186a ^ StringDecoder.seed() ^ 0x504554f6,
         0xa60154c3 ^ StringDecoder.seed() ^ 0x542dcff3,
         0x6171860 ^ StringDecoder.seed() ^ 0xa6db48c4};
   public static final TargetAngleLimiter INSTANCE = new TargetAngleLimiter();

   public TargetAngleLimiter() {
      super(decryptSite(""));
   }

   // Keeps the locked angle while the same target stays valid; otherwise locks onto the given entity.
   @Override
   public Angle limitAngleChange(Angle currentAngle, Angle targetAngle, class_243 targetPos, class_1297 target) {
      AuraModule aura = AuraModule.getInstance();
      class_310 client = class_310.method_1551();
      if (aura != null && client != null && client.field_1724 != null && target != null && target.method_5805()) {
         if (this.hasTarget && this.targetId == target.method_5628() && this.isValidTarget(aura, target)) {
            return this.lastAngle;
         }
         this.updateTarget(aura, target);
         return this.lastAngle;
      } else {
         this.clearTarget();
         return currentAngle;
      }
   }

   private void updateTarget(AuraModule aura, class_1297 target) {
      this.lastAngle = this.computeAimAngle(target);
      this.targetId = target.method_5628();
      this.hasTarget = true;
   }

   private boolean isValidTarget(AuraModule aura, class_1297 target) {
      class_310 client = class_310.method_1551();
      if (client != null && client.field_1724 != null) {
         if (client.field_1724.method_5739(target) > aura.getAttackRange()) {
            return false;
         } else {
            ClipResult selected = aura.getSelectedTarget();
            return selected != null && selected.matches(aura.findTarget(), 1);
         }
      } else {
         return false;
      }
   }

   private void clearTarget() {
      this.hasTarget = false;
      this.targetId = -1;
      this.lastAngle = Angle.ZERO;
   }

   // Aims at the target's x/z with a height clamped into its bounding box.
   private Angle computeAimAngle(class_1297 target) {
      class_310 client = class_310.method_1551();
      if (client != null && client.field_1724 != null) {
         class_243 eyePos = client.field_1724.method_33571();
         class_238 box = target.method_5829();
         double height = class_3532.method_15350(client.field_1724.method_23318(), target.method_23320(), 0.5);
         class_243 aimPoint = new class_243(target.method_23317(), class_3532.method_15350(height, box.field_1322, box.field_1325), target.method_23321());
         return AngleMath.fromDirection(aimPoint.method_1020(eyePos));
      } else {
         return Angle.ZERO;
      }
   }

   @Override
   public class_243 randomValue() {
      return class_243.field_1353;
   }

   private static String decryptString(String value) {
      return StringDecoder.decodeString(value, keys[0], 0x6B94F946 ^ StringDecoder.seed() ^ 0xCC8920F8);
   }

   private static String decryptSite(String value) {
      CallSiteCell linked = CallSiteCell.cells.get(0);
      if (linked == null) {
         try {
            linked = CallSiteCell.keep(0, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), siteHandle()), null);
         } catch (LinkageError error) {
            linked = CallSiteCell.keep(0, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(value);
      } catch (Throwable thrown) {
         throw CallSiteCell.pass(thrown);
      }
   }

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

   private static MethodType bootstrapType() {
      Class[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class, MethodHandle.class};
      return MethodType.methodType(CallSite.class, parameters);
   }

   private static MethodType stringType() {
      Class[] parameters = new Class[]{String.class};
      return MethodType.methodType(String.class, parameters);
   }

   private static MethodHandle siteHandle() {
      CallSiteCell linked = CallSiteCell.cells.get(2);
      if (linked == null) {
         try {
            linked = CallSiteCell.keep(2, MethodHandles.lookup().findStatic(TargetAngleLimiter.class, "decryptString", stringType()), null);
         } catch (ReflectiveOperationException error) {
            linked = CallSiteCell.keep(2, null, CallSiteCell.failure(error));
         } catch (LinkageError error) {
            linked = CallSiteCell.keep(2, null, error);
         }
      }

      return (MethodHandle)linked.get();
   }

   // Lazily linked call sites and method handles, cached once per slot.
   private static final class CallSiteCell {
      final Object value;
      final LinkageError error;
      static final AtomicReferenceArray<CallSiteCell> cells = new AtomicReferenceArray<>(3);

      CallSiteCell(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static CallSiteCell keep(int cell, Object value, LinkageError error) {
         cells.compareAndSet(cell, null, new CallSiteCell(value, error));
         return cells.get(cell);
      }

      Object get() {
         if (this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      static Object site(MethodHandle bootstrap, Object... arguments) {
         try {
            Object made = bootstrap.invokeWithArguments(arguments);
            if (!(made instanceof CallSite)) {
               throw new ClassCastException();
            } else {
               MethodType type = ((CallSite)made).getTarget().type();
               if (!type.equals(arguments[2])) {
                  throw new WrongMethodTypeException();
               } else {
                  return made;
               }
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static Object constant(MethodHandle bootstrap, Object... arguments) {
         try {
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

      @SuppressWarnings("unchecked")
      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T) thrown;
      }
   }
}
