package app.render;

import java.awt.Color;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_276;

import unnamed.BootstrapHost;
import unnamed.StringDecoder;

public final class EntityChams extends Module3 {
   private final ColorSetting primaryColor = this.registerSetting(new ColorSetting(decryptSite0(""), decryptSite1(""), new Color(0, 170, 255, 255), true));
   private final ColorSetting secondaryColor = this.registerSetting(new ColorSetting(decryptSite2(""), decryptSite3(""), new Color(170, 0, 255, 255), true));
   private final NumberSetting thicknessSetting = this.registerSetting(new NumberSetting(decryptSite4(""), decryptSite5(""), 2.0, 1.0, 8.0, 0.5));
   private final NumberSetting blurSetting = this.registerSetting(new NumberSetting(decryptSite6(""), decryptSite7(""), 1.0, 0.0, 1.0, 0.05000000074505806));
   private final NumberSetting speedSetting = this.registerSetting(new NumberSetting(decryptSite8(""), decryptSite9(""), 0.25, 0.0, 1.0, 0.05000000074505806));
   private final NumberSetting countSetting = this.registerSetting(new NumberSetting(decryptSite10(""), decryptSite11(""), 12.0, 0.0, 32.0, 1.0));
   private final NumberSetting amountSetting = this.registerSetting(new NumberSetting(decryptSite12(""), decryptSite13(""), 0.75, 0.0, 1.0, 0.05000000074505806));
   private final NumberSetting phaseSpeedSetting = this.registerSetting(new NumberSetting(decryptSite14(""), decryptSite15(""), 0.5, 0.0, 3.0, 0.10000000149011612));
   private final NumberSetting sizeSetting = this.registerSetting(new NumberSetting(decryptSite16(""), decryptSite17(""), 1.0, 0.25, 4.0, 0.25));
   private final BooleanSetting playersSetting = this.registerSetting(new BooleanSetting(decryptSite18(""), decryptSite19(""), true));
   private final BooleanSetting mobsSetting = this.registerSetting(new BooleanSetting(decryptSite20(""), decryptSite21(""), false));
   private final BooleanSetting hideInMenuSetting = this.registerSetting(new BooleanSetting(decryptSite22(""), decryptSite23(""), false));
   private final BooleanSetting glowSetting = this.registerSetting(new BooleanSetting(decryptSite24(""), decryptSite25(""), false));
   private final NumberSetting rangeSetting = this.registerSetting(new NumberSetting(decryptSite26(""), decryptSite27(""), 64.0, 8.0, 256.0, 4.0));
   private float phase;
   private long lastNanoTime;
   private static int[] decodeKeys = new int[]{0x61b9af70 ^ StringDecoder.seed() ^ 0x4a9ab2d5, 0x4908107 ^ StringDecoder.seed() ^ 0xa148b46, 0xfa3339bb ^ StringDecoder.seed() ^ 0x9d71e3e7, 0xb108cf2a ^ StringDecoder.seed() ^ 0xa71d9f27};

   public EntityChams() {
      super(decryptSite28(""), "", ModuleCategory3.RENDER);
      this.primaryColor.setRainbow(false);
      this.secondaryColor.setRainbow(false);
   }

   public static EntityChams getInstance() {
      try {
         return ClientMod2.getCurrentRenderer().findFeature(EntityChams.class).orElse(null);
      } catch (Throwable e) {
         return null;
      }
   }

   public boolean isValidTarget(class_1297 entity) {
      if (!(entity instanceof class_1309)) {
         return false;
      } else if (!entity.method_5805()) {
         return false;
      } else if (entity == mc.field_1724) {
         // The own player only counts when the setting allows it and the camera is not in first person
         boolean isInMenu = mc.field_1690 != null && mc.field_1690.method_31044().method_31034();
         return this.hideInMenuSetting.getValue() && !isInMenu;
      } else if (mc.field_1724 == null) {
         return false;
      } else if ((double)mc.field_1724.method_5739(entity) > this.rangeSetting.getFloatValue()) {
         return false;
      } else {
         return entity instanceof class_1657 ? this.playersSetting.getValue() : this.mobsSetting.getValue();
      }
   }

   public float advancePhase() {
      long now = System.nanoTime();
      if (this.lastNanoTime != 0L) {
         float dt = (float)(now - this.lastNanoTime) / 1.0E9F;
         this.phase = (this.phase + dt * this.phaseSpeedSetting.getFloatValue()) % 1.0F;
      }

      this.lastNanoTime = now;
      return this.phase;
   }

   public void renderOverlay(class_276 fbo) {
      if (fbo != null) {
         Color primary1 = ColorUtils.getMode().isSpecial() ? ColorUtils.getColor() : ColorUtils.getMode().color1();
         Color primary2 = ColorUtils.getMode().isSpecial() ? ColorUtils.getColor() : ColorUtils.getMode().color2();
         float pr1 = (float)primary1.getRed() / 255.0F;
         float pg1 = (float)primary1.getGreen() / 255.0F;
         float pb1 = (float)primary1.getBlue() / 255.0F;
         float pa1 = (float)this.primaryColor.getValue().getAlpha() / 255.0F;
         float pr2 = (float)primary2.getRed() / 255.0F;
         float pg2 = (float)primary2.getGreen() / 255.0F;
         float pb2 = (float)primary2.getBlue() / 255.0F;
         float pa2 = (float)this.secondaryColor.getValue().getAlpha() / 255.0F;
         boolean glow = this.glowSetting.getValue();
         BloomRenderer.applyBloom(fbo, this.thicknessSetting.getFloatValue(), this.sizeSetting.getFloatValue(), this.speedSetting.getFloatValue(), this.blurSetting.getFloatValue(), glow, this.advancePhase(), this.countSetting.getFloatValue(), this.amountSetting.getFloatValue(), pr1, pg1, pb1, pa1, pr2, pg2, pb2, pa2);
      }
   }

   @Override
   public void onDisable() {
      this.phase = 0.0F;
      this.lastNanoTime = 0L;
      BloomRenderer.releaseTargets();
   }

   // Looked up by name in decryptHandle()
   private static String いさぶぐなぬたそず(String encoded) {
      return StringDecoder.decodeString(encoded, decodeKeys[0], 0x78055b47 ^ StringDecoder.seed() ^ 0x674c68c3);
   }

   private static String decryptSite0(String input) {
      CallSiteLinker linked = CallSiteLinker.cells.get(0);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decryptType(), decryptHandle()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(0, (Object)null, error);
         }
      }

      CallSite callSite;
      try {
         callSite = (CallSite)linked.get();
         return (String)callSite.getTarget().invokeExact(input);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static MethodHandle bootstrapHandle() {
      CallSiteLinker linked = CallSiteLinker.cells.get(1);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(BootstrapHost.class, "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", bootstrapType()), (LinkageError)null);
         } catch (ReflectiveOperationException error) {
            linked = CallSiteLinker.keep(1, (Object)null, CallSiteLinker.failure(error));
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(1, (Object)null, error);
         }
      }

      return (MethodHandle)linked.get();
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
      CallSiteLinker linked = CallSiteLinker.cells.get(2);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(2, MethodHandles.lookup().findStatic(EntityChams.class, "\u3044\u3055\u3076\u3050\u306a\u306c\u305f\u305d\u305a", decryptType()), (LinkageError)null);
         } catch (ReflectiveOperationException error) {
            linked = CallSiteLinker.keep(2, (Object)null, CallSiteLinker.failure(error));
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(2, (Object)null, error);
         }
      }

      return (MethodHandle)linked.get();
   }

   private static String decryptSite1(String input) {
      CallSiteLinker linked = CallSiteLinker.cells.get(3);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(3, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decryptType(), decryptHandle()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(3, (Object)null, error);
         }
      }

      CallSite callSite;
      try {
         callSite = (CallSite)linked.get();
         return (String)callSite.getTarget().invokeExact(input);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String decryptSite2(String input) {
      CallSiteLinker linked = CallSiteLinker.cells.get(4);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(4, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decryptType(), decryptHandle()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(4, (Object)null, error);
         }
      }

      CallSite callSite;
      try {
         callSite = (CallSite)linked.get();
         return (String)callSite.getTarget().invokeExact(input);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String decryptSite3(String input) {
      CallSiteLinker linked = CallSiteLinker.cells.get(5);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(5, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decryptType(), decryptHandle()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(5, (Object)null, error);
         }
      }

      CallSite callSite;
      try {
         callSite = (CallSite)linked.get();
         return (String)callSite.getTarget().invokeExact(input);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String decryptSite4(String input) {
      CallSiteLinker linked = CallSiteLinker.cells.get(6);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(6, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decryptType(), decryptHandle()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(6, (Object)null, error);
         }
      }

      CallSite callSite;
      try {
         callSite = (CallSite)linked.get();
         return (String)callSite.getTarget().invokeExact(input);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String decryptSite5(String input) {
      CallSiteLinker linked = CallSiteLinker.cells.get(7);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(7, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decryptType(), decryptHandle()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(7, (Object)null, error);
         }
      }

      CallSite callSite;
      try {
         callSite = (CallSite)linked.get();
         return (String)callSite.getTarget().invokeExact(input);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String decryptSite6(String input) {
      CallSiteLinker linked = CallSiteLinker.cells.get(8);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(8, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decryptType(), decryptHandle()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(8, (Object)null, error);
         }
      }

      CallSite callSite;
      try {
         callSite = (CallSite)linked.get();
         return (String)callSite.getTarget().invokeExact(input);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String decryptSite7(String input) {
      CallSiteLinker linked = CallSiteLinker.cells.get(9);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(9, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decryptType(), decryptHandle()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(9, (Object)null, error);
         }
      }

      CallSite callSite;
      try {
         callSite = (CallSite)linked.get();
         return (String)callSite.getTarget().invokeExact(input);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String decryptSite8(String input) {
      CallSiteLinker linked = CallSiteLinker.cells.get(10);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(10, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decryptType(), decryptHandle()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(10, (Object)null, error);
         }
      }

      CallSite callSite;
      try {
         callSite = (CallSite)linked.get();
         return (String)callSite.getTarget().invokeExact(input);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String decryptSite9(String input) {
      CallSiteLinker linked = CallSiteLinker.cells.get(11);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(11, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decryptType(), decryptHandle()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(11, (Object)null, error);
         }
      }

      CallSite callSite;
      try {
         callSite = (CallSite)linked.get();
         return (String)callSite.getTarget().invokeExact(input);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String decryptSite10(String input) {
      CallSiteLinker linked = CallSiteLinker.cells.get(12);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(12, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decryptType(), decryptHandle()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(12, (Object)null, error);
         }
      }

      CallSite callSite;
      try {
         callSite = (CallSite)linked.get();
         return (String)callSite.getTarget().invokeExact(input);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String decryptSite11(String input) {
      CallSiteLinker linked = CallSiteLinker.cells.get(13);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(13, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decryptType(), decryptHandle()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(13, (Object)null, error);
         }
      }

      CallSite callSite;
      try {
         callSite = (CallSite)linked.get();
         return (String)callSite.getTarget().invokeExact(input);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String decryptSite12(String input) {
      CallSiteLinker linked = CallSiteLinker.cells.get(14);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(14, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decryptType(), decryptHandle()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(14, (Object)null, error);
         }
      }

      CallSite callSite;
      try {
         callSite = (CallSite)linked.get();
         return (String)callSite.getTarget().invokeExact(input);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String decryptSite13(String input) {
      CallSiteLinker linked = CallSiteLinker.cells.get(15);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(15, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decryptType(), decryptHandle()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(15, (Object)null, error);
         }
      }

      CallSite callSite;
      try {
         callSite = (CallSite)linked.get();
         return (String)callSite.getTarget().invokeExact(input);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String decryptSite14(String input) {
      CallSiteLinker linked = CallSiteLinker.cells.get(16);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(16, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decryptType(), decryptHandle()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(16, (Object)null, error);
         }
      }

      CallSite callSite;
      try {
         callSite = (CallSite)linked.get();
         return (String)callSite.getTarget().invokeExact(input);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String decryptSite15(String input) {
      CallSiteLinker linked = CallSiteLinker.cells.get(17);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(17, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decryptType(), decryptHandle()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(17, (Object)null, error);
         }
      }

      CallSite callSite;
      try {
         callSite = (CallSite)linked.get();
         return (String)callSite.getTarget().invokeExact(input);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String decryptSite16(String input) {
      CallSiteLinker linked = CallSiteLinker.cells.get(18);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(18, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decryptType(), decryptHandle()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(18, (Object)null, error);
         }
      }

      CallSite callSite;
      try {
         callSite = (CallSite)linked.get();
         return (String)callSite.getTarget().invokeExact(input);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String decryptSite17(String input) {
      CallSiteLinker linked = CallSiteLinker.cells.get(19);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(19, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decryptType(), decryptHandle()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(19, (Object)null, error);
         }
      }

      CallSite callSite;
      try {
         callSite = (CallSite)linked.get();
         return (String)callSite.getTarget().invokeExact(input);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String decryptSite18(String input) {
      CallSiteLinker linked = CallSiteLinker.cells.get(20);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(20, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decryptType(), decryptHandle()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(20, (Object)null, error);
         }
      }

      CallSite callSite;
      try {
         callSite = (CallSite)linked.get();
         return (String)callSite.getTarget().invokeExact(input);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String decryptSite19(String input) {
      CallSiteLinker linked = CallSiteLinker.cells.get(21);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(21, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decryptType(), decryptHandle()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(21, (Object)null, error);
         }
      }

      CallSite callSite;
      try {
         callSite = (CallSite)linked.get();
         return (String)callSite.getTarget().invokeExact(input);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String decryptSite20(String input) {
      CallSiteLinker linked = CallSiteLinker.cells.get(22);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(22, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decryptType(), decryptHandle()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(22, (Object)null, error);
         }
      }

      CallSite callSite;
      try {
         callSite = (CallSite)linked.get();
         return (String)callSite.getTarget().invokeExact(input);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String decryptSite21(String input) {
      CallSiteLinker linked = CallSiteLinker.cells.get(23);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(23, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decryptType(), decryptHandle()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(23, (Object)null, error);
         }
      }

      CallSite callSite;
      try {
         callSite = (CallSite)linked.get();
         return (String)callSite.getTarget().invokeExact(input);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String decryptSite22(String input) {
      CallSiteLinker linked = CallSiteLinker.cells.get(24);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(24, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decryptType(), decryptHandle()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(24, (Object)null, error);
         }
      }

      CallSite callSite;
      try {
         callSite = (CallSite)linked.get();
         return (String)callSite.getTarget().invokeExact(input);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String decryptSite23(String input) {
      CallSiteLinker linked = CallSiteLinker.cells.get(25);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(25, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decryptType(), decryptHandle()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(25, (Object)null, error);
         }
      }

      CallSite callSite;
      try {
         callSite = (CallSite)linked.get();
         return (String)callSite.getTarget().invokeExact(input);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String decryptSite24(String input) {
      CallSiteLinker linked = CallSiteLinker.cells.get(26);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(26, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decryptType(), decryptHandle()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(26, (Object)null, error);
         }
      }

      CallSite callSite;
      try {
         callSite = (CallSite)linked.get();
         return (String)callSite.getTarget().invokeExact(input);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String decryptSite25(String input) {
      CallSiteLinker linked = CallSiteLinker.cells.get(27);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(27, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decryptType(), decryptHandle()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(27, (Object)null, error);
         }
      }

      CallSite callSite;
      try {
         callSite = (CallSite)linked.get();
         return (String)callSite.getTarget().invokeExact(input);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String decryptSite26(String input) {
      CallSiteLinker linked = CallSiteLinker.cells.get(28);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(28, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decryptType(), decryptHandle()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(28, (Object)null, error);
         }
      }

      CallSite callSite;
      try {
         callSite = (CallSite)linked.get();
         return (String)callSite.getTarget().invokeExact(input);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String decryptSite27(String input) {
      CallSiteLinker linked = CallSiteLinker.cells.get(29);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(29, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decryptType(), decryptHandle()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(29, (Object)null, error);
         }
      }

      CallSite callSite;
      try {
         callSite = (CallSite)linked.get();
         return (String)callSite.getTarget().invokeExact(input);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String decryptSite28(String input) {
      CallSiteLinker linked = CallSiteLinker.cells.get(30);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(30, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decryptType(), decryptHandle()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(30, (Object)null, error);
         }
      }

      CallSite callSite;
      try {
         callSite = (CallSite)linked.get();
         return (String)callSite.getTarget().invokeExact(input);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static final class CallSiteLinker {
      static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(31);
      final Object value;
      final LinkageError error;

      CallSiteLinker(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static CallSiteLinker keep(int cell, Object value, LinkageError error) {
         cells.compareAndSet(cell, null, new CallSiteLinker(value, error));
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

      static Object constant(MethodHandle bootstrap, Object... arguments) {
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

      static LinkageError failure(ReflectiveOperationException thrown) {
         if (thrown.getCause() instanceof LinkageError) {
            return (LinkageError)thrown.getCause();
         } else {
            IncompatibleClassChangeError error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) {
               error = new IllegalAccessError(thrown.getMessage());
            }

            if (thrown instanceof NoSuchMethodException) {
               error = new NoSuchMethodError(thrown.getMessage());
            }

            if (thrown instanceof NoSuchFieldException) {
               error = new NoSuchFieldError(thrown.getMessage());
            }

            ((LinkageError)error).initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return (LinkageError)error;
         }
      }

      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T)thrown;
      }
   }
}
