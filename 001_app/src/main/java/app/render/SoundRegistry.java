/*
 * Builds eighteen sound constants from decoded string pairs when the class loads, registers them
 * on request, and plays them through one of two client paths guarded by null checks. Each string
 * comes from a private stringN helper. On first use, the helper links a CallSite through a static
 * bootstrap method in BootstrapHost, with decryptString as the target. It caches the site in a
 * shared AtomicReferenceArray slot and then invokes it exactly. A link failure is cached as a
 * LinkageError and rethrown on every later call to the same slot. init() registers the constants,
 * which exist by then because calling any static method first initializes the class.
 */
package app.render;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.minecraft.class_1109;
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_3414;
import net.minecraft.class_3419;
import net.minecraft.class_7923;

import unnamed.BootstrapHost;
import unnamed.StringDecoder;
import render.ClientState;

/**
 * Holds only static state, and the private constructor throws, so no instance is ever used.
 */
public final class SoundRegistry implements ClientState {
   /**
    * SOUND_0 to SOUND_17 are assigned only in the static block below. If decoding any string there
    * throws, class initialization fails and none of these fields can be read.
    */
   public static final class_3414 SOUND_0;
   public static final class_3414 SOUND_1;
   public static final class_3414 SOUND_2;
   public static final class_3414 SOUND_3;
   public static final class_3414 SOUND_4;
   public static final class_3414 SOUND_5;
   public static final class_3414 SOUND_6;
   public static final class_3414 SOUND_7;
   public static final class_3414 SOUND_8;
   public static final class_3414 SOUND_9;
   public static final class_3414 SOUND_10;
   public static final class_3414 SOUND_11;
   public static final class_3414 SOUND_12;
   public static final class_3414 SOUND_13;
   public static final class_3414 SOUND_14;
   public static final class_3414 SOUND_15;
   public static final class_3414 SOUND_16;
   public static final class_3414 SOUND_17;
   /**
    * Each entry XORs two constants with StringDecoder.seed(), which is evaluated once when the
    * class initializes. This field must stay above the static block. Static initializers run in
    * textual order, and the SOUND_n assignments call decryptString, which indexes this array.
    * Declared later, it would still be null at that point, and the first decode would fail with a
    * NullPointerException during class initialization.
    */
   private static int[] decodeKeys = {0x54480d4e ^ StringDecoder.seed() ^ 0x379682d7,
         0xba004265 ^ StringDecoder.seed() ^ 0x351d901d,
         0xd523c55c ^ StringDecoder.seed() ^ 0xc94e536c,
         0xe5850076 ^ StringDecoder.seed() ^ 0x112ba606};

   static {
      // Each constant takes two consecutive helpers, string(2k) and string(2k+1), as the two
      // arguments of class_2960.method_60655. For SOUND_3 that is string6 and string7. Because the
      // helpers link lazily, this first line also resolves the shared bootstrap and target handles
      // in slots 1 and 2.
      SOUND_0 = class_3414.method_47908(class_2960.method_60655(string0(""), string1("")));
      SOUND_1 = class_3414.method_47908(class_2960.method_60655(string2(""), string3("")));
      SOUND_2 = class_3414.method_47908(class_2960.method_60655(string4(""), string5("")));
      SOUND_3 = class_3414.method_47908(class_2960.method_60655(string6(""), string7("")));
      SOUND_4 = class_3414.method_47908(class_2960.method_60655(string8(""), string9("")));
      SOUND_5 = class_3414.method_47908(class_2960.method_60655(string10(""), string11("")));
      SOUND_6 = class_3414.method_47908(class_2960.method_60655(string12(""), string13("")));
      SOUND_7 = class_3414.method_47908(class_2960.method_60655(string14(""), string15("")));
      SOUND_8 = class_3414.method_47908(class_2960.method_60655(string16(""), string17("")));
      SOUND_9 = class_3414.method_47908(class_2960.method_60655(string18(""), string19("")));
      SOUND_10 = class_3414.method_47908(class_2960.method_60655(string20(""), string21("")));
      SOUND_11 = class_3414.method_47908(class_2960.method_60655(string22(""), string23("")));
      SOUND_12 = class_3414.method_47908(class_2960.method_60655(string24(""), string25("")));
      SOUND_13 = class_3414.method_47908(class_2960.method_60655(string26(""), string27("")));
      SOUND_14 = class_3414.method_47908(class_2960.method_60655(string28(""), string29("")));
      SOUND_15 = class_3414.method_47908(class_2960.method_60655(string30(""), string31("")));
      SOUND_16 = class_3414.method_47908(class_2960.method_60655(string32(""), string33("")));
      SOUND_17 = class_3414.method_47908(class_2960.method_60655(string34(""), string35("")));
   }

   /**
    * Registers the constants in field order. A repeated call is filtered per sound by
    * registerSound's lookup check, not here.
    */
   public static void init() {
      registerSound(SOUND_0);
      registerSound(SOUND_1);
      registerSound(SOUND_2);
      registerSound(SOUND_3);
      registerSound(SOUND_4);
      registerSound(SOUND_5);
      registerSound(SOUND_6);
      registerSound(SOUND_7);
      registerSound(SOUND_8);
      registerSound(SOUND_9);
      registerSound(SOUND_10);
      registerSound(SOUND_11);
      registerSound(SOUND_12);
      registerSound(SOUND_13);
      registerSound(SOUND_14);
      registerSound(SOUND_15);
      registerSound(SOUND_16);
      registerSound(SOUND_17);
   }

   /**
    * Registers one sound under the id it carries, read back through comp_3319 outside the try, so
    * a null sound is not caught. Registration happens only when the lookup in
    * class_7923.field_41172 returns null, so an id that already resolves is left alone. If the
    * lookup itself throws, registration is tried anyway.
    */
   private static void registerSound(class_3414 sound) {
      class_2960 id = sound.comp_3319();

      try {
         if (class_7923.field_41172.method_63535(id) == null) {
            class_2378.method_10230(class_7923.field_41172, id, sound);
         }
      } catch (Throwable lookupError) {
         // Reached only when the lookup threw. If this second attempt fails, the error is dropped
         // without any record, and the sound simply stays unregistered.
         try {
            class_2378.method_10230(class_7923.field_41172, id, sound);
         } catch (Throwable registerError) {
         }
      }
   }

   /**
    * Uses volume 1.0 and pitch 1.0. It does nothing under the same null conditions as playSoundAt.
    */
   public static void playSound(class_3414 sound) {
      playSoundAt(sound, 1.0F, 1.0F);
   }

   public static void playSoundAt(class_3414 sound, float volume, float pitch) {
      // Plays only when both GameClient2.field_1724 and GameClient2.field_1687 are non-null;
      // otherwise the call is a silent no-op. field_1724 is passed both as the first argument and,
      // through method_24515(), as the second. The category is always class_3419.field_15245, and
      // volume and pitch go through in parameter order.
      if (GameClient2.field_1724 != null && GameClient2.field_1687 != null) {
         GameClient2.field_1687.method_8396(GameClient2.field_1724, GameClient2.field_1724.method_24515(), sound, class_3419.field_15245, volume, pitch);
      }
   }

   /**
    * Needs only method_1483() to be non-null and wraps the sound with class_1109.method_4757. The
    * arguments reach method_4757 as sound, pitch, volume, the reverse of this method's own
    * parameter order. For example, playUiSound(s, 0.5F, 2.0F) makes the call method_4757(s, 2.0F,
    * 0.5F).
    */
   public static void playUiSound(class_3414 sound, float volume, float pitch) {
      if (GameClient2.method_1483() != null) {
         GameClient2.method_1483().method_4873(class_1109.method_4757(sound, pitch, volume));
      }
   }

   /**
    * Blocks instantiation, even through reflection. The message is decoded through string36, which
    * uses slot 38.
    */
   private SoundRegistry() {
      throw new UnsupportedOperationException(string36(""));
   }

   /**
    * Target of every linked call site. It forwards the input to StringDecoder.decodeString with
    * decodeKeys[0] and a second key computed on each call from two constants and seed().
    * targetHandle finds this method by the exact type (String)String. Changing the signature makes
    * findStatic fail, which caches a NoSuchMethodError in slot 2 and then in every helper slot
    * that tries to link.
    */
   private static String decryptString(String input) {
      return StringDecoder.decodeString(input, decodeKeys[0], 0xb7af9ffd ^ StringDecoder.seed() ^ 0x1bcb23b0);
   }

   /**
    * Links slot 0 on first call and reuses it afterwards. string1 to string36 repeat this exact
    * shape, with helper N using slot N+2, because slots 1 and 2 hold the bootstrap and target
    * handles.
    */
   private static String string0(String input) {
      // A null slot means not yet linked. A non-null slot holds either the CallSite or the error
      // from linking.
      CallSiteCell cell = CallSiteCell.cells.get(0);
      if (cell == null) {
         try {
            // bootstrapSite receives (lookup, name, type, target) and checks the returned site's
            // target against the type, stringType(). The name string is passed through as is. Only
            // LinkageError is caught, because bootstrapSite turns every other failure into
            // BootstrapMethodError. A cached error rethrown by bootstrapHandle() or targetHandle()
            // is caught here too, so it is copied into this slot.
            cell = CallSiteCell.keep(0, CallSiteCell.bootstrapSite(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), targetHandle()), null);
         } catch (LinkageError error) {
            // Caching the error means later calls rethrow the same instance instead of running the
            // bootstrap again.
            cell = CallSiteCell.keep(0, null, error);
         }
      }

      try {
         // cell.get() throws a cached error before the cast. invokeExact requires the call shape
         // to be exactly (String)String. The String argument and the (String) cast provide that on
         // this side, and bootstrapSite's type check provides it on the target side.
         return (String)((CallSite)cell.get()).getTarget().invokeExact(input);
      } catch (Throwable thrown) {
         // Rethrows the original throwable unchanged, checked or not. The throw keyword only tells
         // the compiler that the path ends.
         throw CallSiteCell.pass(thrown);
      }
   }

   /**
    * Slot 1 caches a handle to BootstrapHost's static bootstrap method, matched by name and by
    * bootstrapType(), and every string helper shares that stored result. A missing or inaccessible
    * method becomes a LinkageError through failure() and is cached, so every helper that has not
    * yet linked fails with that same error.
    */
   private static MethodHandle bootstrapHandle() {
      CallSiteCell cell = CallSiteCell.cells.get(1);
      if (cell == null) {
         try {
            cell = CallSiteCell.keep(1, MethodHandles.lookup().findStatic(BootstrapHost.class, "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", bootstrapType()), null);
         } catch (ReflectiveOperationException reflectiveError) {
            cell = CallSiteCell.keep(1, null, CallSiteCell.failure(reflectiveError));
         } catch (LinkageError error) {
            cell = CallSiteCell.keep(1, null, error);
         }
      }

      // Returns the cached handle or throws the cached error. The value is never null when no
      // error is stored.
      return (MethodHandle)cell.get();
   }

   /**
    * (Lookup, String, MethodType, MethodHandle) returning CallSite is the standard bootstrap
    * layout plus one extra static argument, here the target handle.
    */
   private static MethodType bootstrapType() {
      Class[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class, MethodHandle.class};
      return MethodType.methodType(CallSite.class, parameters);
   }

   /**
    * (String)String is used both to find decryptString and as the site type that bootstrapSite
    * requires of the returned target.
    */
   private static MethodType stringType() {
      Class[] parameters = new Class[]{String.class};
      return MethodType.methodType(String.class, parameters);
   }

   /**
    * Slot 2 caches a handle to decryptString. The lookup here belongs to this class, which is what
    * lets findStatic see a private method.
    */
   private static MethodHandle targetHandle() {
      CallSiteCell cell = CallSiteCell.cells.get(2);
      if (cell == null) {
         try {
            cell = CallSiteCell.keep(2, MethodHandles.lookup().findStatic(SoundRegistry.class, "decryptString", stringType()), null);
         } catch (ReflectiveOperationException reflectiveError) {
            cell = CallSiteCell.keep(2, null, CallSiteCell.failure(reflectiveError));
         } catch (LinkageError error) {
            cell = CallSiteCell.keep(2, null, error);
         }
      }

      return (MethodHandle)cell.get();
   }

   /**
    * Slot 3, the same shape as string0. It supplies the second argument of class_2960.method_60655
    * for SOUND_0.
    */
   private static String string1(String input) {
      CallSiteCell cell = CallSiteCell.cells.get(3);
      if (cell == null) {
         try {
            cell = CallSiteCell.keep(3, CallSiteCell.bootstrapSite(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), targetHandle()), null);
         } catch (LinkageError error) {
            cell = CallSiteCell.keep(3, null, error);
         }
      }

      try {
         return (String)((CallSite)cell.get()).getTarget().invokeExact(input);
      } catch (Throwable thrown) {
         throw CallSiteCell.pass(thrown);
      }
   }

   /**
    * Slot 4, the first argument for SOUND_1. The slot index is always the helper number plus two.
    */
   private static String string2(String input) {
      CallSiteCell cell = CallSiteCell.cells.get(4);
      if (cell == null) {
         try {
            cell = CallSiteCell.keep(4, CallSiteCell.bootstrapSite(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), targetHandle()), null);
         } catch (LinkageError error) {
            cell = CallSiteCell.keep(4, null, error);
         }
      }

      try {
         return (String)((CallSite)cell.get()).getTarget().invokeExact(input);
      } catch (Throwable thrown) {
         throw CallSiteCell.pass(thrown);
      }
   }

   /**
    * Slot 5, the second argument for SOUND_1.
    */
   private static String string3(String input) {
      CallSiteCell cell = CallSiteCell.cells.get(5);
      if (cell == null) {
         try {
            cell = CallSiteCell.keep(5, CallSiteCell.bootstrapSite(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), targetHandle()), null);
         } catch (LinkageError error) {
            cell = CallSiteCell.keep(5, null, error);
         }
      }

      try {
         return (String)((CallSite)cell.get()).getTarget().invokeExact(input);
      } catch (Throwable thrown) {
         throw CallSiteCell.pass(thrown);
      }
   }

   /**
    * Slot 6, the first argument for SOUND_2. A failure cached here affects only this helper,
    * unless it was copied from the shared handle slots 1 or 2.
    */
   private static String string4(String input) {
      CallSiteCell cell = CallSiteCell.cells.get(6);
      if (cell == null) {
         try {
            cell = CallSiteCell.keep(6, CallSiteCell.bootstrapSite(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), targetHandle()), null);
         } catch (LinkageError error) {
            cell = CallSiteCell.keep(6, null, error);
         }
      }

      try {
         return (String)((CallSite)cell.get()).getTarget().invokeExact(input);
      } catch (Throwable thrown) {
         throw CallSiteCell.pass(thrown);
      }
   }

   /**
    * Slot 7, the second argument for SOUND_2.
    */
   private static String string5(String input) {
      CallSiteCell cell = CallSiteCell.cells.get(7);
      if (cell == null) {
         try {
            cell = CallSiteCell.keep(7, CallSiteCell.bootstrapSite(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), targetHandle()), null);
         } catch (LinkageError error) {
            cell = CallSiteCell.keep(7, null, error);
         }
      }

      try {
         return (String)((CallSite)cell.get()).getTarget().invokeExact(input);
      } catch (Throwable thrown) {
         throw CallSiteCell.pass(thrown);
      }
   }

   /**
    * Slot 8, the first argument for SOUND_3.
    */
   private static String string6(String input) {
      CallSiteCell cell = CallSiteCell.cells.get(8);
      if (cell == null) {
         try {
            cell = CallSiteCell.keep(8, CallSiteCell.bootstrapSite(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), targetHandle()), null);
         } catch (LinkageError error) {
            cell = CallSiteCell.keep(8, null, error);
         }
      }

      try {
         return (String)((CallSite)cell.get()).getTarget().invokeExact(input);
      } catch (Throwable thrown) {
         throw CallSiteCell.pass(thrown);
      }
   }

   /**
    * Slot 9, the second argument for SOUND_3.
    */
   private static String string7(String input) {
      CallSiteCell cell = CallSiteCell.cells.get(9);
      if (cell == null) {
         try {
            cell = CallSiteCell.keep(9, CallSiteCell.bootstrapSite(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), targetHandle()), null);
         } catch (LinkageError error) {
            cell = CallSiteCell.keep(9, null, error);
         }
      }

      try {
         return (String)((CallSite)cell.get()).getTarget().invokeExact(input);
      } catch (Throwable thrown) {
         throw CallSiteCell.pass(thrown);
      }
   }

   /**
    * Slot 10, the first argument for SOUND_4.
    */
   private static String string8(String input) {
      CallSiteCell cell = CallSiteCell.cells.get(10);
      if (cell == null) {
         try {
            cell = CallSiteCell.keep(10, CallSiteCell.bootstrapSite(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), targetHandle()), null);
         } catch (LinkageError error) {
            cell = CallSiteCell.keep(10, null, error);
         }
      }

      try {
         return (String)((CallSite)cell.get()).getTarget().invokeExact(input);
      } catch (Throwable thrown) {
         throw CallSiteCell.pass(thrown);
      }
   }

   /**
    * Slot 11, the second argument for SOUND_4.
    */
   private static String string9(String input) {
      CallSiteCell cell = CallSiteCell.cells.get(11);
      if (cell == null) {
         try {
            cell = CallSiteCell.keep(11, CallSiteCell.bootstrapSite(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), targetHandle()), null);
         } catch (LinkageError error) {
            cell = CallSiteCell.keep(11, null, error);
         }
      }

      try {
         return (String)((CallSite)cell.get()).getTarget().invokeExact(input);
      } catch (Throwable thrown) {
         throw CallSiteCell.pass(thrown);
      }
   }

   /**
    * Slot 12, the first argument for SOUND_5, following string(2k) to SOUND_k: 10 = 2 × 5.
    */
   private static String string10(String input) {
      CallSiteCell cell = CallSiteCell.cells.get(12);
      if (cell == null) {
         try {
            cell = CallSiteCell.keep(12, CallSiteCell.bootstrapSite(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), targetHandle()), null);
         } catch (LinkageError error) {
            cell = CallSiteCell.keep(12, null, error);
         }
      }

      try {
         return (String)((CallSite)cell.get()).getTarget().invokeExact(input);
      } catch (Throwable thrown) {
         throw CallSiteCell.pass(thrown);
      }
   }

   /**
    * Slot 13, the second argument for SOUND_5.
    */
   private static String string11(String input) {
      CallSiteCell cell = CallSiteCell.cells.get(13);
      if (cell == null) {
         try {
            cell = CallSiteCell.keep(13, CallSiteCell.bootstrapSite(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), targetHandle()), null);
         } catch (LinkageError error) {
            cell = CallSiteCell.keep(13, null, error);
         }
      }

      try {
         return (String)((CallSite)cell.get()).getTarget().invokeExact(input);
      } catch (Throwable thrown) {
         throw CallSiteCell.pass(thrown);
      }
   }

   /**
    * Slot 14, the first argument for SOUND_6.
    */
   private static String string12(String input) {
      CallSiteCell cell = CallSiteCell.cells.get(14);
      if (cell == null) {
         try {
            cell = CallSiteCell.keep(14, CallSiteCell.bootstrapSite(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), targetHandle()), null);
         } catch (LinkageError error) {
            cell = CallSiteCell.keep(14, null, error);
         }
      }

      try {
         return (String)((CallSite)cell.get()).getTarget().invokeExact(input);
      } catch (Throwable thrown) {
         throw CallSiteCell.pass(thrown);
      }
   }

   /**
    * Slot 15, the second argument for SOUND_6.
    */
   private static String string13(String input) {
      CallSiteCell cell = CallSiteCell.cells.get(15);
      if (cell == null) {
         try {
            cell = CallSiteCell.keep(15, CallSiteCell.bootstrapSite(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), targetHandle()), null);
         } catch (LinkageError error) {
            cell = CallSiteCell.keep(15, null, error);
         }
      }

      try {
         return (String)((CallSite)cell.get()).getTarget().invokeExact(input);
      } catch (Throwable thrown) {
         throw CallSiteCell.pass(thrown);
      }
   }

   /**
    * Slot 16, the first argument for SOUND_7.
    */
   private static String string14(String input) {
      CallSiteCell cell = CallSiteCell.cells.get(16);
      if (cell == null) {
         try {
            cell = CallSiteCell.keep(16, CallSiteCell.bootstrapSite(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), targetHandle()), null);
         } catch (LinkageError error) {
            cell = CallSiteCell.keep(16, null, error);
         }
      }

      try {
         return (String)((CallSite)cell.get()).getTarget().invokeExact(input);
      } catch (Throwable thrown) {
         throw CallSiteCell.pass(thrown);
      }
   }

   /**
    * Slot 17, the second argument for SOUND_7.
    */
   private static String string15(String input) {
      CallSiteCell cell = CallSiteCell.cells.get(17);
      if (cell == null) {
         try {
            cell = CallSiteCell.keep(17, CallSiteCell.bootstrapSite(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), targetHandle()), null);
         } catch (LinkageError error) {
            cell = CallSiteCell.keep(17, null, error);
         }
      }

      try {
         return (String)((CallSite)cell.get()).getTarget().invokeExact(input);
      } catch (Throwable thrown) {
         throw CallSiteCell.pass(thrown);
      }
   }

   /**
    * Slot 18, the first argument for SOUND_8.
    */
   private static String string16(String input) {
      CallSiteCell cell = CallSiteCell.cells.get(18);
      if (cell == null) {
         try {
            cell = CallSiteCell.keep(18, CallSiteCell.bootstrapSite(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), targetHandle()), null);
         } catch (LinkageError error) {
            cell = CallSiteCell.keep(18, null, error);
         }
      }

      try {
         return (String)((CallSite)cell.get()).getTarget().invokeExact(input);
      } catch (Throwable thrown) {
         throw CallSiteCell.pass(thrown);
      }
   }

   /**
    * Slot 19, the second argument for SOUND_8: helper 17 = 2 × 8 + 1, and its slot is 17 + 2.
    */
   private static String string17(String input) {
      CallSiteCell cell = CallSiteCell.cells.get(19);
      if (cell == null) {
         try {
            cell = CallSiteCell.keep(19, CallSiteCell.bootstrapSite(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), targetHandle()), null);
         } catch (LinkageError error) {
            cell = CallSiteCell.keep(19, null, error);
         }
      }

      try {
         return (String)((CallSite)cell.get()).getTarget().invokeExact(input);
      } catch (Throwable thrown) {
         throw CallSiteCell.pass(thrown);
      }
   }

   /**
    * Slot 20, the first argument for SOUND_9.
    */
   private static String string18(String input) {
      CallSiteCell cell = CallSiteCell.cells.get(20);
      if (cell == null) {
         try {
            cell = CallSiteCell.keep(20, CallSiteCell.bootstrapSite(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), targetHandle()), null);
         } catch (LinkageError error) {
            cell = CallSiteCell.keep(20, null, error);
         }
      }

      try {
         return (String)((CallSite)cell.get()).getTarget().invokeExact(input);
      } catch (Throwable thrown) {
         throw CallSiteCell.pass(thrown);
      }
   }

   /**
    * Slot 21, the second argument for SOUND_9.
    */
   private static String string19(String input) {
      CallSiteCell cell = CallSiteCell.cells.get(21);
      if (cell == null) {
         try {
            cell = CallSiteCell.keep(21, CallSiteCell.bootstrapSite(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), targetHandle()), null);
         } catch (LinkageError error) {
            cell = CallSiteCell.keep(21, null, error);
         }
      }

      try {
         return (String)((CallSite)cell.get()).getTarget().invokeExact(input);
      } catch (Throwable thrown) {
         throw CallSiteCell.pass(thrown);
      }
   }

   /**
    * Slot 22, the first argument for SOUND_10.
    */
   private static String string20(String input) {
      CallSiteCell cell = CallSiteCell.cells.get(22);
      if (cell == null) {
         try {
            cell = CallSiteCell.keep(22, CallSiteCell.bootstrapSite(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), targetHandle()), null);
         } catch (LinkageError error) {
            cell = CallSiteCell.keep(22, null, error);
         }
      }

      try {
         return (String)((CallSite)cell.get()).getTarget().invokeExact(input);
      } catch (Throwable thrown) {
         throw CallSiteCell.pass(thrown);
      }
   }

   /**
    * Slot 23, the second argument for SOUND_10.
    */
   private static String string21(String input) {
      CallSiteCell cell = CallSiteCell.cells.get(23);
      if (cell == null) {
         try {
            cell = CallSiteCell.keep(23, CallSiteCell.bootstrapSite(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), targetHandle()), null);
         } catch (LinkageError error) {
            cell = CallSiteCell.keep(23, null, error);
         }
      }

      try {
         return (String)((CallSite)cell.get()).getTarget().invokeExact(input);
      } catch (Throwable thrown) {
         throw CallSiteCell.pass(thrown);
      }
   }

   /**
    * Slot 24, the first argument for SOUND_11.
    */
   private static String string22(String input) {
      CallSiteCell cell = CallSiteCell.cells.get(24);
      if (cell == null) {
         try {
            cell = CallSiteCell.keep(24, CallSiteCell.bootstrapSite(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), targetHandle()), null);
         } catch (LinkageError error) {
            cell = CallSiteCell.keep(24, null, error);
         }
      }

      try {
         return (String)((CallSite)cell.get()).getTarget().invokeExact(input);
      } catch (Throwable thrown) {
         throw CallSiteCell.pass(thrown);
      }
   }

   /**
    * Slot 25, the second argument for SOUND_11.
    */
   private static String string23(String input) {
      CallSiteCell cell = CallSiteCell.cells.get(25);
      if (cell == null) {
         try {
            cell = CallSiteCell.keep(25, CallSiteCell.bootstrapSite(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), targetHandle()), null);
         } catch (LinkageError error) {
            cell = CallSiteCell.keep(25, null, error);
         }
      }

      try {
         return (String)((CallSite)cell.get()).getTarget().invokeExact(input);
      } catch (Throwable thrown) {
         throw CallSiteCell.pass(thrown);
      }
   }

   /**
    * Slot 26, the first argument for SOUND_12.
    */
   private static String string24(String input) {
      CallSiteCell cell = CallSiteCell.cells.get(26);
      if (cell == null) {
         try {
            cell = CallSiteCell.keep(26, CallSiteCell.bootstrapSite(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), targetHandle()), null);
         } catch (LinkageError error) {
            cell = CallSiteCell.keep(26, null, error);
         }
      }

      try {
         return (String)((CallSite)cell.get()).getTarget().invokeExact(input);
      } catch (Throwable thrown) {
         throw CallSiteCell.pass(thrown);
      }
   }

   /**
    * Slot 27, the second argument for SOUND_12.
    */
   private static String string25(String input) {
      CallSiteCell cell = CallSiteCell.cells.get(27);
      if (cell == null) {
         try {
            cell = CallSiteCell.keep(27, CallSiteCell.bootstrapSite(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), targetHandle()), null);
         } catch (LinkageError error) {
            cell = CallSiteCell.keep(27, null, error);
         }
      }

      try {
         return (String)((CallSite)cell.get()).getTarget().invokeExact(input);
      } catch (Throwable thrown) {
         throw CallSiteCell.pass(thrown);
      }
   }

   /**
    * Slot 28, the first argument for SOUND_13.
    */
   private static String string26(String input) {
      CallSiteCell cell = CallSiteCell.cells.get(28);
      if (cell == null) {
         try {
            cell = CallSiteCell.keep(28, CallSiteCell.bootstrapSite(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), targetHandle()), null);
         } catch (LinkageError error) {
            cell = CallSiteCell.keep(28, null, error);
         }
      }

      try {
         return (String)((CallSite)cell.get()).getTarget().invokeExact(input);
      } catch (Throwable thrown) {
         throw CallSiteCell.pass(thrown);
      }
   }

   /**
    * Slot 29, the second argument for SOUND_13.
    */
   private static String string27(String input) {
      CallSiteCell cell = CallSiteCell.cells.get(29);
      if (cell == null) {
         try {
            cell = CallSiteCell.keep(29, CallSiteCell.bootstrapSite(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), targetHandle()), null);
         } catch (LinkageError error) {
            cell = CallSiteCell.keep(29, null, error);
         }
      }

      try {
         return (String)((CallSite)cell.get()).getTarget().invokeExact(input);
      } catch (Throwable thrown) {
         throw CallSiteCell.pass(thrown);
      }
   }

   /**
    * Slot 30, the first argument for SOUND_14.
    */
   private static String string28(String input) {
      CallSiteCell cell = CallSiteCell.cells.get(30);
      if (cell == null) {
         try {
            cell = CallSiteCell.keep(30, CallSiteCell.bootstrapSite(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), targetHandle()), null);
         } catch (LinkageError error) {
            cell = CallSiteCell.keep(30, null, error);
         }
      }

      try {
         return (String)((CallSite)cell.get()).getTarget().invokeExact(input);
      } catch (Throwable thrown) {
         throw CallSiteCell.pass(thrown);
      }
   }

   /**
    * Slot 31, the second argument for SOUND_14.
    */
   private static String string29(String input) {
      CallSiteCell cell = CallSiteCell.cells.get(31);
      if (cell == null) {
         try {
            cell = CallSiteCell.keep(31, CallSiteCell.bootstrapSite(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), targetHandle()), null);
         } catch (LinkageError error) {
            cell = CallSiteCell.keep(31, null, error);
         }
      }

      try {
         return (String)((CallSite)cell.get()).getTarget().invokeExact(input);
      } catch (Throwable thrown) {
         throw CallSiteCell.pass(thrown);
      }
   }

   /**
    * Slot 32, the first argument for SOUND_15.
    */
   private static String string30(String input) {
      CallSiteCell cell = CallSiteCell.cells.get(32);
      if (cell == null) {
         try {
            cell = CallSiteCell.keep(32, CallSiteCell.bootstrapSite(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), targetHandle()), null);
         } catch (LinkageError error) {
            cell = CallSiteCell.keep(32, null, error);
         }
      }

      try {
         return (String)((CallSite)cell.get()).getTarget().invokeExact(input);
      } catch (Throwable thrown) {
         throw CallSiteCell.pass(thrown);
      }
   }

   /**
    * Slot 33, the second argument for SOUND_15.
    */
   private static String string31(String input) {
      CallSiteCell cell = CallSiteCell.cells.get(33);
      if (cell == null) {
         try {
            cell = CallSiteCell.keep(33, CallSiteCell.bootstrapSite(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), targetHandle()), null);
         } catch (LinkageError error) {
            cell = CallSiteCell.keep(33, null, error);
         }
      }

      try {
         return (String)((CallSite)cell.get()).getTarget().invokeExact(input);
      } catch (Throwable thrown) {
         throw CallSiteCell.pass(thrown);
      }
   }

   /**
    * Slot 34, the first argument for SOUND_16.
    */
   private static String string32(String input) {
      CallSiteCell cell = CallSiteCell.cells.get(34);
      if (cell == null) {
         try {
            cell = CallSiteCell.keep(34, CallSiteCell.bootstrapSite(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), targetHandle()), null);
         } catch (LinkageError error) {
            cell = CallSiteCell.keep(34, null, error);
         }
      }

      try {
         return (String)((CallSite)cell.get()).getTarget().invokeExact(input);
      } catch (Throwable thrown) {
         throw CallSiteCell.pass(thrown);
      }
   }

   /**
    * Slot 35, the second argument for SOUND_16.
    */
   private static String string33(String input) {
      CallSiteCell cell = CallSiteCell.cells.get(35);
      if (cell == null) {
         try {
            cell = CallSiteCell.keep(35, CallSiteCell.bootstrapSite(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), targetHandle()), null);
         } catch (LinkageError error) {
            cell = CallSiteCell.keep(35, null, error);
         }
      }

      try {
         return (String)((CallSite)cell.get()).getTarget().invokeExact(input);
      } catch (Throwable thrown) {
         throw CallSiteCell.pass(thrown);
      }
   }

   /**
    * Slot 36, the first argument for SOUND_17, the last constant.
    */
   private static String string34(String input) {
      CallSiteCell cell = CallSiteCell.cells.get(36);
      if (cell == null) {
         try {
            cell = CallSiteCell.keep(36, CallSiteCell.bootstrapSite(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), targetHandle()), null);
         } catch (LinkageError error) {
            cell = CallSiteCell.keep(36, null, error);
         }
      }

      try {
         return (String)((CallSite)cell.get()).getTarget().invokeExact(input);
      } catch (Throwable thrown) {
         throw CallSiteCell.pass(thrown);
      }
   }

   /**
    * Slot 37, the second argument for SOUND_17. It is the last helper the static block calls.
    */
   private static String string35(String input) {
      CallSiteCell cell = CallSiteCell.cells.get(37);
      if (cell == null) {
         try {
            cell = CallSiteCell.keep(37, CallSiteCell.bootstrapSite(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), targetHandle()), null);
         } catch (LinkageError error) {
            cell = CallSiteCell.keep(37, null, error);
         }
      }

      try {
         return (String)((CallSite)cell.get()).getTarget().invokeExact(input);
      } catch (Throwable thrown) {
         throw CallSiteCell.pass(thrown);
      }
   }

   /**
    * Slot 38, the last index of the array. Only the constructor calls this helper, so its site is
    * linked only when something runs the constructor.
    */
   private static String string36(String input) {
      CallSiteCell cell = CallSiteCell.cells.get(38);
      if (cell == null) {
         try {
            cell = CallSiteCell.keep(38, CallSiteCell.bootstrapSite(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), targetHandle()), null);
         } catch (LinkageError error) {
            cell = CallSiteCell.keep(38, null, error);
         }
      }

      try {
         return (String)((CallSite)cell.get()).getTarget().invokeExact(input);
      } catch (Throwable thrown) {
         throw CallSiteCell.pass(thrown);
      }
   }

   // Lazily linked call sites and method handles, each cached once per slot.
   private static final class CallSiteCell {
      /**
       * Thirty-nine slots: 0 for string0, 1 for the bootstrap handle, 2 for the target handle, and
       * 3 to 38 for string1 to string36. A new helper needs a new index and a larger length, or
       * cells.get throws IndexOutOfBoundsException.
       */
      static final AtomicReferenceArray<CallSiteCell> cells = new AtomicReferenceArray<>(39);
      /**
       * The linked CallSite or MethodHandle, which is null when error is set.
       */
      final Object value;
      /**
       * Non-null marks a slot whose linking failed. get() rethrows it on every access.
       */
      final LinkageError error;

      CallSiteCell(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      /**
       * Only the first writer to a slot wins. compareAndSet succeeds only from null, and the
       * re-read returns whichever cell is stored. Two threads racing through the same helper
       * therefore use one cell, even if both ran the bootstrap. For example, if thread A stores a
       * site and thread B's bootstrap then fails, B is still handed A's working cell.
       */
      static CallSiteCell keep(int cell, Object value, LinkageError error) {
         cells.compareAndSet(cell, null, new CallSiteCell(value, error));
         return cells.get(cell);
      }

      /**
       * Lets callers treat a cached failure exactly like a fresh one, because the stored error is
       * thrown instead of returning a null value.
       */
      Object get() {
         if (this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      /**
       * Invokes the bootstrap with (lookup, name, type, target). It accepts the result only if it
       * is a CallSite whose current target has exactly the requested type in arguments[2]. A
       * non-CallSite or a type mismatch throws inside the try and is wrapped in
       * BootstrapMethodError, like any other non-Error failure, while Errors pass through
       * unchanged. Callers therefore see only Errors from here, which is why they catch
       * LinkageError.
       */
      static Object bootstrapSite(MethodHandle bootstrap, Object... arguments) {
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
       * Requires a bootstrap of at least two parameters whose first is Lookup, and invokes it with
       * the given arguments. The result then goes through MethodHandles.identity of the class in
       * arguments[2]. invoke converts to that class under asType rules, so a result of the wrong
       * type fails there. That failure is wrapped in BootstrapMethodError like other non-Error
       * throwables.
       */
      static Object bootstrapConstant(MethodHandle bootstrap, Object... arguments) {
         try {
            if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
               throw new BootstrapMethodError();
            } else {
               return MethodHandles.identity((Class)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      /**
       * Converts a reflective lookup failure into a LinkageError. A cause that is already a
       * LinkageError is returned as is. Otherwise IllegalAccessException becomes
       * IllegalAccessError, NoSuchMethodException becomes NoSuchMethodError, NoSuchFieldException
       * becomes NoSuchFieldError, and anything else becomes IncompatibleClassChangeError, each
       * keeping the message. For example, findStatic failing with a causeless
       * NoSuchMethodException yields a NoSuchMethodError whose cause is that exception.
       */
      static LinkageError failure(ReflectiveOperationException thrown) {
         if (thrown.getCause() instanceof LinkageError) {
            return (LinkageError)thrown.getCause();
         } else {
            Object error = new IncompatibleClassChangeError(thrown.getMessage());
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
            // The cause is set to the original cause when there is one, otherwise to the
            // reflective exception, so the lookup detail stays reachable from the cached error.
            return (LinkageError)error;
         }
      }

      /**
       * At each call site T is inferred as RuntimeException, so the unchecked cast lets a checked
       * Throwable leave methods that declare none. Erasure makes the cast do nothing at runtime,
       * so the original object propagates. The method never returns; its RuntimeException return
       * type exists so callers can write throw pass(e).
       */
      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T)thrown;
      }
   }
}
