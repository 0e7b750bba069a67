package app.render;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.ThreadLocalRandom;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.minecraft.class_1268;
import net.minecraft.class_1297;
import net.minecraft.class_1675;
import net.minecraft.class_1747;
import net.minecraft.class_1750;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_310;
import net.minecraft.class_3726;
import net.minecraft.class_3959;
import net.minecraft.class_3965;
import net.minecraft.class_746;

import rubidium.mixin.MinecraftClientAccessor;

import unnamed.BootstrapHost;
import unnamed.StringDecoder;

public class AutoPlaceHelper {
   public static boolean canUseItem(final class_310 client) {
      return tryUseItem(client, linkCall(""));
   }

   public static class_3965 getBlockHitResult(class_310 client) {
      return client.field_1765 != null && PlayerUtil.getCrosshairTarget(client).method_17783() == PlayerUtil.getBlockHitType() ? (class_3965)client.field_1765 : null;
   }

   private static boolean isValidTarget(class_746 player, class_1297 entity) {
      return entity != player && !entity.method_7325() && entity.method_5863();
   }

   // Checks that the eye lies on the outer side of the hit face of the block's shape.
   private static boolean isBlockInReach(class_1937 world, class_2338 pos, class_2680 state, class_2350 dir, class_243 eye) {
      class_265 shape = state.method_26218(world, pos);
      class_238 box = shape.method_1110() ? new class_238(pos) : shape.method_1107().method_996(pos);
      boolean reachable;
      switch (dir) {
         case field_11036:
            reachable = PlayerUtil.vecY(eye) >= box.field_1325;
            break;
         case field_11033:
            reachable = eye.field_1351 <= box.field_1322;
            break;
         case field_11043:
            reachable = PlayerUtil.vecZ(eye) <= box.field_1321;
            break;
         case field_11035:
            reachable = PlayerUtil.vecZ(eye) >= box.field_1324;
            break;
         case field_11039:
            reachable = PlayerUtil.vecX(eye) <= box.field_1323;
            break;
         case field_11034:
            reachable = PlayerUtil.vecX(eye) >= PlayerUtil.boxMaxX(box);
            break;
         default:
            throw new MatchException(null, null);
      }

      return reachable;
   }

   public static boolean tryUseItem(final class_310 client, String tag) {
      if (client.field_1724 != null && client.field_1687 != null && PlayerUtil.getInteractionManager(client) != null) {
         if (PlayerUtil.getCurrentScreen(client) != null) {
            return false;
         } else if (PlayerUtil.getCrosshairTarget(client) == null) {
            return false;
         } else {
            ThreadLocalRandom.current().nextInt(15);
            if (client.field_1765.method_17783() == PlayerUtil.getBlockHitType()) {
               ThreadLocalRandom.current().nextInt(6);
               class_1799 stack = client.field_1724.method_5998(PlayerUtil.getUseHand());
               if (!stack.method_7960() && stack.method_45435(PlayerUtil.getWorld(client).method_45162())) {
                  ThreadLocalRandom.current().nextInt(16);
                  if (PlayerUtil.getInteractionManager(client).method_2920() == PlayerUtil.getSpectatorMode()) {
                     return false;
                  } else {
                     ((MinecraftClientAccessor)client).rubidium$startUseItem();
                     return true;
                  }
               } else {
                  return false;
               }
            } else {
               return false;
            }
         }
      } else {
         return false;
      }
   }

   public static boolean canUseItemNow(final class_310 client) {
      if (PlayerUtil.getPlayer(client) != null && client.field_1687 != null && PlayerUtil.getInteractionManager(client) != null) {
         if (client.field_1755 != null) {
            return false;
         } else {
            ThreadLocalRandom.current().nextInt(15);
            if (PlayerUtil.getCrosshairTarget(client) != null && PlayerUtil.getCrosshairTarget(client).method_17783() == PlayerUtil.getBlockHitType()) {
               if (client.field_1724.method_6115()) {
                  return false;
               } else {
                  class_1799 stack = client.field_1724.method_5998(class_1268.field_5808);
                  return !stack.method_7960() && stack.method_45435(client.field_1687.method_45162());
               }
            } else {
               return false;
            }
         }
      } else {
         return false;
      }
   }

   public static BlockHitTarget findPlacementResult(class_1937 world, class_746 player, class_243 eye, float yaw, float pitch, class_1799 stack) {
      if (world != null && player != null && eye != null && stack != null && !stack.method_7960() && stack.method_7909() instanceof class_1747) {
         class_1747 blockItem = (class_1747)stack.method_7909();
         if (stack.method_45435(world.method_45162()) && player.method_31549().field_7476) {
            double reach = player.method_55754();
            class_243 look = RaycastUtil.rotationToVector(pitch, yaw);
            class_3959 context = new class_3959(eye, eye.method_1019(look.method_1021(reach)), class_3959.class_3960.field_17559, PlayerUtil.getFluidHandling(), player);
            class_3965 raw = world.method_17742(context);
            if (raw instanceof class_3965) {
               class_3965 closest = raw;
               if (closest.method_17783() == PlayerUtil.getBlockHitType() && !closest.method_17781()) {
                  class_2338 pos = closest.method_17777();
                  class_2680 state = world.method_8320(pos);
                  if (!PlacementUtil.isInteractive(state) && isBlockInReach(world, pos, state, closest.method_17780(), eye)) {
                     class_243 hitPos = closest.method_17784();
                     double dist = Math.min(player.method_55755(), eye.method_1022(hitPos));
                     if (dist > 1.0E-4) {
                        class_243 end = eye.method_1019(look.method_1021(dist));
                        class_238 searchBox = (new class_238(eye, end)).method_1014(1.0);
                        // An entity between the eye and the hit point blocks the placement.
                        if (class_1675.method_37226(world, player, eye, end, searchBox, (e) -> isValidTarget(player, e), 0.0F) != null) {
                           ThreadLocalRandom.current().nextInt(14);
                           return null;
                        }

                        ThreadLocalRandom.current().nextInt(9);
                     }

                     class_1750 pctx = blockItem.method_16356(new class_1750(player, class_1268.field_5808, stack, closest));
                     if (pctx != null && pctx.method_7716()) {
                        class_2338 placePos = pctx.method_8037();
                        if (world.method_31606(placePos)) {
                           return null;
                        } else {
                           class_2680 newState = blockItem.method_7711().method_9605(pctx);
                           return newState != null && newState.method_26184(world, placePos) && world.method_8628(newState, placePos, class_3726.method_16195(player)) ? new BlockHitTarget(closest, placePos, newState) : null;
                        }
                     } else {
                        return null;
                     }
                  } else {
                     return null;
                  }
               } else {
                  return null;
               }
            } else {
               return null;
            }
         } else {
            return null;
         }
      } else {
         return null;
      }
   }

   private static String decryptString(String encrypted) {
      return StringDecoder.decodeString(encrypted, keyTable[0], 0x1e878d32 ^ StringDecoder.xorKey() ^ 0x4465e54c);
   }

   private static int[] keyTable = new int[]{0x6cbc91fc ^ StringDecoder.xorKey() ^ 0xf0d7f1ea, 0x32ab0314 ^ StringDecoder.xorKey() ^ 0xb5385889, 0x1397a90c ^ StringDecoder.xorKey() ^ 0x103a47d3, 0xba788d1a ^ StringDecoder.xorKey() ^ 0xd099bf4f};

   // Links the call site once through the bootstrap method, then invokes its target.
   private static String linkCall(String value) {
      AutoPlaceHelper.BootstrapLink cell = AutoPlaceHelper.BootstrapLink.cells.get(0);
      if (cell == null) {
         try {
            cell = AutoPlaceHelper.BootstrapLink.keep(0, AutoPlaceHelper.BootstrapLink.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decryptType(), decryptHandle()), null);
         } catch (LinkageError error) {
            cell = AutoPlaceHelper.BootstrapLink.keep(0, null, error);
         }
      }

      try {
         return (String)((CallSite)cell.get()).getTarget().invokeExact(value);
      } catch (Throwable thrown) {
         throw AutoPlaceHelper.BootstrapLink.pass(thrown);
      }
   }

   private static MethodHandle bootstrapHandle() {
      AutoPlaceHelper.BootstrapLink cell = AutoPlaceHelper.BootstrapLink.cells.get(1);
      if (cell != null) {
         return (MethodHandle)cell.get();
      } else {
         try {
            cell = AutoPlaceHelper.BootstrapLink.keep(1, MethodHandles.lookup().findStatic(BootstrapHost.class, "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", bootstrapType()), null);
         } catch (ReflectiveOperationException error) {
            cell = AutoPlaceHelper.BootstrapLink.keep(1, null, AutoPlaceHelper.BootstrapLink.failure(error));
         } catch (LinkageError error) {
            cell = AutoPlaceHelper.BootstrapLink.keep(1, null, error);
         }

         return (MethodHandle)cell.get();
      }
   }

   private static MethodType bootstrapType() {
      Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class, MethodHandle.class};
      return MethodType.methodType(CallSite.class, parameters);
   }

   private static MethodType decryptType() {
      Class<?>[] parameters = new Class<?>[]{String.class};
      return MethodType.methodType(String.class, parameters);
   }

   private static MethodHandle decryptHandle() {
      AutoPlaceHelper.BootstrapLink cell = AutoPlaceHelper.BootstrapLink.cells.get(2);
      if (cell != null) {
         return (MethodHandle)cell.get();
      } else {
         try {
            cell = AutoPlaceHelper.BootstrapLink.keep(2, MethodHandles.lookup().findStatic(AutoPlaceHelper.class, "decryptString", decryptType()), null);
         } catch (ReflectiveOperationException error) {
            cell = AutoPlaceHelper.BootstrapLink.keep(2, null, AutoPlaceHelper.BootstrapLink.failure(error));
         } catch (LinkageError error) {
            cell = AutoPlaceHelper.BootstrapLink.keep(2, null, error);
         }

         return (MethodHandle)cell.get();
      }
   }

   private static final class BootstrapLink {
      static final AtomicReferenceArray<AutoPlaceHelper.BootstrapLink> cells = new AtomicReferenceArray<>(3);
      final Object value;
      final LinkageError error;

      BootstrapLink(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static AutoPlaceHelper.BootstrapLink keep(int slot, Object value, LinkageError error) {
         cells.compareAndSet(slot, null, new AutoPlaceHelper.BootstrapLink(value, error));
         return cells.get(slot);
      }

      Object get() {
         if (this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      static Object site(MethodHandle factory, Object... args) {
         try {
            Object site = factory.invokeWithArguments(args);
            if (!(site instanceof CallSite)) {
               throw new ClassCastException();
            } else if (!((CallSite)site).getTarget().type().equals(args[2])) {
               throw new WrongMethodTypeException();
            } else {
               return site;
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static Object constant(MethodHandle factory, Object... args) {
         try {
            if (factory.type().parameterCount() >= 2 && factory.type().parameterType(0) == MethodHandles.Lookup.class) {
               Object value = factory.invokeWithArguments(args);
               return MethodHandles.identity((Class<?>)args[2]).invoke(value);
            } else {
               throw new BootstrapMethodError();
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static LinkageError failure(ReflectiveOperationException reflective) {
         if (reflective.getCause() instanceof LinkageError) {
            return (LinkageError)reflective.getCause();
         } else {
            LinkageError error = new IncompatibleClassChangeError(reflective.getMessage());
            if (reflective instanceof IllegalAccessException) {
               error = new IllegalAccessError(reflective.getMessage());
            }

            if (reflective instanceof NoSuchMethodException) {
               error = new NoSuchMethodError(reflective.getMessage());
            }

            if (reflective instanceof NoSuchFieldException) {
               error = new NoSuchFieldError(reflective.getMessage());
            }

            error.initCause(reflective.getCause() == null ? reflective : reflective.getCause());
            return error;
         }
      }

      @SuppressWarnings("unchecked")
      static <T extends Throwable> RuntimeException pass(Throwable failure) throws T {
         throw (T)failure;
      }
   }
}
