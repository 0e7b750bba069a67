package app.render;

import java.awt.Color;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.minecraft.class_1657;
import net.minecraft.class_3532;
import net.minecraft.class_490;
import net.minecraft.class_5498;
import net.minecraft.class_742;

import unnamed.BootstrapHost;
import unnamed.StringDecoder;

public class GhostTriangleOverlay extends Module3 {
   private static final String textureLocation = "rubidium:textures/particles/ghost-triangle.png";
   private final NumberSetting angleSetting = this.registerSetting(new NumberSetting(decryptString0(""), decryptString1(""), 20.0, 1.0, 20.0, 0.5));
   private final NumberSetting sizeSetting = this.registerSetting(new NumberSetting(decryptString2(""), decryptString3(""), 15.0, 10.0, 25.0, 0.5));
   private final ColorSetting fillColor = this.registerSetting(new ColorSetting(decryptString4(""), decryptString5(""), new Color(0, 170, 255, 255)));
   private final ColorSetting outlineColor = this.registerSetting(new ColorSetting(decryptString6(""), decryptString7(""), new Color(0, 170, 255, 255)));
   private final BooleanSetting hideTeammates = this.registerSetting(new BooleanSetting(decryptString8(""), decryptString9(""), false));
   private final Tween4 radiusAnimation = new Tween4();
   private final Tween4 offsetXAnimation = new Tween4();
   private final Tween4 offsetYAnimation = new Tween4();
   private final Tween4 rotationAnimation = new Tween4();
   private final java.util.List<TrackedPlayer> trackedPlayers = new ArrayList<>();

   public GhostTriangleOverlay() {
      super(decryptString10(""), "", ModuleCategory3.RENDER);
   }

   @Override
   public void onDisable() {
      this.trackedPlayers.clear();
   }

   @EventHandler2(priority = Priority2.MONITOR)
   private void onRender(RenderEvent2 event) {
      if (GameClient2.field_1724 != null && GameClient2.field_1687 != null) {
         if (GameClient2.field_1690.method_31044() == class_5498.field_26664) {
            this.radiusAnimation.tick();
            this.offsetXAnimation.tick();
            this.offsetYAnimation.tick();
            this.rotationAnimation.tick();
            float targetRadius = 45.0F + this.angleSetting.getFloatValue();
            if (GameClient2.field_1755 instanceof class_490) {
               targetRadius += 80.0F;
            }

            if (GameClient2.field_1724.method_5715()) {
               targetRadius -= 20.0F;
            }

            if (this.isMoving()) {
               targetRadius += 10.0F;
            }

            float moveX = GameClient2.field_1724.field_3913.method_3128().field_1343;
            float moveZ = GameClient2.field_1724.field_3913.method_3128().field_1342;
            this.offsetXAnimation.startWith(moveX * 5.0F, 0.75, Easings2.EASE_OUT_EXPO, true);
            this.offsetYAnimation.startWith(moveZ * 5.0F, 0.75, Easings2.EASE_OUT_EXPO, true);
            this.rotationAnimation.startWith(GameClient2.field_1773.method_19418().method_19330(), 0.75, Easings2.EASE_OUT_EXPO, true);
            this.radiusAnimation.startWith(targetRadius, 1.0, Easings2.EASE_OUT_EXPO, true);

            for (GhostTriangleOverlay.TrackedPlayer trackedPlayer : this.trackedPlayers) {
               trackedPlayer.visible = false;
            }

            for (class_742 player : GameClient2.field_1687.method_18456()) {
               if (this.shouldTrack(player)) {
                  GhostTriangleOverlay.TrackedPlayer tracked = this.findTracked(player);
                  if (tracked == null) {
                     tracked = new GhostTriangleOverlay.TrackedPlayer(player);
                     this.trackedPlayers.add(tracked);
                  }

                  tracked.visible = true;
                  tracked.animation.startWith(1.0, 0.2, Easings2.EASE_OUT_CUBIC, true);
               }
            }

            // Fade out players no longer tracked and drop them once the fade has finished
            for (int i = this.trackedPlayers.size() - 1; i >= 0; i--) {
               GhostTriangleOverlay.TrackedPlayer tracked = this.trackedPlayers.get(i);
               if (!tracked.visible) {
                  tracked.animation.startWith(0.0, 0.2, Easings2.EASE_OUT_CUBIC, true);
                  if (tracked.animation.getFloatValue() <= 0.01F && !tracked.animation.isRunning()) {
                     this.trackedPlayers.remove(i);
                  }
               }
            }

            int width = GameClient2.method_22683().method_4486();
            int height = GameClient2.method_22683().method_4502();
            float centerX = width / 2.0F;
            float centerY = height / 2.0F;
            double rotation = this.rotationAnimation.getValue();
            double cos = (double)class_3532.method_15362((float)(rotation * (Math.PI / 180.0)));
            double sin = (double)class_3532.method_15374((float)(rotation * (Math.PI / 180.0)));

            for (GhostTriangleOverlay.TrackedPlayer tracked : this.trackedPlayers) {
               tracked.animation.tick();
               float opacity = tracked.animation.getFloatValue();
               if (!(opacity <= 0.01F)) {
                  class_1657 player = tracked.player;
                  double interpolatedX = class_3532.method_16436(event.getPartialTicks(), player.field_6038, player.method_23317())
                     - GameClient2.field_1773.method_19418().method_71156().field_1352;
                  double interpolatedZ = class_3532.method_16436(event.getPartialTicks(), player.field_5989, player.method_23321())
                     - GameClient2.field_1773.method_19418().method_71156().field_1350;
                  // Direction to the player relative to the camera yaw, in degrees
                  float angle = (float)(Math.atan2(-(interpolatedZ * cos - interpolatedX * sin), -(interpolatedX * cos + interpolatedZ * sin)) * 180.0 / Math.PI);
                  float x = (float)(
                     this.radiusAnimation.getValue() * opacity * class_3532.method_15362((float)Math.toRadians(angle)) + centerX + this.offsetXAnimation.getValue()
                  );
                  float y = (float)(
                     this.radiusAnimation.getValue() * opacity * class_3532.method_15374((float)Math.toRadians(angle)) + centerY + this.offsetYAnimation.getValue()
                  );
                  int paintColor = ArmorChecks.isPlayerListed(player) ? ColorUtils.getGradientWithAlpha(255) : this.fillColor.getValue().getRGB();
                  this.drawTriangle(x, y, angle, Color2.multiplyAlpha(paintColor, opacity));
               }
            }
         }
      }
   }

   private void drawTriangle(float x, float y, float angle, int color) {
      float size = this.sizeSetting.getFloatValue();
      float offset = size * 0.5F;
      RenderSystem2.drawTexturedTriangle(decryptString11(""), x - offset, y - offset, size, 0.0F, angle + 90.0F, x, y, color);
   }

   private GhostTriangleOverlay.TrackedPlayer findTracked(class_1657 target) {
      for (GhostTriangleOverlay.TrackedPlayer tracked : this.trackedPlayers) {
         if (tracked.player == target) {
            return tracked;
         }
      }

      return null;
   }

   private boolean shouldTrack(class_1657 player) {
      if (player == GameClient2.field_1724) {
         return false;
      } else if (player.method_31481()) {
         return false;
      } else {
         return !this.hideTeammates.getValue() || !ArmorChecks.isPlayerListed(player);
      }
   }

   private boolean isMoving() {
      return GameClient2.field_1724.field_3913.method_3128().field_1342 != 0.0F
         || GameClient2.field_1724.field_3913.method_3128().field_1343 != 0.0F;
   }

   private static String decrypt6(String arg) {
      return StringDecoder.decodeString(arg, decryptKeys4[0], 0xcad4f2b ^ StringDecoder.key() ^ 0xb440c5dc);
   }

   private static final class TrackedPlayer {
      private final class_1657 player;
      private final Tween4 animation = new Tween4();
      private boolean visible;

      private TrackedPlayer(class_1657 player) {
         this.player = player;
         this.animation.setValue(0.0);
      }
   }

   private static int[] decryptKeys4 = new int[]{
      0xd2667a11 ^ StringDecoder.key() ^ 0xdb3de803,
      0x13b5a78b ^ StringDecoder.key() ^ 0x95405ff5,
      0x87ec2deb ^ StringDecoder.key() ^ 0x15e0e602,
      0xe9d3923e ^ StringDecoder.key() ^ 0x2061f35e
   };

   private static String decryptString0(String arg) {
      BootstrapCache linked = BootstrapCache.cells.get(0);
      if (linked == null) {
         try {
            linked = BootstrapCache.store(
               0,
               BootstrapCache.createCallSite(
                  bootstrapHandle(),
                  MethodHandles.lookup(),
                  "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                  stringType(),
                  targetHandle()
               ),
               null
            );
         } catch (LinkageError error) {
            linked = BootstrapCache.store(0, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(arg);
      } catch (Throwable thrown) {
         throw BootstrapCache.rethrow(thrown);
      }
   }

   private static MethodHandle bootstrapHandle() {
      BootstrapCache linked = BootstrapCache.cells.get(1);
      if (linked == null) {
         try {
            linked = BootstrapCache.store(
               1,
               MethodHandles.lookup()
                  .findStatic(
                     BootstrapHost.class, "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", bootstrapType()
                  ),
               null
            );
         } catch (ReflectiveOperationException error) {
            linked = BootstrapCache.store(1, null, BootstrapCache.toLinkageError(error));
         } catch (LinkageError error) {
            linked = BootstrapCache.store(1, null, error);
         }
      }

      return (MethodHandle)linked.get();
   }

   private static MethodType bootstrapType() {
      return MethodType.methodType(CallSite.class, new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class, MethodHandle.class});
   }

   private static MethodType stringType() {
      return MethodType.methodType(String.class, new Class[]{String.class});
   }

   private static MethodHandle targetHandle() {
      BootstrapCache linked = BootstrapCache.cells.get(2);
      if (linked == null) {
         try {
            linked = BootstrapCache.store(2, MethodHandles.lookup().findStatic(GhostTriangleOverlay.class, "decrypt6", stringType()), null);
         } catch (ReflectiveOperationException error) {
            linked = BootstrapCache.store(2, null, BootstrapCache.toLinkageError(error));
         } catch (LinkageError error) {
            linked = BootstrapCache.store(2, null, error);
         }
      }

      return (MethodHandle)linked.get();
   }

   private static String decryptString1(String arg) {
      BootstrapCache linked = BootstrapCache.cells.get(3);
      if (linked == null) {
         try {
            linked = BootstrapCache.store(
               3,
               BootstrapCache.createCallSite(
                  bootstrapHandle(),
                  MethodHandles.lookup(),
                  "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                  stringType(),
                  targetHandle()
               ),
               null
            );
         } catch (LinkageError error) {
            linked = BootstrapCache.store(3, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(arg);
      } catch (Throwable thrown) {
         throw BootstrapCache.rethrow(thrown);
      }
   }

   private static String decryptString2(String arg) {
      BootstrapCache linked = BootstrapCache.cells.get(4);
      if (linked == null) {
         try {
            linked = BootstrapCache.store(
               4,
               BootstrapCache.createCallSite(
                  bootstrapHandle(),
                  MethodHandles.lookup(),
                  "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                  stringType(),
                  targetHandle()
               ),
               null
            );
         } catch (LinkageError error) {
            linked = BootstrapCache.store(4, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(arg);
      } catch (Throwable thrown) {
         throw BootstrapCache.rethrow(thrown);
      }
   }

   private static String decryptString3(String arg) {
      BootstrapCache linked = BootstrapCache.cells.get(5);
      if (linked == null) {
         try {
            linked = BootstrapCache.store(
               5,
               BootstrapCache.createCallSite(
                  bootstrapHandle(),
                  MethodHandles.lookup(),
                  "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                  stringType(),
                  targetHandle()
               ),
               null
            );
         } catch (LinkageError error) {
            linked = BootstrapCache.store(5, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(arg);
      } catch (Throwable thrown) {
         throw BootstrapCache.rethrow(thrown);
      }
   }

   private static String decryptString4(String arg) {
      BootstrapCache linked = BootstrapCache.cells.get(6);
      if (linked == null) {
         try {
            linked = BootstrapCache.store(
               6,
               BootstrapCache.createCallSite(
                  bootstrapHandle(),
                  MethodHandles.lookup(),
                  "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                  stringType(),
                  targetHandle()
               ),
               null
            );
         } catch (LinkageError error) {
            linked = BootstrapCache.store(6, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(arg);
      } catch (Throwable thrown) {
         throw BootstrapCache.rethrow(thrown);
      }
   }

   private static String decryptString5(String arg) {
      BootstrapCache linked = BootstrapCache.cells.get(7);
      if (linked == null) {
         try {
            linked = BootstrapCache.store(
               7,
               BootstrapCache.createCallSite(
                  bootstrapHandle(),
                  MethodHandles.lookup(),
                  "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                  stringType(),
                  targetHandle()
               ),
               null
            );
         } catch (LinkageError error) {
            linked = BootstrapCache.store(7, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(arg);
      } catch (Throwable thrown) {
         throw BootstrapCache.rethrow(thrown);
      }
   }

   private static String decryptString6(String arg) {
      BootstrapCache linked = BootstrapCache.cells.get(8);
      if (linked == null) {
         try {
            linked = BootstrapCache.store(
               8,
               BootstrapCache.createCallSite(
                  bootstrapHandle(),
                  MethodHandles.lookup(),
                  "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                  stringType(),
                  targetHandle()
               ),
               null
            );
         } catch (LinkageError error) {
            linked = BootstrapCache.store(8, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(arg);
      } catch (Throwable thrown) {
         throw BootstrapCache.rethrow(thrown);
      }
   }

   private static String decryptString7(String arg) {
      BootstrapCache linked = BootstrapCache.cells.get(9);
      if (linked == null) {
         try {
            linked = BootstrapCache.store(
               9,
               BootstrapCache.createCallSite(
                  bootstrapHandle(),
                  MethodHandles.lookup(),
                  "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                  stringType(),
                  targetHandle()
               ),
               null
            );
         } catch (LinkageError error) {
            linked = BootstrapCache.store(9, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(arg);
      } catch (Throwable thrown) {
         throw BootstrapCache.rethrow(thrown);
      }
   }

   private static String decryptString8(String arg) {
      BootstrapCache linked = BootstrapCache.cells.get(10);
      if (linked == null) {
         try {
            linked = BootstrapCache.store(
               10,
               BootstrapCache.createCallSite(
                  bootstrapHandle(),
                  MethodHandles.lookup(),
                  "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                  stringType(),
                  targetHandle()
               ),
               null
            );
         } catch (LinkageError error) {
            linked = BootstrapCache.store(10, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(arg);
      } catch (Throwable thrown) {
         throw BootstrapCache.rethrow(thrown);
      }
   }

   private static String decryptString9(String arg) {
      BootstrapCache linked = BootstrapCache.cells.get(11);
      if (linked == null) {
         try {
            linked = BootstrapCache.store(
               11,
               BootstrapCache.createCallSite(
                  bootstrapHandle(),
                  MethodHandles.lookup(),
                  "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                  stringType(),
                  targetHandle()
               ),
               null
            );
         } catch (LinkageError error) {
            linked = BootstrapCache.store(11, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(arg);
      } catch (Throwable thrown) {
         throw BootstrapCache.rethrow(thrown);
      }
   }

   private static String decryptString10(String arg) {
      BootstrapCache linked = BootstrapCache.cells.get(12);
      if (linked == null) {
         try {
            linked = BootstrapCache.store(
               12,
               BootstrapCache.createCallSite(
                  bootstrapHandle(),
                  MethodHandles.lookup(),
                  "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                  stringType(),
                  targetHandle()
               ),
               null
            );
         } catch (LinkageError error) {
            linked = BootstrapCache.store(12, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(arg);
      } catch (Throwable thrown) {
         throw BootstrapCache.rethrow(thrown);
      }
   }

   private static String decryptString11(String arg) {
      BootstrapCache linked = BootstrapCache.cells.get(13);
      if (linked == null) {
         try {
            linked = BootstrapCache.store(
               13,
               BootstrapCache.createCallSite(
                  bootstrapHandle(),
                  MethodHandles.lookup(),
                  "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                  stringType(),
                  targetHandle()
               ),
               null
            );
         } catch (LinkageError error) {
            linked = BootstrapCache.store(13, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(arg);
      } catch (Throwable thrown) {
         throw BootstrapCache.rethrow(thrown);
      }
   }

   // One cell per linked call site or method handle; holds either the value or the linkage error
   private static final class BootstrapCache {
      static final AtomicReferenceArray<GhostTriangleOverlay.BootstrapCache> cells = new AtomicReferenceArray<>(14);
      final Object value;
      final LinkageError error;

      BootstrapCache(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static GhostTriangleOverlay.BootstrapCache store(int cell, Object value, LinkageError error) {
         cells.compareAndSet(cell, null, new GhostTriangleOverlay.BootstrapCache(value, error));
         return cells.get(cell);
      }

      Object get() {
         if (this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      static Object createCallSite(MethodHandle bootstrap, Object... arguments) {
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

      static Object createConstant(MethodHandle bootstrap, Object... arguments) {
         try {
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

      static LinkageError toLinkageError(ReflectiveOperationException thrown) {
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

      static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
         throw (T)thrown;
      }
   }
}
