/*
 * Defines a render-category module that holds a boolean setting and a string-choice setting, and
 * gets every string it uses at run time by calling small per-site helpers. Each decodeSiteN helper
 * links a CallSite on first use through a static bootstrap method on BootstrapHost, caches the
 * outcome in one slot of CallSiteCell.cells, and then invokes that site's (String)String target.
 * The static block calls sites 0 to 118 to fill lookupStrings, and the constructor calls sites 119
 * to 123 for the string arguments of the superclass and setting constructors, so class
 * initialization finishes before any instance is built. Linking failures are cached per slot and
 * rethrown on every later call. Exceptions raised inside a linked target pass through to the
 * caller unchanged.
 */
package app.render;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

import unnamed.BootstrapHost;
import unnamed.StringDecoder;

/**
 * Static state is shared by all instances: the decoded strings, the masks and the cache slots.
 * Only the two setting fields belong to each instance.
 */
public final class ToggleModule3 extends Module3 {
   /**
    * Set by each constructor call, so it holds the most recently constructed instance;
    * getInstance() returns null until one has been built.
    */
   private static ToggleModule3 instance;
   /**
    * Boolean setting registered with default true; isEnabled() reads its current value on every
    * call.
    */
   private final BooleanSetting enabledSetting;
   /**
    * Choice setting built with lookupStrings as its options and lookupStrings[0] as its starting
    * value; getSuffix() returns whatever it currently holds.
    */
   private final StringListSetting suffixSetting;
   /**
    * Holds 119 entries, where index k is what decodeSitek returned. It is assigned only after all
    * 119 calls succeed, because the whole array literal is evaluated before the assignment.
    */
   private static final String[] lookupStrings;
   /**
    * Computed once during class initialization, each element combining the current
    * StringDecoder.key() with two constants. Its initializer sits textually before the static
    * block, so it is already set when the block's first decode reaches the decrypt method that
    * reads keyMasks[0].
    */
   private static int[] keyMasks = new int[]{0xe7e5b4da ^ StringDecoder.key() ^ 0x9c83ec82, 0x4b3dd4c0 ^ StringDecoder.key() ^ 0x3ffafd8b, 0x9e360440 ^ StringDecoder.key() ^ 0x2973c23c, 0x3732e28c ^ StringDecoder.key() ^ 0x48644fcb};

   /**
    * Runs only after class initialization, so lookupStrings is complete. Order matters:
    * suffixSetting reads lookupStrings[0], and instance is assigned only after both settings are
    * registered.
    */
   public ToggleModule3() {
      // Site 123 is evaluated first, so slot 125 links before sites 119 to 122. The second
      // argument is the empty literal and the category is fixed to RENDER.
      super(decodeSite123(""), "", ModuleCategory3.RENDER);
      // Sites 119 and 120 (slots 121 and 122) give the two string arguments, and the default is
      // true. The field keeps whatever registerSetting hands back.
      this.enabledSetting = this.registerSetting(new BooleanSetting(decodeSite119(""), decodeSite120(""), true));
      // Sites 121 and 122 (slots 123 and 124) give the strings. The default is the array's first
      // entry, so the array needs at least one element; the 119-entry literal provides that.
      this.suffixSetting = this.registerSetting(new StringListSetting(decodeSite121(""), decodeSite122(""), lookupStrings[0], lookupStrings));
      // Assigned last, after both settings exist, so the published object already carries its
      // settings.
      instance = this;
   }

   /**
    * Returns the last constructed instance, or null if none has been built yet; it never
    * constructs one itself.
    */
   public static ToggleModule3 getInstance() {
      return instance;
   }

   /**
    * Returns the boolean setting's current value, so the result follows every change made to that
    * setting.
    */
   public boolean isEnabled() {
      return this.enabledSetting.getValue();
   }

   /**
    * Returns the string currently held by suffixSetting, which starts as lookupStrings[0].
    */
   public String getSuffix() {
      return this.suffixSetting.getValue();
   }

   // Looked up by name through decryptHandle(); the name must stay as it is.
   private static String うそぜびるこしざよたぬ(String value) {
      // Passes the argument and two ints to StringDecoder.decodeString. Both ints are recomputed
      // on each call from StringDecoder.key(), the first one through keyMasks[0]. Nothing in this
      // class calls it directly; it is reached through the handle the bootstrap receives.
      return StringDecoder.decodeString(value, keyMasks[0], 0x830cc995 ^ StringDecoder.key() ^ 0x4e6b6175);
   }

   /**
    * Site 0 uses slot 0 rather than slot 2, because slots 1 and 2 hold the bootstrap and decrypt
    * handles. The static block calls it first, so its link step also fills those two handle slots.
    * Its result becomes lookupStrings[0], the default suffix choice.
    */
   private static String decodeSite0(String value) {
      // A non-null slot means an earlier call already linked this site or failed to; either way
      // that cached outcome is reused.
      CallSiteCell cell = CallSiteCell.cells.get(0);
      // The slot stays null until a first link attempt completes. Concurrent first callers may
      // both get here and both run the bootstrap.
      if (cell == null) {
         try {
            // Arguments are evaluated left to right. bootstrapHandle() fills slot 1, then
            // decryptHandle() fills slot 2, and the bootstrap runs with this class's lookup, the
            // escaped name, (String)String and the decrypt handle. keep() stores the new site only
            // if the slot is still empty and returns the stored one, so a racing caller's site is
            // dropped.
            cell = CallSiteCell.keep(0, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringMethodType(), decryptHandle()), null);
         } catch (LinkageError error) {
            // Caches the failure, so every later call rethrows the same error without retrying.
            // The failure is either a BootstrapMethodError from site() or a LinkageError rethrown
            // from a failed handle slot. Errors of other kinds escape uncached, and the next call
            // tries again.
            cell = CallSiteCell.keep(0, null, error);
         }
      }

      try {
         // get() throws any cached error inside this try. Otherwise the current target is invoked,
         // and invokeExact requires its type to be exactly (String)String, which site() checked
         // before the site was cached.
         return (String)((CallSite)cell.get()).getTarget().invokeExact(value);
      } catch (Throwable thrown) {
         // pass() rethrows the same throwable unchanged, checked or not. The throw keyword is only
         // there for the compiler, because pass never returns.
         throw CallSiteCell.pass(thrown);
      }
   }

   /**
    * Resolves the static bootstrap method on BootstrapHost once and caches it in slot 1. All 124
    * decode sites share it.
    */
   private static MethodHandle bootstrapHandle() {
      CallSiteCell cell = CallSiteCell.cells.get(1);
      if (cell == null) {
         try {
            // Looks up the method named by the escaped literal with type (Lookup, String,
            // MethodType, MethodHandle)CallSite. A missing or inaccessible method raises a
            // ReflectiveOperationException.
            cell = CallSiteCell.keep(1, MethodHandles.lookup().findStatic(BootstrapHost.class, "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", bootstrapType()), null);
         } catch (ReflectiveOperationException error) {
            // failure() turns the reflective exception into the matching LinkageError, so a decode
            // site's LinkageError handler can cache it in its own slot as well. For example,
            // NoSuchMethodException becomes NoSuchMethodError.
            cell = CallSiteCell.keep(1, null, CallSiteCell.failure(error));
         } catch (LinkageError error) {
            // Stores errors such as BootstrapHost failing to load or initialize, with no
            // conversion.
            cell = CallSiteCell.keep(1, null, error);
         }
      }

      // Returns the handle or throws the cached error. The cast holds because slot 1 only ever
      // receives a MethodHandle, or null together with an error.
      return (MethodHandle)cell.get();
   }

   /**
    * Builds the usual bootstrap shape: lookup, name and call-site type, plus one extra static
    * argument of type MethodHandle. It must match both the findStatic lookup and the four
    * arguments that site() spreads over the bootstrap.
    */
   private static MethodType bootstrapType() {
      Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class, MethodHandle.class};
      return MethodType.methodType(CallSite.class, parameters);
   }

   /**
    * The (String)String type serves both as each call site's requested type and as the decrypt
    * method's signature. site() compares the returned target's type against it.
    */
   private static MethodType stringMethodType() {
      Class<?>[] parameters = new Class<?>[]{String.class};
      return MethodType.methodType(String.class, parameters);
   }

   /**
    * Caches in slot 2 a handle to this class's private decrypt method, which the bootstrap
    * receives as its extra argument.
    */
   private static MethodHandle decryptHandle() {
      CallSiteCell cell = CallSiteCell.cells.get(2);
      if (cell == null) {
         try {
            // A lookup created in this class has private access, which findStatic needs here. The
            // type must match the method's (String)String signature exactly.
            cell = CallSiteCell.keep(2, MethodHandles.lookup().findStatic(ToggleModule3.class, "\u3046\u305d\u305c\u3073\u308b\u3053\u3057\u3056\u3088\u305f\u306c", stringMethodType()), null);
         } catch (ReflectiveOperationException error) {
            // If the method is renamed or its signature changes, the resulting
            // NoSuchMethodException becomes a cached NoSuchMethodError that every decode site then
            // rethrows.
            cell = CallSiteCell.keep(2, null, CallSiteCell.failure(error));
         } catch (LinkageError error) {
            // Stores other linkage failures as they are.
            cell = CallSiteCell.keep(2, null, error);
         }
      }

      // Returns the cached handle or rethrows the cached error. Each decode site calls this inside
      // its LinkageError handler, so that error also ends up cached in the site's own slot.
      return (MethodHandle)cell.get();
   }

   /**
    * Site 1 caches in slot 3 and supplies lookupStrings[1], the second option of suffixSetting. It
    * is the first site that finds both handles already cached.
    */
   private static String decodeSite1(String value) {
      CallSiteCell cell = CallSiteCell.cells.get(3);
      if (cell == null) {
         try {
            // Both handle calls now return what site 0's link step cached, so only the bootstrap
            // invocation itself is new work.
            cell = CallSiteCell.keep(3, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringMethodType(), decryptHandle()), null);
         } catch (LinkageError error) {
            cell = CallSiteCell.keep(3, null, error);
         }
      }

      try {
         return (String)((CallSite)cell.get()).getTarget().invokeExact(value);
      } catch (Throwable thrown) {
         throw CallSiteCell.pass(thrown);
      }
   }

   /**
    * Site 2 caches in slot 4 and supplies lookupStrings[2]. Its body differs from site 1's only in
    * the slot index, 4 instead of 3.
    */
   private static String decodeSite2(String value) {
      CallSiteCell cell = CallSiteCell.cells.get(4);
      if (cell == null) {
         try {
            cell = CallSiteCell.keep(4, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringMethodType(), decryptHandle()), null);
         } catch (LinkageError error) {
            cell = CallSiteCell.keep(4, null, error);
         }
      }

      try {
         return (String)((CallSite)cell.get()).getTarget().invokeExact(value);
      } catch (Throwable thrown) {
         throw CallSiteCell.pass(thrown);
      }
   }

   /**
    * Site 3 caches in slot 5 and supplies lookupStrings[3]. A LinkageError cached here affects
    * only this site, because each site keeps its own slot.
    */
   private static String decodeSite3(String value) {
      CallSiteCell cell = CallSiteCell.cells.get(5);
      if (cell == null) {
         try {
            cell = CallSiteCell.keep(5, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringMethodType(), decryptHandle()), null);
         } catch (LinkageError error) {
            cell = CallSiteCell.keep(5, null, error);
         }
      }

      try {
         return (String)((CallSite)cell.get()).getTarget().invokeExact(value);
      } catch (Throwable thrown) {
         throw CallSiteCell.pass(thrown);
      }
   }

   /**
    * Site 4 caches in slot 6 and supplies lookupStrings[4]. Changing its index to one another site
    * uses would make both share a single call site.
    */
   private static String decodeSite4(String value) {
      CallSiteCell cell = CallSiteCell.cells.get(6);
      if (cell == null) {
         try {
            cell = CallSiteCell.keep(6, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringMethodType(), decryptHandle()), null);
         } catch (LinkageError error) {
            cell = CallSiteCell.keep(6, null, error);
         }
      }

      try {
         return (String)((CallSite)cell.get()).getTarget().invokeExact(value);
      } catch (Throwable thrown) {
         throw CallSiteCell.pass(thrown);
      }
   }

   /**
    * Site 5 caches in slot 7 and supplies lookupStrings[5]. getTarget() is read on every call, so
    * a target set on the site later is the one invoked.
    */
   private static String decodeSite5(String value) {
      CallSiteCell cell = CallSiteCell.cells.get(7);
      if (cell == null) {
         try {
            cell = CallSiteCell.keep(7, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringMethodType(), decryptHandle()), null);
         } catch (LinkageError error) {
            cell = CallSiteCell.keep(7, null, error);
         }
      }

      try {
         return (String)((CallSite)cell.get()).getTarget().invokeExact(value);
      } catch (Throwable thrown) {
         throw CallSiteCell.pass(thrown);
      }
   }

   /**
    * Site 6 caches in slot 8 and supplies lookupStrings[6]. An exception thrown by the target
    * reaches the static block unchanged through pass().
    */
   private static String decodeSite6(String value) {
      CallSiteCell cell = CallSiteCell.cells.get(8);
      if (cell == null) {
         try {
            cell = CallSiteCell.keep(8, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringMethodType(), decryptHandle()), null);
         } catch (LinkageError error) {
            cell = CallSiteCell.keep(8, null, error);
         }
      }

      try {
         return (String)((CallSite)cell.get()).getTarget().invokeExact(value);
      } catch (Throwable thrown) {
         throw CallSiteCell.pass(thrown);
      }
   }

   /**
    * Site 7 caches in slot 9 and supplies lookupStrings[7], the eighth option given to
    * suffixSetting.
    */
   private static String decodeSite7(String value) {
      CallSiteCell cell = CallSiteCell.cells.get(9);
      if (cell == null) {
         try {
            cell = CallSiteCell.keep(9, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringMethodType(), decryptHandle()), null);
         } catch (LinkageError error) {
            cell = CallSiteCell.keep(9, null, error);
         }
      }

      try {
         return (String)((CallSite)cell.get()).getTarget().invokeExact(value);
      } catch (Throwable thrown) {
         throw CallSiteCell.pass(thrown);
      }
   }

   /**
    * Site 8 caches in slot 10 and supplies lookupStrings[8]. If the bootstrap returned a site
    * whose target type differed from (String)String, site() would reject it and the error would be
    * cached here.
    */
   private static String decodeSite8(String value) {
      CallSiteCell cell = CallSiteCell.cells.get(10);
      if (cell == null) {
         try {
            cell = CallSiteCell.keep(10, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringMethodType(), decryptHandle()), null);
         } catch (LinkageError error) {
            cell = CallSiteCell.keep(10, null, error);
         }
      }

      try {
         return (String)((CallSite)cell.get()).getTarget().invokeExact(value);
      } catch (Throwable thrown) {
         throw CallSiteCell.pass(thrown);
      }
   }

   /**
    * Site 9 caches in slot 11 and supplies lookupStrings[9], the last entry in the first row of
    * the static block's array literal.
    */
   private static String decodeSite9(String value) {
      CallSiteCell cell = CallSiteCell.cells.get(11);
      if (cell == null) {
         try {
            cell = CallSiteCell.keep(11, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringMethodType(), decryptHandle()), null);
         } catch (LinkageError error) {
            cell = CallSiteCell.keep(11, null, error);
         }
      }

      try {
         return (String)((CallSite)cell.get()).getTarget().invokeExact(value);
      } catch (Throwable thrown) {
         throw CallSiteCell.pass(thrown);
      }
   }

   /**
    * Site 10 caches in slot 12 and supplies lookupStrings[10]. From site 1 onward the slot index
    * is the site number plus two: 10 + 2 = 12.
    */
   private static String decodeSite10(String value) {
      CallSiteCell cell = CallSiteCell.cells.get(12);
      if (cell == null) {
         try {
            cell = CallSiteCell.keep(12, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringMethodType(), decryptHandle()), null);
         } catch (LinkageError error) {
            cell = CallSiteCell.keep(12, null, error);
         }
      }

      try {
         return (String)((CallSite)cell.get()).getTarget().invokeExact(value);
      } catch (Throwable thrown) {
         throw CallSiteCell.pass(thrown);
      }
   }

   /**
    * Site 11 caches in slot 13 and supplies lookupStrings[11]. If a first call fails with an Error
    * that is not a LinkageError, the slot stays empty and the next call retries the link.
    */
   private static String decodeSite11(String value) {
      CallSiteCell cell = CallSiteCell.cells.get(13);
      if (cell == null) {
         try {
            cell = CallSiteCell.keep(13, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringMethodType(), decryptHandle()), null);
         } catch (LinkageError error) {
            cell = CallSiteCell.keep(13, null, error);
         }
      }

      try {
         return (String)((CallSite)cell.get()).getTarget().invokeExact(value);
      } catch (Throwable thrown) {
         throw CallSiteCell.pass(thrown);
      }
   }

   /**
    * Site 12 caches in slot 14 and supplies lookupStrings[12], one of the options suffixSetting is
    * built with.
    */
   private static String decodeSite12(String value) {
      CallSiteCell cell = CallSiteCell.cells.get(14);
      if (cell == null) {
         try {
            cell = CallSiteCell.keep(14, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringMethodType(), decryptHandle()), null);
         } catch (LinkageError error) {
            cell = CallSiteCell.keep(14, null, error);
         }
      }

      try {
         return (String)((CallSite)cell.get()).getTarget().invokeExact(value);
      } catch (Throwable thrown) {
         throw CallSiteCell.pass(thrown);
      }
   }

   /**
    * Site 13 caches in slot 15 and supplies lookupStrings[13]. The static block calls it only
    * after site 12 has returned, because array elements are evaluated in order.
    */
   private static String decodeSite13(String value) {
      CallSiteCell cell = CallSiteCell.cells.get(15);
      if (cell == null) {
         try {
            cell = CallSiteCell.keep(15, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringMethodType(), decryptHandle()), null);
         } catch (LinkageError error) {
            cell = CallSiteCell.keep(15, null, error);
         }
      }

      try {
         return (String)((CallSite)cell.get()).getTarget().invokeExact(value);
      } catch (Throwable thrown) {
         throw CallSiteCell.pass(thrown);
      }
   }

   /**
    * Site 14 caches in slot 16 and supplies lookupStrings[14]. It passes the bootstrap the same
    * lookup class, name, type and handle as every other site.
    */
   private static String decodeSite14(String value) {
      CallSiteCell cell = CallSiteCell.cells.get(16);
      if (cell == null) {
         try {
            cell = CallSiteCell.keep(16, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringMethodType(), decryptHandle()), null);
         } catch (LinkageError error) {
            cell = CallSiteCell.keep(16, null, error);
         }
      }

      try {
         return (String)((CallSite)cell.get()).getTarget().invokeExact(value);
      } catch (Throwable thrown) {
         throw CallSiteCell.pass(thrown);
      }
   }

   /**
    * Site 15 caches in slot 17 and supplies lookupStrings[15]. The String cast is part of the
    * exact call type, so it must stay String for invokeExact to match (String)String.
    */
   private static String decodeSite15(String value) {
      CallSiteCell cell = CallSiteCell.cells.get(17);
      if (cell == null) {
         try {
            cell = CallSiteCell.keep(17, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringMethodType(), decryptHandle()), null);
         } catch (LinkageError error) {
            cell = CallSiteCell.keep(17, null, error);
         }
      }

      try {
         return (String)((CallSite)cell.get()).getTarget().invokeExact(value);
      } catch (Throwable thrown) {
         throw CallSiteCell.pass(thrown);
      }
   }

   /**
    * Site 16 caches in slot 18 and supplies lookupStrings[16]. If two threads link it at once,
    * keep() lets the first stored site win and both callers use that one.
    */
   private static String decodeSite16(String value) {
      CallSiteCell cell = CallSiteCell.cells.get(18);
      if (cell == null) {
         try {
            cell = CallSiteCell.keep(18, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringMethodType(), decryptHandle()), null);
         } catch (LinkageError error) {
            cell = CallSiteCell.keep(18, null, error);
         }
      }

      try {
         return (String)((CallSite)cell.get()).getTarget().invokeExact(value);
      } catch (Throwable thrown) {
         throw CallSiteCell.pass(thrown);
      }
   }

   /**
    * Site 17 caches in slot 19 and supplies lookupStrings[17]. Once a failure is stored here it is
    * rethrown on every call, with the stack trace of the first failure.
    */
   private static String decodeSite17(String value) {
      CallSiteCell cell = CallSiteCell.cells.get(19);
      if (cell == null) {
         try {
            cell = CallSiteCell.keep(19, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringMethodType(), decryptHandle()), null);
         } catch (LinkageError error) {
            cell = CallSiteCell.keep(19, null, error);
         }
      }

      try {
         return (String)((CallSite)cell.get()).getTarget().invokeExact(value);
      } catch (Throwable thrown) {
         throw CallSiteCell.pass(thrown);
      }
   }

   /**
    * Site 18 caches in slot 20 and supplies lookupStrings[18]. The argument reaches the target
    * exactly as passed.
    */
   private static String decodeSite18(String value) {
      CallSiteCell cell = CallSiteCell.cells.get(20);
      if (cell == null) {
         try {
            cell = CallSiteCell.keep(20, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringMethodType(), decryptHandle()), null);
         } catch (LinkageError error) {
            cell = CallSiteCell.keep(20, null, error);
         }
      }

      try {
         return (String)((CallSite)cell.get()).getTarget().invokeExact(value);
      } catch (Throwable thrown) {
         throw CallSiteCell.pass(thrown);
      }
   }

   /**
    * Site 19 caches in slot 21 and supplies lookupStrings[19], the last entry of the literal's
    * second row.
    */
   private static String decodeSite19(String value) {
      CallSiteCell cell = CallSiteCell.cells.get(21);
      if (cell == null) {
         try {
            cell = CallSiteCell.keep(21, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringMethodType(), decryptHandle()), null);
         } catch (LinkageError error) {
            cell = CallSiteCell.keep(21, null, error);
         }
      }

      try {
         return (String)((CallSite)cell.get()).getTarget().invokeExact(value);
      } catch (Throwable thrown) {
         throw CallSiteCell.pass(thrown);
      }
   }

   /**
    * Site 20 caches in slot 22 and supplies lookupStrings[20]. After the first call, reaching the
    * target costs one slot read plus the get() check.
    */
   private static String decodeSite20(String value) {
      CallSiteCell cell = CallSiteCell.cells.get(22);
      if (cell == null) {
         try {
            cell = CallSiteCell.keep(22, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringMethodType(), decryptHandle()), null);
         } catch (LinkageError error) {
            cell = CallSiteCell.keep(22, null, error);
         }
      }

      try {
         return (String)((CallSite)cell.get()).getTarget().invokeExact(value);
      } catch (Throwable thrown) {
         throw CallSiteCell.pass(thrown);
      }
   }

   /**
    * Site 21 caches in slot 23 and supplies lookupStrings[21]. A cached bootstrap-handle failure
    * reaches this slot through the LinkageError handler, so it too is stored per site.
    */
   private static String decodeSite21(String value) {
      CallSiteCell cell = CallSiteCell.cells.get(23);
      if (cell == null) {
         try {
            cell = CallSiteCell.keep(23, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringMethodType(), decryptHandle()), null);
         } catch (LinkageError error) {
            cell = CallSiteCell.keep(23, null, error);
         }
      }

      try {
         return (String)((CallSite)cell.get()).getTarget().invokeExact(value);
      } catch (Throwable thrown) {
         throw CallSiteCell.pass(thrown);
      }
   }

   /**
    * Site 22 caches in slot 24 and supplies lookupStrings[22], the twenty-third option of
    * suffixSetting.
    */
   private static String decodeSite22(String value) {
      CallSiteCell cell = CallSiteCell.cells.get(24);
      if (cell == null) {
         try {
            cell = CallSiteCell.keep(24, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringMethodType(), decryptHandle()), null);
         } catch (LinkageError error) {
            cell = CallSiteCell.keep(24, null, error);
         }
      }

      try {
         return (String)((CallSite)cell.get()).getTarget().invokeExact(value);
      } catch (Throwable thrown) {
         throw CallSiteCell.pass(thrown);
      }
   }

   /**
    * Site 23 caches in slot 25 and supplies lookupStrings[23]. Like the others, it never writes a
    * slot that already holds a cell.
    */
   private static String decodeSite23(String value) {
      CallSiteCell cell = CallSiteCell.cells.get(25);
      if (cell == null) {
         try {
            cell = CallSiteCell.keep(25, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringMethodType(), decryptHandle()), null);
         } catch (LinkageError error) {
            cell = CallSiteCell.keep(25, null, error);
         }
      }

      try {
         return (String)((CallSite)cell.get()).getTarget().invokeExact(value);
      } catch (Throwable thrown) {
         throw CallSiteCell.pass(thrown);
      }
   }

   /**
    * Site 24 caches in slot 26 and supplies lookupStrings[24]. A throw from this site ends class
    * initialization, so the entries after index 24 are never computed.
    */
   private static String decodeSite24(String value) {
      CallSiteCell cell = CallSiteCell.cells.get(26);
      if (cell == null) {
         try {
            cell = CallSiteCell.keep(26, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringMethodType(), decryptHandle()), null);
         } catch (LinkageError error) {
            cell = CallSiteCell.keep(26, null, error);
         }
      }

      try {
         return (String)((CallSite)cell.get()).getTarget().invokeExact(value);
      } catch (Throwable thrown) {
         throw CallSiteCell.pass(thrown);
      }
   }

   /**
    * Site 25 caches in slot 27 and supplies lookupStrings[25]. The bootstrap decides what target
    * is installed; this method only links and invokes it.
    */
   private static String decodeSite25(String value) {
      CallSiteCell cell = CallSiteCell.cells.get(27);
      if (cell == null) {
         try {
            cell = CallSiteCell.keep(27, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringMethodType(), decryptHandle()), null);
         } catch (LinkageError error) {
            cell = CallSiteCell.keep(27, null, error);
         }
      }

      try {
         return (String)((CallSite)cell.get()).getTarget().invokeExact(value);
      } catch (Throwable thrown) {
         throw CallSiteCell.pass(thrown);
      }
   }

   /**
    * Site 26 caches in slot 28 and supplies lookupStrings[26]. Its result is stored at the array
    * position matching its site number.
    */
   private static String decodeSite26(String value) {
      CallSiteCell cell = CallSiteCell.cells.get(28);
      if (cell == null) {
         try {
            cell = CallSiteCell.keep(28, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringMethodType(), decryptHandle()), null);
         } catch (LinkageError error) {
            cell = CallSiteCell.keep(28, null, error);
         }
      }

      try {
         return (String)((CallSite)cell.get()).getTarget().invokeExact(value);
      } catch (Throwable thrown) {
         throw CallSiteCell.pass(thrown);
      }
   }

   /**
    * Site 27 caches in slot 29 and supplies lookupStrings[27]. Exceptions from the target are not
    * cached, so a target failure does not poison the slot.
    */
   private static String decodeSite27(String value) {
      CallSiteCell cell = CallSiteCell.cells.get(29);
      if (cell == null) {
         try {
            cell = CallSiteCell.keep(29, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringMethodType(), decryptHandle()), null);
         } catch (LinkageError error) {
            cell = CallSiteCell.keep(29, null, error);
         }
      }

      try {
         return (String)((CallSite)cell.get()).getTarget().invokeExact(value);
      } catch (Throwable thrown) {
         throw CallSiteCell.pass(thrown);
      }
   }

   /**
    * Site 28 caches in slot 30 and supplies lookupStrings[28]. The linked site stays in its slot
    * for as long as the class stays loaded.
    */
   private static String decodeSite28(String value) {
      CallSiteCell cell = CallSiteCell.cells.get(30);
      if (cell == null) {
         try {
            cell = CallSiteCell.keep(30, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringMethodType(), decryptHandle()), null);
         } catch (LinkageError error) {
            cell = CallSiteCell.keep(30, null, error);
         }
      }

      try {
         return (String)((CallSite)cell.get()).getTarget().invokeExact(value);
      } catch (Throwable thrown) {
         throw CallSiteCell.pass(thrown);
      }
   }

   /**
    * Site 29 caches in slot 31 and supplies lookupStrings[29], the last entry of the third row.
    */
   private static String decodeSite29(String value) {
      CallSiteCell cell = CallSiteCell.cells.get(31);
      if (cell == null) {
         try {
            cell = CallSiteCell.keep(31, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringMethodType(), decryptHandle()), null);
         } catch (LinkageError error) {
            cell = CallSiteCell.keep(31, null, error);
         }
      }

      try {
         return (String)((CallSite)cell.get()).getTarget().invokeExact(value);
      } catch (Throwable thrown) {
         throw CallSiteCell.pass(thrown);
      }
   }

   /**
    * Site 30 caches in slot 32 and supplies lookupStrings[30]. The slot index 32 is 30 plus the
    * two handle slots.
    */
   private static String decodeSite30(String value) {
      CallSiteCell cell = CallSiteCell.cells.get(32);
      if (cell == null) {
         try {
            cell = CallSiteCell.keep(32, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringMethodType(), decryptHandle()), null);
         } catch (LinkageError error) {
            cell = CallSiteCell.keep(32, null, error);
         }
      }

      try {
         return (String)((CallSite)cell.get()).getTarget().invokeExact(value);
      } catch (Throwable thrown) {
         throw CallSiteCell.pass(thrown);
      }
   }

   /**
    * Site 31 caches in slot 33 and supplies lookupStrings[31]. A ClassCastException or
    * WrongMethodTypeException from site() arrives here already wrapped as BootstrapMethodError, so
    * it is cached.
    */
   private static String decodeSite31(String value) {
      CallSiteCell cell = CallSiteCell.cells.get(33);
      if (cell == null) {
         try {
            cell = CallSiteCell.keep(33, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringMethodType(), decryptHandle()), null);
         } catch (LinkageError error) {
            cell = CallSiteCell.keep(33, null, error);
         }
      }

      try {
         return (String)((CallSite)cell.get()).getTarget().invokeExact(value);
      } catch (Throwable thrown) {
         throw CallSiteCell.pass(thrown);
      }
   }

   /**
    * Site 32 caches in slot 34 and supplies lookupStrings[32], the thirty-third option given to
    * suffixSetting.
    */
   private static String decodeSite32(String value) {
      CallSiteCell cell = CallSiteCell.cells.get(34);
      if (cell == null) {
         try {
            cell = CallSiteCell.keep(34, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringMethodType(), decryptHandle()), null);
         } catch (LinkageError error) {
            cell = CallSiteCell.keep(34, null, error);
         }
      }

      try {
         return (String)((CallSite)cell.get()).getTarget().invokeExact(value);
      } catch (Throwable thrown) {
         throw CallSiteCell.pass(thrown);
      }
   }

   /**
    * Site 33 caches in slot 35 and supplies lookupStrings[33]. It reuses the bootstrap handle from
    * slot 1 rather than looking it up again.
    */
   private static String decodeSite33(String value) {
      CallSiteCell cell = CallSiteCell.cells.get(35);
      if (cell == null) {
         try {
            cell = CallSiteCell.keep(35, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringMethodType(), decryptHandle()), null);
         } catch (LinkageError error) {
            cell = CallSiteCell.keep(35, null, error);
         }
      }

      try {
         return (String)((CallSite)cell.get()).getTarget().invokeExact(value);
      } catch (Throwable thrown) {
         throw CallSiteCell.pass(thrown);
      }
   }

   /**
    * Site 34 caches in slot 36 and supplies lookupStrings[34]. The decrypt handle it passes comes
    * from slot 2, shared with every other site.
    */
   private static String decodeSite34(String value) {
      CallSiteCell cell = CallSiteCell.cells.get(36);
      if (cell == null) {
         try {
            cell = CallSiteCell.keep(36, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringMethodType(), decryptHandle()), null);
         } catch (LinkageError error) {
            cell = CallSiteCell.keep(36, null, error);
         }
      }

      try {
         return (String)((CallSite)cell.get()).getTarget().invokeExact(value);
      } catch (Throwable thrown) {
         throw CallSiteCell.pass(thrown);
      }
   }

   /**
    * Site 35 caches in slot 37 and supplies lookupStrings[35]. An error thrown by get() is caught
    * by the same handler as target exceptions and rethrown unchanged.
    */
   private static String decodeSite35(String value) {
      CallSiteCell cell = CallSiteCell.cells.get(37);
      if (cell == null) {
         try {
            cell = CallSiteCell.keep(37, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringMethodType(), decryptHandle()), null);
         } catch (LinkageError error) {
            cell = CallSiteCell.keep(37, null, error);
         }
      }

      try {
         return (String)((CallSite)cell.get()).getTarget().invokeExact(value);
      } catch (Throwable thrown) {
         throw CallSiteCell.pass(thrown);
      }
   }

   /**
    * Site 36 caches in slot 38 and supplies lookupStrings[36]. Each site asks for the same
    * call-site type, (String)String.
    */
   private static String decodeSite36(String value) {
      CallSiteCell cell = CallSiteCell.cells.get(38);
      if (cell == null) {
         try {
            cell = CallSiteCell.keep(38, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringMethodType(), decryptHandle()), null);
         } catch (LinkageError error) {
            cell = CallSiteCell.keep(38, null, error);
         }
      }

      try {
         return (String)((CallSite)cell.get()).getTarget().invokeExact(value);
      } catch (Throwable thrown) {
         throw CallSiteCell.pass(thrown);
      }
   }

   /**
    * Site 37 caches in slot 39 and supplies lookupStrings[37]. The static block calls it once,
    * during class initialization.
    */
   private static String decodeSite37(String value) {
      CallSiteCell cell = CallSiteCell.cells.get(39);
      if (cell == null) {
         try {
            cell = CallSiteCell.keep(39, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringMethodType(), decryptHandle()), null);
         } catch (LinkageError error) {
            cell = CallSiteCell.keep(39, null, error);
         }
      }

      try {
         return (String)((CallSite)cell.get()).getTarget().invokeExact(value);
      } catch (Throwable thrown) {
         throw CallSiteCell.pass(thrown);
      }
   }

   /**
    * Site 38 caches in slot 40 and supplies lookupStrings[38]. Renaming the decrypt method would
    * make this link fail through the cached slot-2 error.
    */
   private static String decodeSite38(String value) {
      CallSiteCell cell = CallSiteCell.cells.get(40);
      if (cell == null) {
         try {
            cell = CallSiteCell.keep(40, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringMethodType(), decryptHandle()), null);
         } catch (LinkageError error) {
            cell = CallSiteCell.keep(40, null, error);
         }
      }

      try {
         return (String)((CallSite)cell.get()).getTarget().invokeExact(value);
      } catch (Throwable thrown) {
         throw CallSiteCell.pass(thrown);
      }
   }

   /**
    * Site 39 caches in slot 41 and supplies lookupStrings[39], the last entry of the fourth row.
    */
   private static String decodeSite39(String value) {
      CallSiteCell cell = CallSiteCell.cells.get(41);
      if (cell == null) {
         try {
            cell = CallSiteCell.keep(41, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringMethodType(), decryptHandle()), null);
         } catch (LinkageError error) {
            cell = CallSiteCell.keep(41, null, error);
         }
      }

      try {
         return (String)((CallSite)cell.get()).getTarget().invokeExact(value);
      } catch (Throwable thrown) {
         throw CallSiteCell.pass(thrown);
      }
   }

   /**
    * Site 40 caches in slot 42 and supplies lookupStrings[40]. It relies on keep() reading the
    * slot back, so it always uses whichever cell was stored first.
    */
   private static String decodeSite40(String value) {
      CallSiteCell cell = CallSiteCell.cells.get(42);
      if (cell == null) {
         try {
            cell = CallSiteCell.keep(42, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringMethodType(), decryptHandle()), null);
         } catch (LinkageError error) {
            cell = CallSiteCell.keep(42, null, error);
         }
      }

      try {
         return (String)((CallSite)cell.get()).getTarget().invokeExact(value);
      } catch (Throwable thrown) {
         throw CallSiteCell.pass(thrown);
      }
   }

   /**
    * Site 41 caches in slot 43 and supplies lookupStrings[41]. The target is called with
    * invokeExact, so no argument or return conversions are applied.
    */
   private static String decodeSite41(String value) {
      CallSiteCell cell = CallSiteCell.cells.get(43);
      if (cell == null) {
         try {
            cell = CallSiteCell.keep(43, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringMethodType(), decryptHandle()), null);
         } catch (LinkageError error) {
            cell = CallSiteCell.keep(43, null, error);
         }
      }

      try {
         return (String)((CallSite)cell.get()).getTarget().invokeExact(value);
      } catch (Throwable thrown) {
         throw CallSiteCell.pass(thrown);
      }
   }

   /**
    * Site 42 caches in slot 44 and supplies lookupStrings[42], the forty-third option of
    * suffixSetting.
    */
   private static String decodeSite42(String value) {
      CallSiteCell cell = CallSiteCell.cells.get(44);
      if (cell == null) {
         try {
            cell = CallSiteCell.keep(44, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringMethodType(), decryptHandle()), null);
         } catch (LinkageError error) {
            cell = CallSiteCell.keep(44, null, error);
         }
      }

      try {
         return (String)((CallSite)cell.get()).getTarget().invokeExact(value);
      } catch (Throwable thrown) {
         throw CallSiteCell.pass(thrown);
      }
   }

   /**
    * Site 43 caches in slot 45 and supplies lookupStrings[43]. A failure here propagates out of
    * the static initializer and marks the class unusable.
    */
   private static String decodeSite43(String value) {
      CallSiteCell cell = CallSiteCell.cells.get(45);
      if (cell == null) {
         try {
            cell = CallSiteCell.keep(45, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringMethodType(), decryptHandle()), null);
         } catch (LinkageError error) {
            cell = CallSiteCell.keep(45, null, error);
         }
      }

      try {
         return (String)((CallSite)cell.get()).getTarget().invokeExact(value);
      } catch (Throwable thrown) {
         throw CallSiteCell.pass(thrown);
      }
   }

   /**
    * Site 44 caches in slot 46 and supplies lookupStrings[44]. The index passed to get and keep
    * must match, or the site would re-link on every call.
    */
   private static String decodeSite44(String value) {
      CallSiteCell cell = CallSiteCell.cells.get(46);
      if (cell == null) {
         try {
            cell = CallSiteCell.keep(46, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringMethodType(), decryptHandle()), null);
         } catch (LinkageError error) {
            cell = CallSiteCell.keep(46, null, error);
         }
      }

      try {
         return (String)((CallSite)cell.get()).getTarget().invokeExact(value);
      } catch (Throwable thrown) {
         throw CallSiteCell.pass(thrown);
      }
   }

   /**
    * Site 45 caches in slot 47 and supplies lookupStrings[45]. Its link step runs only on the
    * first call that finds the slot empty.
    */
   private static String decodeSite45(String value) {
      CallSiteCell cell = CallSiteCell.cells.get(47);
      if (cell == null) {
         try {
            cell = CallSiteCell.keep(47, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringMethodType(), decryptHandle()), null);
         } catch (LinkageError error) {
            cell = CallSiteCell.keep(47, null, error);
         }
      }

      try {
         return (String)((CallSite)cell.get()).getTarget().invokeExact(value);
      } catch (Throwable thrown) {
         throw CallSiteCell.pass(thrown);
      }
   }

   /**
    * Site 46 caches in slot 48 and supplies lookupStrings[46]. The bootstrap result must be a
    * CallSite, or site() raises ClassCastException and wraps it.
    */
   private static String decodeSite46(String value) {
      CallSiteCell cell = CallSiteCell.cells.get(48);
      if (cell == null) {
         try {
            cell = CallSiteCell.keep(48, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringMethodType(), decryptHandle()), null);
         } catch (LinkageError error) {
            cell = CallSiteCell.keep(48, null, error);
         }
      }

      try {
         return (String)((CallSite)cell.get()).getTarget().invokeExact(value);
      } catch (Throwable thrown) {
         throw CallSiteCell.pass(thrown);
      }
   }

   /**
    * Site 47 caches in slot 49 and supplies lookupStrings[47]. The cached cell is immutable, so
    * readers never see a half-filled value.
    */
   private static String decodeSite47(String value) {
      CallSiteCell cell = CallSiteCell.cells.get(49);
      if (cell == null) {
         try {
            cell = CallSiteCell.keep(49, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringMethodType(), decryptHandle()), null);
         } catch (LinkageError error) {
            cell = CallSiteCell.keep(49, null, error);
         }
      }

      try {
         return (String)((CallSite)cell.get()).getTarget().invokeExact(value);
      } catch (Throwable thrown) {
         throw CallSiteCell.pass(thrown);
      }
   }

   /**
    * Site 48 caches in slot 50 and supplies lookupStrings[48]. Its position in the static block
    * fixes its position in the options list.
    */
   private static String decodeSite48(String value) {
      CallSiteCell cell = CallSiteCell.cells.get(50);
      if (cell == null) {
         try {
            cell = CallSiteCell.keep(50, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringMethodType(), decryptHandle()), null);
         } catch (LinkageError error) {
            cell = CallSiteCell.keep(50, null, error);
         }
      }

      try {
         return (String)((CallSite)cell.get()).getTarget().invokeExact(value);
      } catch (Throwable thrown) {
         throw CallSiteCell.pass(thrown);
      }
   }

   /**
    * Site 49 caches in slot 51 and supplies lookupStrings[49], the last entry of the fifth row.
    */
   private static String decodeSite49(String value) {
      CallSiteCell cell = CallSiteCell.cells.get(51);
      if (cell == null) {
         try {
            cell = CallSiteCell.keep(51, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringMethodType(), decryptHandle()), null);
         } catch (LinkageError error) {
            cell = CallSiteCell.keep(51, null, error);
         }
      }

      try {
         return (String)((CallSite)cell.get()).getTarget().invokeExact(value);
      } catch (Throwable thrown) {
         throw CallSiteCell.pass(thrown);
      }
   }

   /**
    * Site 50 caches in slot 52 and supplies lookupStrings[50]. Slot 52 is 50 plus the two handle
    * slots.
    */
   private static String decodeSite50(String value) {
      CallSiteCell cell = CallSiteCell.cells.get(52);
      if (cell == null) {
         try {
            cell = CallSiteCell.keep(52, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringMethodType(), decryptHandle()), null);
         } catch (LinkageError error) {
            cell = CallSiteCell.keep(52, null, error);
         }
      }

      try {
         return (String)((CallSite)cell.get()).getTarget().invokeExact(value);
      } catch (Throwable thrown) {
         throw CallSiteCell.pass(thrown);
      }
   }

   /**
    * Site 51 caches in slot 53 and supplies lookupStrings[51]. Checked exceptions from the target
    * escape undeclared because pass() is generic in its thrown type.
    */
   private static String decodeSite51(String value) {
      CallSiteCell cell = CallSiteCell.cells.get(53);
      if (cell == null) {
         try {
            cell = CallSiteCell.keep(53, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringMethodType(), decryptHandle()), null);
         } catch (LinkageError error) {
            cell = CallSiteCell.keep(53, null, error);
         }
      }

      try {
         return (String)((CallSite)cell.get()).getTarget().invokeExact(value);
      } catch (Throwable thrown) {
         throw CallSiteCell.pass(thrown);
      }
   }

   /**
    * Site 52 caches in slot 54 and supplies lookupStrings[52], the fifty-third option given to
    * suffixSetting.
    */
   private static String decodeSite52(String value) {
      CallSiteCell cell = CallSiteCell.cells.get(54);
      if (cell == null) {
         try {
            cell = CallSiteCell.keep(54, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringMethodType(), decryptHandle()), null);
         } catch (LinkageError error) {
            cell = CallSiteCell.keep(54, null, error);
         }
      }

      try {
         return (String)((CallSite)cell.get()).getTarget().invokeExact(value);
      } catch (Throwable thrown) {
         throw CallSiteCell.pass(thrown);
      }
   }

   /**
    * Site 53 caches in slot 55 and supplies lookupStrings[53]. It never calls the decrypt method
    * directly; only the linked target can.
    */
   private static String decodeSite53(String value) {
      CallSiteCell cell = CallSiteCell.cells.get(55);
      if (cell == null) {
         try {
            cell = CallSiteCell.keep(55, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringMethodType(), decryptHandle()), null);
         } catch (LinkageError error) {
            cell = CallSiteCell.keep(55, null, error);
         }
      }

      try {
         return (String)((CallSite)cell.get()).getTarget().invokeExact(value);
      } catch (Throwable thrown) {
         throw CallSiteCell.pass(thrown);
      }
   }

   /**
    * Site 54 caches in slot 56 and supplies lookupStrings[54]. If the bootstrap itself throws a
    * LinkageError, that error is rethrown unwrapped by site() and cached here.
    */
   private static String decodeSite54(String value) {
      CallSiteCell cell = CallSiteCell.cells.get(56);
      if (cell == null) {
         try {
            cell = CallSiteCell.keep(56, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringMethodType(), decryptHandle()), null);
         } catch (LinkageError error) {
            cell = CallSiteCell.keep(56, null, error);
         }
      }

      try {
         return (String)((CallSite)cell.get()).getTarget().invokeExact(value);
      } catch (Throwable thrown) {
         throw CallSiteCell.pass(thrown);
      }
   }

   /**
    * Site 55 caches in slot 57 and supplies lookupStrings[55]. The slot value is cast to CallSite,
    * which holds because only site() results are stored here.
    */
   private static String decodeSite55(String value) {
      CallSiteCell cell = CallSiteCell.cells.get(57);
      if (cell == null) {
         try {
            cell = CallSiteCell.keep(57, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringMethodType(), decryptHandle()), null);
         } catch (LinkageError error) {
            cell = CallSiteCell.keep(57, null, error);
         }
      }

      try {
         return (String)((CallSite)cell.get()).getTarget().invokeExact(value);
      } catch (Throwable thrown) {
         throw CallSiteCell.pass(thrown);
      }
   }

   /**
    * Site 56 caches in slot 58 and supplies lookupStrings[56]. It performs no validation of the
    * argument.
    */
   private static String decodeSite56(String value) {
      CallSiteCell cell = CallSiteCell.cells.get(58);
      if (cell == null) {
         try {
            cell = CallSiteCell.keep(58, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringMethodType(), decryptHandle()), null);
         } catch (LinkageError error) {
            cell = CallSiteCell.keep(58, null, error);
         }
      }

      try {
         return (String)((CallSite)cell.get()).getTarget().invokeExact(value);
      } catch (Throwable thrown) {
         throw CallSiteCell.pass(thrown);
      }
   }

   /**
    * Site 57 caches in slot 59 and supplies lookupStrings[57]. Racing threads may each run the
    * bootstrap once, but only one result is kept.
    */
   private static String decodeSite57(String value) {
      CallSiteCell cell = CallSiteCell.cells.get(59);
      if (cell == null) {
         try {
            cell = CallSiteCell.keep(59, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringMethodType(), decryptHandle()), null);
         } catch (LinkageError error) {
            cell = CallSiteCell.keep(59, null, error);
         }
      }

      try {
         return (String)((CallSite)cell.get()).getTarget().invokeExact(value);
      } catch (Throwable thrown) {
         throw CallSiteCell.pass(thrown);
      }
   }

   /**
    * Site 58 caches in slot 60 and supplies lookupStrings[58]. A failure cached in slot 1 or 2
    * reaches this site only when it first links.
    */
   private static String decodeSite58(String value) {
      CallSiteCell cell = CallSiteCell.cells.get(60);
      if (cell == null) {
         try {
            cell = CallSiteCell.keep(60, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringMethodType(), decryptHandle()), null);
         } catch (LinkageError error) {
            cell = CallSiteCell.keep(60, null, error);
         }
      }

      try {
         return (String)((CallSite)cell.get()).getTarget().invokeExact(value);
      } catch (Throwable thrown) {
         throw CallSiteCell.pass(thrown);
      }
   }

   /**
    * Site 59 caches in slot 61 and supplies lookupStrings[59], the last entry of the sixth row.
    */
   private static String decodeSite59(String value) {
      CallSiteCell cell = CallSiteCell.cells.get(61);
      if (cell == null) {
         try {
            cell = CallSiteCell.keep(61, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringMethodType(), decryptHandle()), null);
         } catch (LinkageError error) {
            cell = CallSiteCell.keep(61, null, error);
         }
      }

      try {
         return (String)((CallSite)cell.get()).getTarget().invokeExact(value);
      } catch (Throwable thrown) {
         throw CallSiteCell.pass(thrown);
      }
   }

   /**
    * Site 60 caches in slot 62 and supplies lookupStrings[60]. Its result is the sixty-first
    * option given to suffixSetting.
    */
   private static String decodeSite60(String value) {
      CallSiteCell cell = CallSiteCell.cells.get(62);
      if (cell == null) {
         try {
            cell = CallSiteCell.keep(62, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringMethodType(), decryptHandle()), null);
         } catch (LinkageError error) {
            cell = CallSiteCell.keep(62, null, error);
         }
      }

      try {
         return (String)((CallSite)cell.get()).getTarget().invokeExact(value);
      } catch (Throwable thrown) {
         throw CallSiteCell.pass(thrown);
      }
   }

   /**
    * Site 61 caches in slot 63 and supplies lookupStrings[61]. Every call after linking invokes
    * the target afresh, so the result is recomputed each time.
    */
   private static String decodeSite61(String value) {
      CallSiteCell cell = CallSiteCell.cells.get(63);
      if (cell == null) {
         try {
            cell = CallSiteCell.keep(63, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringMethodType(), decryptHandle()), null);
         } catch (LinkageError error) {
            cell = CallSiteCell.keep(63, null, error);
         }
      }

      try {
         return (String)((CallSite)cell.get()).getTarget().invokeExact(value);
      } catch (Throwable thrown) {
         throw CallSiteCell.pass(thrown);
      }
   }

   /**
    * Site 62 caches in slot 64 and supplies lookupStrings[62]. The site's target type was checked
    * once at link time, not on each call.
    */
   private static String decodeSite62(String value) {
      CallSiteCell cell = CallSiteCell.cells.get(64);
      if (cell == null) {
         try {
            cell = CallSiteCell.keep(64, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringMethodType(), decryptHandle()), null);
         } catch (LinkageError error) {
            cell = CallSiteCell.keep(64, null, error);
         }
      }

      try {
         return (String)((CallSite)cell.get()).getTarget().invokeExact(value);
      } catch (Throwable thrown) {
         throw CallSiteCell.pass(thrown);
      }
   }

   /**
    * Site 63 caches in slot 65 and supplies lookupStrings[63]. It gives the bootstrap a fresh
    * lookup object of this class on its first call.
    */
   private static String decodeSite63(String value) {
      CallSiteCell cell = CallSiteCell.cells.get(65);
      if (cell == null) {
         try {
            cell = CallSiteCell.keep(65, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringMethodType(), decryptHandle()), null);
         } catch (LinkageError error) {
            cell = CallSiteCell.keep(65, null, error);
         }
      }

      try {
         return (String)((CallSite)cell.get()).getTarget().invokeExact(value);
      } catch (Throwable thrown) {
         throw CallSiteCell.pass(thrown);
      }
   }

   /**
    * Site 64 caches in slot 66 and supplies lookupStrings[64]. A cached error is thrown from get()
    * before any invocation is attempted.
    */
   private static String decodeSite64(String value) {
      CallSiteCell cell = CallSiteCell.cells.get(66);
      if (cell == null) {
         try {
            cell = CallSiteCell.keep(66, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringMethodType(), decryptHandle()), null);
         } catch (LinkageError error) {
            cell = CallSiteCell.keep(66, null, error);
         }
      }

      try {
         return (String)((CallSite)cell.get()).getTarget().invokeExact(value);
      } catch (Throwable thrown) {
         throw CallSiteCell.pass(thrown);
      }
   }

   /**
    * Site 65 caches in slot 67 and supplies lookupStrings[65]. The static block discards nothing:
    * each returned string is kept in the array.
    */
   private static String decodeSite65(String value) {
      CallSiteCell cell = CallSiteCell.cells.get(67);
      if (cell == null) {
         try {
            cell = CallSiteCell.keep(67, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringMethodType(), decryptHandle()), null);
         } catch (LinkageError error) {
            cell = CallSiteCell.keep(67, null, error);
         }
      }

      try {
         return (String)((CallSite)cell.get()).getTarget().invokeExact(value);
      } catch (Throwable thrown) {
         throw CallSiteCell.pass(thrown);
      }
   }

   /**
    * Site 66 caches in slot 68 and supplies lookupStrings[66]. Slot 68 is written at most once, by
    * the first completed link attempt.
    */
   private static String decodeSite66(String value) {
      CallSiteCell cell = CallSiteCell.cells.get(68);
      if (cell == null) {
         try {
            cell = CallSiteCell.keep(68, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringMethodType(), decryptHandle()), null);
         } catch (LinkageError error) {
            cell = CallSiteCell.keep(68, null, error);
         }
      }

      try {
         return (String)((CallSite)cell.get()).getTarget().invokeExact(value);
      } catch (Throwable thrown) {
         throw CallSiteCell.pass(thrown);
      }
   }

   /**
    * Site 67 caches in slot 69 and supplies lookupStrings[67]. The same escaped method name is
    * passed to the bootstrap by every site.
    */
   private static String decodeSite67(String value) {
      CallSiteCell cell = CallSiteCell.cells.get(69);
      if (cell == null) {
         try {
            cell = CallSiteCell.keep(69, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringMethodType(), decryptHandle()), null);
         } catch (LinkageError error) {
            cell = CallSiteCell.keep(69, null, error);
         }
      }

      try {
         return (String)((CallSite)cell.get()).getTarget().invokeExact(value);
      } catch (Throwable thrown) {
         throw CallSiteCell.pass(thrown);
      }
   }

   /**
    * Site 68 caches in slot 70 and supplies lookupStrings[68]. Moving its call out of the static
    * block would leave index 68 of the options array unset.
    */
   private static String decodeSite68(String value) {
      CallSiteCell cell = CallSiteCell.cells.get(70);
      if (cell == null) {
         try {
            cell = CallSiteCell.keep(70, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringMethodType(), decryptHandle()), null);
         } catch (LinkageError error) {
            cell = CallSiteCell.keep(70, null, error);
         }
      }

      try {
         return (String)((CallSite)cell.get()).getTarget().invokeExact(value);
      } catch (Throwable thrown) {
         throw CallSiteCell.pass(thrown);
      }
   }

   /**
    * Site 69 caches in slot 71 and supplies lookupStrings[69], the last entry of the seventh row.
    */
   private static String decodeSite69(String value) {
      CallSiteCell cell = CallSiteCell.cells.get(71);
      if (cell == null) {
         try {
            cell = CallSiteCell.keep(71, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringMethodType(), decryptHandle()), null);
         } catch (LinkageError error) {
            cell = CallSiteCell.keep(71, null, error);
         }
      }

      try {
         return (String)((CallSite)cell.get()).getTarget().invokeExact(value);
      } catch (Throwable thrown) {
         throw CallSiteCell.pass(thrown);
      }
   }

   /**
    * Site 70 caches in slot 72 and supplies lookupStrings[70]. The slot index 72 is 70 plus the
    * two handle slots.
    */
   private static String decodeSite70(String value) {
      CallSiteCell cell = CallSiteCell.cells.get(72);
      if (cell == null) {
         try {
            cell = CallSiteCell.keep(72, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringMethodType(), decryptHandle()), null);
         } catch (LinkageError error) {
            cell = CallSiteCell.keep(72, null, error);
         }
      }

      try {
         return (String)((CallSite)cell.get()).getTarget().invokeExact(value);
      } catch (Throwable thrown) {
         throw CallSiteCell.pass(thrown);
      }
   }

   /**
    * Site 71 caches in slot 73 and supplies lookupStrings[71]. Target exceptions skip keep(), so a
    * later call invokes the target again.
    */
   private static String decodeSite71(String value) {
      CallSiteCell cell = CallSiteCell.cells.get(73);
      if (cell == null) {
         try {
            cell = CallSiteCell.keep(73, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringMethodType(), decryptHandle()), null);
         } catch (LinkageError error) {
            cell = CallSiteCell.keep(73, null, error);
         }
      }

      try {
         return (String)((CallSite)cell.get()).getTarget().invokeExact(value);
      } catch (Throwable thrown) {
         throw CallSiteCell.pass(thrown);
      }
   }

   /**
    * Site 72 caches in slot 74 and supplies lookupStrings[72], the seventy-third option given to
    * suffixSetting.
    */
   private static String decodeSite72(String value) {
      CallSiteCell cell = CallSiteCell.cells.get(74);
      if (cell == null) {
         try {
            cell = CallSiteCell.keep(74, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringMethodType(), decryptHandle()), null);
         } catch (LinkageError error) {
            cell = CallSiteCell.keep(74, null, error);
         }
      }

      try {
         return (String)((CallSite)cell.get()).getTarget().invokeExact(value);
      } catch (Throwable thrown) {
         throw CallSiteCell.pass(thrown);
      }
   }

   /**
    * Site 73 caches in slot 75 and supplies lookupStrings[73]. A slot holding an error is final;
    * nothing in this class clears a slot.
    */
   private static String decodeSite73(String value) {
      CallSiteCell cell = CallSiteCell.cells.get(75);
      if (cell == null) {
         try {
            cell = CallSiteCell.keep(75, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringMethodType(), decryptHandle()), null);
         } catch (LinkageError error) {
            cell = CallSiteCell.keep(75, null, error);
         }
      }

      try {
         return (String)((CallSite)cell.get()).getTarget().invokeExact(value);
      } catch (Throwable thrown) {
         throw CallSiteCell.pass(thrown);
      }
   }

   /**
    * Site 74 caches in slot 76 and supplies lookupStrings[74]. It depends on bootstrapType()
    * matching the bootstrap's real signature, because findStatic requires an exact match.
    */
   private static String decodeSite74(String value) {
      CallSiteCell cell = CallSiteCell.cells.get(76);
      if (cell == null) {
         try {
            cell = CallSiteCell.keep(76, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringMethodType(), decryptHandle()), null);
         } catch (LinkageError error) {
            cell = CallSiteCell.keep(76, null, error);
         }
      }

      try {
         return (String)((CallSite)cell.get()).getTarget().invokeExact(value);
      } catch (Throwable thrown) {
         throw CallSiteCell.pass(thrown);
      }
   }

   /**
    * Site 75 caches in slot 77 and supplies lookupStrings[75]. The value returned comes straight
    * from the target, with no further processing.
    */
   private static String decodeSite75(String value) {
      CallSiteCell cell = CallSiteCell.cells.get(77);
      if (cell == null) {
         try {
            cell = CallSiteCell.keep(77, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringMethodType(), decryptHandle()), null);
         } catch (LinkageError error) {
            cell = CallSiteCell.keep(77, null, error);
         }
      }

      try {
         return (String)((CallSite)cell.get()).getTarget().invokeExact(value);
      } catch (Throwable thrown) {
         throw CallSiteCell.pass(thrown);
      }
   }

   /**
    * Site 76 caches in slot 78 and supplies lookupStrings[76]. It runs in the initializing thread,
    * while other threads wait for class initialization to finish.
    */
   private static String decodeSite76(String value) {
      CallSiteCell cell = CallSiteCell.cells.get(78);
      if (cell == null) {
         try {
            cell = CallSiteCell.keep(78, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringMethodType(), decryptHandle()), null);
         } catch (LinkageError error) {
            cell = CallSiteCell.keep(78, null, error);
         }
      }

      try {
         return (String)((CallSite)cell.get()).getTarget().invokeExact(value);
      } catch (Throwable thrown) {
         throw CallSiteCell.pass(thrown);
      }
   }

   /**
    * Site 77 caches in slot 79 and supplies lookupStrings[77]. If linking fails, the cached error
    * is rethrown on any later call as well.
    */
   private static String decodeSite77(String value) {
      CallSiteCell cell = CallSiteCell.cells.get(79);
      if (cell == null) {
         try {
            cell = CallSiteCell.keep(79, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringMethodType(), decryptHandle()), null);
         } catch (LinkageError error) {
            cell = CallSiteCell.keep(79, null, error);
         }
      }

      try {
         return (String)((CallSite)cell.get()).getTarget().invokeExact(value);
      } catch (Throwable thrown) {
         throw CallSiteCell.pass(thrown);
      }
   }

   /**
    * Site 78 caches in slot 80 and supplies lookupStrings[78]. Its link uses the four-argument
    * bootstrap call built by site().
    */
   private static String decodeSite78(String value) {
      CallSiteCell cell = CallSiteCell.cells.get(80);
      if (cell == null) {
         try {
            cell = CallSiteCell.keep(80, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringMethodType(), decryptHandle()), null);
         } catch (LinkageError error) {
            cell = CallSiteCell.keep(80, null, error);
         }
      }

      try {
         return (String)((CallSite)cell.get()).getTarget().invokeExact(value);
      } catch (Throwable thrown) {
         throw CallSiteCell.pass(thrown);
      }
   }

   /**
    * Site 79 caches in slot 81 and supplies lookupStrings[79], the last entry of the eighth row.
    */
   private static String decodeSite79(String value) {
      CallSiteCell cell = CallSiteCell.cells.get(81);
      if (cell == null) {
         try {
            cell = CallSiteCell.keep(81, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringMethodType(), decryptHandle()), null);
         } catch (LinkageError error) {
            cell = CallSiteCell.keep(81, null, error);
         }
      }

      try {
         return (String)((CallSite)cell.get()).getTarget().invokeExact(value);
      } catch (Throwable thrown) {
         throw CallSiteCell.pass(thrown);
      }
   }

   /**
    * Site 80 caches in slot 82 and supplies lookupStrings[80]. Slot 82 is 80 plus the two handle
    * slots.
    */
   private static String decodeSite80(String value) {
      CallSiteCell cell = CallSiteCell.cells.get(82);
      if (cell == null) {
         try {
            cell = CallSiteCell.keep(82, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringMethodType(), decryptHandle()), null);
         } catch (LinkageError error) {
            cell = CallSiteCell.keep(82, null, error);
         }
      }

      try {
         return (String)((CallSite)cell.get()).getTarget().invokeExact(value);
      } catch (Throwable thrown) {
         throw CallSiteCell.pass(thrown);
      }
   }

   /**
    * Site 81 caches in slot 83 and supplies lookupStrings[81]. Its result becomes the
    * eighty-second option given to suffixSetting.
    */
   private static String decodeSite81(String value) {
      CallSiteCell cell = CallSiteCell.cells.get(83);
      if (cell == null) {
         try {
            cell = CallSiteCell.keep(83, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringMethodType(), decryptHandle()), null);
         } catch (LinkageError error) {
            cell = CallSiteCell.keep(83, null, error);
         }
      }

      try {
         return (String)((CallSite)cell.get()).getTarget().invokeExact(value);
      } catch (Throwable thrown) {
         throw CallSiteCell.pass(thrown);
      }
   }

   /**
    * Site 82 caches in slot 84 and supplies lookupStrings[82]. An IndexOutOfBoundsException cannot
    * occur here, because 84 lies within the 126 slots.
    */
   private static String decodeSite82(String value) {
      CallSiteCell cell = CallSiteCell.cells.get(84);
      if (cell == null) {
         try {
            cell = CallSiteCell.keep(84, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringMethodType(), decryptHandle()), null);
         } catch (LinkageError error) {
            cell = CallSiteCell.keep(84, null, error);
         }
      }

      try {
         return (String)((CallSite)cell.get()).getTarget().invokeExact(value);
      } catch (Throwable thrown) {
         throw CallSiteCell.pass(thrown);
      }
   }

   /**
    * Site 83 caches in slot 85 and supplies lookupStrings[83]. The catch only covers LinkageError;
    * other link-time Errors propagate without being stored.
    */
   private static String decodeSite83(String value) {
      CallSiteCell cell = CallSiteCell.cells.get(85);
      if (cell == null) {
         try {
            cell = CallSiteCell.keep(85, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringMethodType(), decryptHandle()), null);
         } catch (LinkageError error) {
            cell = CallSiteCell.keep(85, null, error);
         }
      }

      try {
         return (String)((CallSite)cell.get()).getTarget().invokeExact(value);
      } catch (Throwable thrown) {
         throw CallSiteCell.pass(thrown);
      }
   }

   /**
    * Site 84 caches in slot 86 and supplies lookupStrings[84]. Each returned string is placed
    * directly into the array literal.
    */
   private static String decodeSite84(String value) {
      CallSiteCell cell = CallSiteCell.cells.get(86);
      if (cell == null) {
         try {
            cell = CallSiteCell.keep(86, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringMethodType(), decryptHandle()), null);
         } catch (LinkageError error) {
            cell = CallSiteCell.keep(86, null, error);
         }
      }

      try {
         return (String)((CallSite)cell.get()).getTarget().invokeExact(value);
      } catch (Throwable thrown) {
         throw CallSiteCell.pass(thrown);
      }
   }

   /**
    * Site 85 caches in slot 87 and supplies lookupStrings[85]. The bootstrap handle it uses is the
    * one cached by site 0's first call.
    */
   private static String decodeSite85(String value) {
      CallSiteCell cell = CallSiteCell.cells.get(87);
      if (cell == null) {
         try {
            cell = CallSiteCell.keep(87, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringMethodType(), decryptHandle()), null);
         } catch (LinkageError error) {
            cell = CallSiteCell.keep(87, null, error);
         }
      }

      try {
         return (String)((CallSite)cell.get()).getTarget().invokeExact(value);
      } catch (Throwable thrown) {
         throw CallSiteCell.pass(thrown);
      }
   }

   /**
    * Site 86 caches in slot 88 and supplies lookupStrings[86]. The target's result type is String,
    * so no cast can fail at run time.
    */
   private static String decodeSite86(String value) {
      CallSiteCell cell = CallSiteCell.cells.get(88);
      if (cell == null) {
         try {
            cell = CallSiteCell.keep(88, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringMethodType(), decryptHandle()), null);
         } catch (LinkageError error) {
            cell = CallSiteCell.keep(88, null, error);
         }
      }

      try {
         return (String)((CallSite)cell.get()).getTarget().invokeExact(value);
      } catch (Throwable thrown) {
         throw CallSiteCell.pass(thrown);
      }
   }

   /**
    * Site 87 caches in slot 89 and supplies lookupStrings[87]. It does not catch exceptions from
    * the target; pass() rethrows them.
    */
   private static String decodeSite87(String value) {
      CallSiteCell cell = CallSiteCell.cells.get(89);
      if (cell == null) {
         try {
            cell = CallSiteCell.keep(89, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringMethodType(), decryptHandle()), null);
         } catch (LinkageError error) {
            cell = CallSiteCell.keep(89, null, error);
         }
      }

      try {
         return (String)((CallSite)cell.get()).getTarget().invokeExact(value);
      } catch (Throwable thrown) {
         throw CallSiteCell.pass(thrown);
      }
   }

   /**
    * Site 88 caches in slot 90 and supplies lookupStrings[88]. A failure at this index stops the
    * static block before lookupStrings is assigned.
    */
   private static String decodeSite88(String value) {
      CallSiteCell cell = CallSiteCell.cells.get(90);
      if (cell == null) {
         try {
            cell = CallSiteCell.keep(90, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringMethodType(), decryptHandle()), null);
         } catch (LinkageError error) {
            cell = CallSiteCell.keep(90, null, error);
         }
      }

      try {
         return (String)((CallSite)cell.get()).getTarget().invokeExact(value);
      } catch (Throwable thrown) {
         throw CallSiteCell.pass(thrown);
      }
   }

   /**
    * Site 89 caches in slot 91 and supplies lookupStrings[89], the last entry of the ninth row.
    */
   private static String decodeSite89(String value) {
      CallSiteCell cell = CallSiteCell.cells.get(91);
      if (cell == null) {
         try {
            cell = CallSiteCell.keep(91, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringMethodType(), decryptHandle()), null);
         } catch (LinkageError error) {
            cell = CallSiteCell.keep(91, null, error);
         }
      }

      try {
         return (String)((CallSite)cell.get()).getTarget().invokeExact(value);
      } catch (Throwable thrown) {
         throw CallSiteCell.pass(thrown);
      }
   }

   /**
    * Site 90 caches in slot 92 and supplies lookupStrings[90]. Slot 92 is 90 plus the two handle
    * slots.
    */
   private static String decodeSite90(String value) {
      CallSiteCell cell = CallSiteCell.cells.get(92);
      if (cell == null) {
         try {
            cell = CallSiteCell.keep(92, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringMethodType(), decryptHandle()), null);
         } catch (LinkageError error) {
            cell = CallSiteCell.keep(92, null, error);
         }
      }

      try {
         return (String)((CallSite)cell.get()).getTarget().invokeExact(value);
      } catch (Throwable thrown) {
         throw CallSiteCell.pass(thrown);
      }
   }

   /**
    * Site 91 caches in slot 93 and supplies lookupStrings[91], the ninety-second option given to
    * suffixSetting.
    */
   private static String decodeSite91(String value) {
      CallSiteCell cell = CallSiteCell.cells.get(93);
      if (cell == null) {
         try {
            cell = CallSiteCell.keep(93, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringMethodType(), decryptHandle()), null);
         } catch (LinkageError error) {
            cell = CallSiteCell.keep(93, null, error);
         }
      }

      try {
         return (String)((CallSite)cell.get()).getTarget().invokeExact(value);
      } catch (Throwable thrown) {
         throw CallSiteCell.pass(thrown);
      }
   }

   /**
    * Site 92 caches in slot 94 and supplies lookupStrings[92]. Whatever the bootstrap returns is
    * checked for type before keep() stores it.
    */
   private static String decodeSite92(String value) {
      CallSiteCell cell = CallSiteCell.cells.get(94);
      if (cell == null) {
         try {
            cell = CallSiteCell.keep(94, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringMethodType(), decryptHandle()), null);
         } catch (LinkageError error) {
            cell = CallSiteCell.keep(94, null, error);
         }
      }

      try {
         return (String)((CallSite)cell.get()).getTarget().invokeExact(value);
      } catch (Throwable thrown) {
         throw CallSiteCell.pass(thrown);
      }
   }

   /**
    * Site 93 caches in slot 95 and supplies lookupStrings[93]. Its slot can hold either a working
    * site or a failure, never both.
    */
   private static String decodeSite93(String value) {
      CallSiteCell cell = CallSiteCell.cells.get(95);
      if (cell == null) {
         try {
            cell = CallSiteCell.keep(95, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringMethodType(), decryptHandle()), null);
         } catch (LinkageError error) {
            cell = CallSiteCell.keep(95, null, error);
         }
      }

      try {
         return (String)((CallSite)cell.get()).getTarget().invokeExact(value);
      } catch (Throwable thrown) {
         throw CallSiteCell.pass(thrown);
      }
   }

   /**
    * Site 94 caches in slot 96 and supplies lookupStrings[94]. Repeated calls reuse the linked
    * site without touching the bootstrap again.
    */
   private static String decodeSite94(String value) {
      CallSiteCell cell = CallSiteCell.cells.get(96);
      if (cell == null) {
         try {
            cell = CallSiteCell.keep(96, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringMethodType(), decryptHandle()), null);
         } catch (LinkageError error) {
            cell = CallSiteCell.keep(96, null, error);
         }
      }

      try {
         return (String)((CallSite)cell.get()).getTarget().invokeExact(value);
      } catch (Throwable thrown) {
         throw CallSiteCell.pass(thrown);
      }
   }

   /**
    * Site 95 caches in slot 97 and supplies lookupStrings[95]. The lookup it passes grants the
    * bootstrap this class's access rights.
    */
   private static String decodeSite95(String value) {
      CallSiteCell cell = CallSiteCell.cells.get(97);
      if (cell == null) {
         try {
            cell = CallSiteCell.keep(97, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringMethodType(), decryptHandle()), null);
         } catch (LinkageError error) {
            cell = CallSiteCell.keep(97, null, error);
         }
      }

      try {
         return (String)((CallSite)cell.get()).getTarget().invokeExact(value);
      } catch (Throwable thrown) {
         throw CallSiteCell.pass(thrown);
      }
   }

   /**
    * Site 96 caches in slot 98 and supplies lookupStrings[96]. An exception from the target during
    * class initialization ends initialization.
    */
   private static String decodeSite96(String value) {
      CallSiteCell cell = CallSiteCell.cells.get(98);
      if (cell == null) {
         try {
            cell = CallSiteCell.keep(98, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringMethodType(), decryptHandle()), null);
         } catch (LinkageError error) {
            cell = CallSiteCell.keep(98, null, error);
         }
      }

      try {
         return (String)((CallSite)cell.get()).getTarget().invokeExact(value);
      } catch (Throwable thrown) {
         throw CallSiteCell.pass(thrown);
      }
   }

   /**
    * Site 97 caches in slot 99 and supplies lookupStrings[97]. The cell it reads back may have
    * been stored by another thread.
    */
   private static String decodeSite97(String value) {
      CallSiteCell cell = CallSiteCell.cells.get(99);
      if (cell == null) {
         try {
            cell = CallSiteCell.keep(99, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringMethodType(), decryptHandle()), null);
         } catch (LinkageError error) {
            cell = CallSiteCell.keep(99, null, error);
         }
      }

      try {
         return (String)((CallSite)cell.get()).getTarget().invokeExact(value);
      } catch (Throwable thrown) {
         throw CallSiteCell.pass(thrown);
      }
   }

   /**
    * Site 98 caches in slot 100 and supplies lookupStrings[98]. Its call comes after site 97's and
    * before site 99's in the static block.
    */
   private static String decodeSite98(String value) {
      CallSiteCell cell = CallSiteCell.cells.get(100);
      if (cell == null) {
         try {
            cell = CallSiteCell.keep(100, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringMethodType(), decryptHandle()), null);
         } catch (LinkageError error) {
            cell = CallSiteCell.keep(100, null, error);
         }
      }

      try {
         return (String)((CallSite)cell.get()).getTarget().invokeExact(value);
      } catch (Throwable thrown) {
         throw CallSiteCell.pass(thrown);
      }
   }

   /**
    * Site 99 caches in slot 101 and supplies lookupStrings[99], the last entry of the tenth row.
    */
   private static String decodeSite99(String value) {
      CallSiteCell cell = CallSiteCell.cells.get(101);
      if (cell == null) {
         try {
            cell = CallSiteCell.keep(101, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringMethodType(), decryptHandle()), null);
         } catch (LinkageError error) {
            cell = CallSiteCell.keep(101, null, error);
         }
      }

      try {
         return (String)((CallSite)cell.get()).getTarget().invokeExact(value);
      } catch (Throwable thrown) {
         throw CallSiteCell.pass(thrown);
      }
   }

   /**
    * Site 100 caches in slot 102 and supplies lookupStrings[100]. Slot 102 is 100 plus the two
    * handle slots.
    */
   private static String decodeSite100(String value) {
      CallSiteCell cell = CallSiteCell.cells.get(102);
      if (cell == null) {
         try {
            cell = CallSiteCell.keep(102, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringMethodType(), decryptHandle()), null);
         } catch (LinkageError error) {
            cell = CallSiteCell.keep(102, null, error);
         }
      }

      try {
         return (String)((CallSite)cell.get()).getTarget().invokeExact(value);
      } catch (Throwable thrown) {
         throw CallSiteCell.pass(thrown);
      }
   }

   /**
    * Site 101 caches in slot 103 and supplies lookupStrings[101], the hundred-and-second option of
    * suffixSetting.
    */
   private static String decodeSite101(String value) {
      CallSiteCell cell = CallSiteCell.cells.get(103);
      if (cell == null) {
         try {
            cell = CallSiteCell.keep(103, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringMethodType(), decryptHandle()), null);
         } catch (LinkageError error) {
            cell = CallSiteCell.keep(103, null, error);
         }
      }

      try {
         return (String)((CallSite)cell.get()).getTarget().invokeExact(value);
      } catch (Throwable thrown) {
         throw CallSiteCell.pass(thrown);
      }
   }

   /**
    * Site 102 caches in slot 104 and supplies lookupStrings[102]. The target type check in site()
    * keeps invokeExact from failing here on every call.
    */
   private static String decodeSite102(String value) {
      CallSiteCell cell = CallSiteCell.cells.get(104);
      if (cell == null) {
         try {
            cell = CallSiteCell.keep(104, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringMethodType(), decryptHandle()), null);
         } catch (LinkageError error) {
            cell = CallSiteCell.keep(104, null, error);
         }
      }

      try {
         return (String)((CallSite)cell.get()).getTarget().invokeExact(value);
      } catch (Throwable thrown) {
         throw CallSiteCell.pass(thrown);
      }
   }

   /**
    * Site 103 caches in slot 105 and supplies lookupStrings[103]. A wrapped BootstrapMethodError
    * keeps the bootstrap's original exception as its cause.
    */
   private static String decodeSite103(String value) {
      CallSiteCell cell = CallSiteCell.cells.get(105);
      if (cell == null) {
         try {
            cell = CallSiteCell.keep(105, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringMethodType(), decryptHandle()), null);
         } catch (LinkageError error) {
            cell = CallSiteCell.keep(105, null, error);
         }
      }

      try {
         return (String)((CallSite)cell.get()).getTarget().invokeExact(value);
      } catch (Throwable thrown) {
         throw CallSiteCell.pass(thrown);
      }
   }

   /**
    * Site 104 caches in slot 106 and supplies lookupStrings[104]. Like each site, it calls
    * bootstrapHandle() before decryptHandle().
    */
   private static String decodeSite104(String value) {
      CallSiteCell cell = CallSiteCell.cells.get(106);
      if (cell == null) {
         try {
            cell = CallSiteCell.keep(106, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringMethodType(), decryptHandle()), null);
         } catch (LinkageError error) {
            cell = CallSiteCell.keep(106, null, error);
         }
      }

      try {
         return (String)((CallSite)cell.get()).getTarget().invokeExact(value);
      } catch (Throwable thrown) {
         throw CallSiteCell.pass(thrown);
      }
   }

   /**
    * Site 105 caches in slot 107 and supplies lookupStrings[105]. The cached CallSite is shared by
    * every caller of this method.
    */
   private static String decodeSite105(String value) {
      CallSiteCell cell = CallSiteCell.cells.get(107);
      if (cell == null) {
         try {
            cell = CallSiteCell.keep(107, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringMethodType(), decryptHandle()), null);
         } catch (LinkageError error) {
            cell = CallSiteCell.keep(107, null, error);
         }
      }

      try {
         return (String)((CallSite)cell.get()).getTarget().invokeExact(value);
      } catch (Throwable thrown) {
         throw CallSiteCell.pass(thrown);
      }
   }

   /**
    * Site 106 caches in slot 108 and supplies lookupStrings[106]. A failure recorded in slot 2
    * surfaces here as NoSuchMethodError or IllegalAccessError.
    */
   private static String decodeSite106(String value) {
      CallSiteCell cell = CallSiteCell.cells.get(108);
      if (cell == null) {
         try {
            cell = CallSiteCell.keep(108, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringMethodType(), decryptHandle()), null);
         } catch (LinkageError error) {
            cell = CallSiteCell.keep(108, null, error);
         }
      }

      try {
         return (String)((CallSite)cell.get()).getTarget().invokeExact(value);
      } catch (Throwable thrown) {
         throw CallSiteCell.pass(thrown);
      }
   }

   /**
    * Site 107 caches in slot 109 and supplies lookupStrings[107]. Its body is identical to its
    * neighbours' apart from the slot index.
    */
   private static String decodeSite107(String value) {
      CallSiteCell cell = CallSiteCell.cells.get(109);
      if (cell == null) {
         try {
            cell = CallSiteCell.keep(109, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringMethodType(), decryptHandle()), null);
         } catch (LinkageError error) {
            cell = CallSiteCell.keep(109, null, error);
         }
      }

      try {
         return (String)((CallSite)cell.get()).getTarget().invokeExact(value);
      } catch (Throwable thrown) {
         throw CallSiteCell.pass(thrown);
      }
   }

   /**
    * Site 108 caches in slot 110 and supplies lookupStrings[108]. Its result becomes the
    * hundred-and-ninth option given to suffixSetting.
    */
   private static String decodeSite108(String value) {
      CallSiteCell cell = CallSiteCell.cells.get(110);
      if (cell == null) {
         try {
            cell = CallSiteCell.keep(110, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringMethodType(), decryptHandle()), null);
         } catch (LinkageError error) {
            cell = CallSiteCell.keep(110, null, error);
         }
      }

      try {
         return (String)((CallSite)cell.get()).getTarget().invokeExact(value);
      } catch (Throwable thrown) {
         throw CallSiteCell.pass(thrown);
      }
   }

   /**
    * Site 109 caches in slot 111 and supplies lookupStrings[109], the last entry of the eleventh
    * row.
    */
   private static String decodeSite109(String value) {
      CallSiteCell cell = CallSiteCell.cells.get(111);
      if (cell == null) {
         try {
            cell = CallSiteCell.keep(111, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringMethodType(), decryptHandle()), null);
         } catch (LinkageError error) {
            cell = CallSiteCell.keep(111, null, error);
         }
      }

      try {
         return (String)((CallSite)cell.get()).getTarget().invokeExact(value);
      } catch (Throwable thrown) {
         throw CallSiteCell.pass(thrown);
      }
   }

   /**
    * Site 110 caches in slot 112 and supplies lookupStrings[110]. Slot 112 is 110 plus the two
    * handle slots.
    */
   private static String decodeSite110(String value) {
      CallSiteCell cell = CallSiteCell.cells.get(112);
      if (cell == null) {
         try {
            cell = CallSiteCell.keep(112, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringMethodType(), decryptHandle()), null);
         } catch (LinkageError error) {
            cell = CallSiteCell.keep(112, null, error);
         }
      }

      try {
         return (String)((CallSite)cell.get()).getTarget().invokeExact(value);
      } catch (Throwable thrown) {
         throw CallSiteCell.pass(thrown);
      }
   }

   /**
    * Site 111 caches in slot 113 and supplies lookupStrings[111]. It needs slot 1 to hold a usable
    * handle; otherwise the cached bootstrap error is stored here.
    */
   private static String decodeSite111(String value) {
      CallSiteCell cell = CallSiteCell.cells.get(113);
      if (cell == null) {
         try {
            cell = CallSiteCell.keep(113, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringMethodType(), decryptHandle()), null);
         } catch (LinkageError error) {
            cell = CallSiteCell.keep(113, null, error);
         }
      }

      try {
         return (String)((CallSite)cell.get()).getTarget().invokeExact(value);
      } catch (Throwable thrown) {
         throw CallSiteCell.pass(thrown);
      }
   }

   /**
    * Site 112 caches in slot 114 and supplies lookupStrings[112]. The exact-invoke call shape is
    * String in, String out.
    */
   private static String decodeSite112(String value) {
      CallSiteCell cell = CallSiteCell.cells.get(114);
      if (cell == null) {
         try {
            cell = CallSiteCell.keep(114, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringMethodType(), decryptHandle()), null);
         } catch (LinkageError error) {
            cell = CallSiteCell.keep(114, null, error);
         }
      }

      try {
         return (String)((CallSite)cell.get()).getTarget().invokeExact(value);
      } catch (Throwable thrown) {
         throw CallSiteCell.pass(thrown);
      }
   }

   /**
    * Site 113 caches in slot 115 and supplies lookupStrings[113]. Once linked, it performs no
    * further allocation besides whatever the target does.
    */
   private static String decodeSite113(String value) {
      CallSiteCell cell = CallSiteCell.cells.get(115);
      if (cell == null) {
         try {
            cell = CallSiteCell.keep(115, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringMethodType(), decryptHandle()), null);
         } catch (LinkageError error) {
            cell = CallSiteCell.keep(115, null, error);
         }
      }

      try {
         return (String)((CallSite)cell.get()).getTarget().invokeExact(value);
      } catch (Throwable thrown) {
         throw CallSiteCell.pass(thrown);
      }
   }

   /**
    * Site 114 caches in slot 116 and supplies lookupStrings[114]. The error path and the success
    * path both end in the same get() call.
    */
   private static String decodeSite114(String value) {
      CallSiteCell cell = CallSiteCell.cells.get(116);
      if (cell == null) {
         try {
            cell = CallSiteCell.keep(116, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringMethodType(), decryptHandle()), null);
         } catch (LinkageError error) {
            cell = CallSiteCell.keep(116, null, error);
         }
      }

      try {
         return (String)((CallSite)cell.get()).getTarget().invokeExact(value);
      } catch (Throwable thrown) {
         throw CallSiteCell.pass(thrown);
      }
   }

   /**
    * Site 115 caches in slot 117 and supplies lookupStrings[115]. It runs late in class
    * initialization, when slots 0 to 116 have already been handled.
    */
   private static String decodeSite115(String value) {
      CallSiteCell cell = CallSiteCell.cells.get(117);
      if (cell == null) {
         try {
            cell = CallSiteCell.keep(117, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringMethodType(), decryptHandle()), null);
         } catch (LinkageError error) {
            cell = CallSiteCell.keep(117, null, error);
         }
      }

      try {
         return (String)((CallSite)cell.get()).getTarget().invokeExact(value);
      } catch (Throwable thrown) {
         throw CallSiteCell.pass(thrown);
      }
   }

   /**
    * Site 116 caches in slot 118 and supplies lookupStrings[116]. Its result is the
    * hundred-and-seventeenth option given to suffixSetting.
    */
   private static String decodeSite116(String value) {
      CallSiteCell cell = CallSiteCell.cells.get(118);
      if (cell == null) {
         try {
            cell = CallSiteCell.keep(118, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringMethodType(), decryptHandle()), null);
         } catch (LinkageError error) {
            cell = CallSiteCell.keep(118, null, error);
         }
      }

      try {
         return (String)((CallSite)cell.get()).getTarget().invokeExact(value);
      } catch (Throwable thrown) {
         throw CallSiteCell.pass(thrown);
      }
   }

   /**
    * Site 117 caches in slot 119 and supplies lookupStrings[117], the second-to-last array entry.
    */
   private static String decodeSite117(String value) {
      CallSiteCell cell = CallSiteCell.cells.get(119);
      if (cell == null) {
         try {
            cell = CallSiteCell.keep(119, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringMethodType(), decryptHandle()), null);
         } catch (LinkageError error) {
            cell = CallSiteCell.keep(119, null, error);
         }
      }

      try {
         return (String)((CallSite)cell.get()).getTarget().invokeExact(value);
      } catch (Throwable thrown) {
         throw CallSiteCell.pass(thrown);
      }
   }

   /**
    * Site 118 caches in slot 120 and supplies lookupStrings[118], the last entry, which makes the
    * array 119 long.
    */
   private static String decodeSite118(String value) {
      CallSiteCell cell = CallSiteCell.cells.get(120);
      if (cell == null) {
         try {
            cell = CallSiteCell.keep(120, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringMethodType(), decryptHandle()), null);
         } catch (LinkageError error) {
            cell = CallSiteCell.keep(120, null, error);
         }
      }

      try {
         return (String)((CallSite)cell.get()).getTarget().invokeExact(value);
      } catch (Throwable thrown) {
         throw CallSiteCell.pass(thrown);
      }
   }

   /**
    * Site 119 caches in slot 121 and is not part of lookupStrings. The constructor uses it for
    * BooleanSetting's first string argument, so it links on the first construction rather than
    * during class initialization.
    */
   private static String decodeSite119(String value) {
      CallSiteCell cell = CallSiteCell.cells.get(121);
      if (cell == null) {
         try {
            cell = CallSiteCell.keep(121, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringMethodType(), decryptHandle()), null);
         } catch (LinkageError error) {
            cell = CallSiteCell.keep(121, null, error);
         }
      }

      try {
         return (String)((CallSite)cell.get()).getTarget().invokeExact(value);
      } catch (Throwable thrown) {
         throw CallSiteCell.pass(thrown);
      }
   }

   /**
    * Site 120 caches in slot 122 and gives BooleanSetting's second string argument. A failure here
    * is thrown out of the constructor before any setting is registered.
    */
   private static String decodeSite120(String value) {
      CallSiteCell cell = CallSiteCell.cells.get(122);
      if (cell == null) {
         try {
            cell = CallSiteCell.keep(122, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringMethodType(), decryptHandle()), null);
         } catch (LinkageError error) {
            cell = CallSiteCell.keep(122, null, error);
         }
      }

      try {
         return (String)((CallSite)cell.get()).getTarget().invokeExact(value);
      } catch (Throwable thrown) {
         throw CallSiteCell.pass(thrown);
      }
   }

   /**
    * Site 121 caches in slot 123 and gives StringListSetting's first string argument. It runs
    * after registerSetting has already been called for the boolean setting, so a failure here
    * interrupts a half-built instance.
    */
   private static String decodeSite121(String value) {
      CallSiteCell cell = CallSiteCell.cells.get(123);
      if (cell == null) {
         try {
            cell = CallSiteCell.keep(123, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringMethodType(), decryptHandle()), null);
         } catch (LinkageError error) {
            cell = CallSiteCell.keep(123, null, error);
         }
      }

      try {
         return (String)((CallSite)cell.get()).getTarget().invokeExact(value);
      } catch (Throwable thrown) {
         throw CallSiteCell.pass(thrown);
      }
   }

   /**
    * Site 122 caches in slot 124 and gives StringListSetting's second string argument. Later
    * constructions reuse its linked site.
    */
   private static String decodeSite122(String value) {
      CallSiteCell cell = CallSiteCell.cells.get(124);
      if (cell == null) {
         try {
            cell = CallSiteCell.keep(124, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringMethodType(), decryptHandle()), null);
         } catch (LinkageError error) {
            cell = CallSiteCell.keep(124, null, error);
         }
      }

      try {
         return (String)((CallSite)cell.get()).getTarget().invokeExact(value);
      } catch (Throwable thrown) {
         throw CallSiteCell.pass(thrown);
      }
   }

   /**
    * Site 123 uses slot 125, the last of the 126 slots. It gives the superclass constructor its
    * first argument and, being evaluated first in the constructor, is the first site to link after
    * class initialization.
    */
   private static String decodeSite123(String value) {
      CallSiteCell cell = CallSiteCell.cells.get(125);
      if (cell == null) {
         try {
            cell = CallSiteCell.keep(125, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringMethodType(), decryptHandle()), null);
         } catch (LinkageError error) {
            cell = CallSiteCell.keep(125, null, error);
         }
      }

      try {
         return (String)((CallSite)cell.get()).getTarget().invokeExact(value);
      } catch (Throwable thrown) {
         throw CallSiteCell.pass(thrown);
      }
   }

   static {
      // Runs once during class initialization, after keyMasks is set, and calls sites 0 to 118 in
      // order so that lookupStrings[k] holds site k's result. If any call throws, class
      // initialization fails: an Error escapes as it is, anything else is wrapped in
      // ExceptionInInitializerError, and later use of the class fails with NoClassDefFoundError.
      lookupStrings = new String[]{decodeSite0(""), decodeSite1(""), decodeSite2(""), decodeSite3(""), decodeSite4(""), decodeSite5(""), decodeSite6(""), decodeSite7(""), decodeSite8(""), decodeSite9(""),
            decodeSite10(""), decodeSite11(""), decodeSite12(""), decodeSite13(""), decodeSite14(""), decodeSite15(""), decodeSite16(""), decodeSite17(""), decodeSite18(""), decodeSite19(""),
            decodeSite20(""), decodeSite21(""), decodeSite22(""), decodeSite23(""), decodeSite24(""), decodeSite25(""), decodeSite26(""), decodeSite27(""), decodeSite28(""), decodeSite29(""),
            decodeSite30(""), decodeSite31(""), decodeSite32(""), decodeSite33(""), decodeSite34(""), decodeSite35(""), decodeSite36(""), decodeSite37(""), decodeSite38(""), decodeSite39(""),
            decodeSite40(""), decodeSite41(""), decodeSite42(""), decodeSite43(""), decodeSite44(""), decodeSite45(""), decodeSite46(""), decodeSite47(""), decodeSite48(""), decodeSite49(""),
            decodeSite50(""), decodeSite51(""), decodeSite52(""), decodeSite53(""), decodeSite54(""), decodeSite55(""), decodeSite56(""), decodeSite57(""), decodeSite58(""), decodeSite59(""),
            decodeSite60(""), decodeSite61(""), decodeSite62(""), decodeSite63(""), decodeSite64(""), decodeSite65(""), decodeSite66(""), decodeSite67(""), decodeSite68(""), decodeSite69(""),
            decodeSite70(""), decodeSite71(""), decodeSite72(""), decodeSite73(""), decodeSite74(""), decodeSite75(""), decodeSite76(""), decodeSite77(""), decodeSite78(""), decodeSite79(""),
            decodeSite80(""), decodeSite81(""), decodeSite82(""), decodeSite83(""), decodeSite84(""), decodeSite85(""), decodeSite86(""), decodeSite87(""), decodeSite88(""), decodeSite89(""),
            decodeSite90(""), decodeSite91(""), decodeSite92(""), decodeSite93(""), decodeSite94(""), decodeSite95(""), decodeSite96(""), decodeSite97(""), decodeSite98(""), decodeSite99(""),
            decodeSite100(""), decodeSite101(""), decodeSite102(""), decodeSite103(""), decodeSite104(""), decodeSite105(""), decodeSite106(""), decodeSite107(""), decodeSite108(""), decodeSite109(""),
            decodeSite110(""), decodeSite111(""), decodeSite112(""), decodeSite113(""), decodeSite114(""), decodeSite115(""), decodeSite116(""), decodeSite117(""), decodeSite118("")};
   }

   // One lazily filled slot per call site or method handle; the first value stored in a slot wins.
   private static final class CallSiteCell {
      /**
       * Slot layout: 0 is site 0, 1 the bootstrap handle, 2 the decrypt handle, and 3 to 125 sites
       * 1 to 123, so site N uses slot N + 2 when N is 1 or more. An index outside 0 to 125 would
       * throw IndexOutOfBoundsException.
       */
      static final AtomicReferenceArray<CallSiteCell> cells = new AtomicReferenceArray<>(126);
      /**
       * A CallSite in site slots, a MethodHandle in slots 1 and 2, or null when error is set.
       */
      final Object value;
      /**
       * A non-null value marks a failed link. The same error object is rethrown each time, so it
       * keeps the stack trace of the first failure.
       */
      final LinkageError error;

      /**
       * Callers pass exactly one non-null argument: either a linked value or an error.
       */
      CallSiteCell(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      /**
       * Publishes a cell for a slot at most once. The first store wins, and every caller gets that
       * winner back, including a caller whose own cell was rejected.
       */
      static CallSiteCell keep(int index, Object value, LinkageError error) {
         // Does nothing if the slot is already filled, for example by another thread that linked
         // the same site first.
         cells.compareAndSet(index, null, new CallSiteCell(value, error));
         // Reads the slot back instead of returning the new cell, so a losing caller uses the
         // winner's call site or error.
         return cells.get(index);
      }

      /**
       * Either returns the stored value or throws the stored error. Callers cast the value to the
       * type their slot holds.
       */
      Object get() {
         if (this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      /**
       * Runs a bootstrap with the given arguments and accepts the result only if it is a CallSite
       * whose target type equals arguments[2], the requested call-site type. Any failure that is
       * not an Error is wrapped in BootstrapMethodError, a LinkageError, so callers can cache it.
       */
      static Object site(MethodHandle bootstrap, Object... arguments) {
         try {
            // invokeWithArguments spreads the array over the bootstrap's four parameters: lookup,
            // name, type and decrypt handle.
            Object made = bootstrap.invokeWithArguments(arguments);
            if (!(made instanceof CallSite)) {
               // A result that is not a CallSite raises ClassCastException, which the Throwable
               // handler below wraps into BootstrapMethodError.
               throw new ClassCastException();
            } else if (!((CallSite)made).getTarget().type().equals(arguments[2])) {
               throw new WrongMethodTypeException();
            } else {
               return made;
            }
         } catch (Error error) {
            // Errors pass through unwrapped, including LinkageErrors raised by the bootstrap
            // itself.
            throw error;
         } catch (Throwable thrown) {
            // Wraps everything else, such as a RuntimeException from the bootstrap or the two
            // exceptions thrown above, so the decode sites' LinkageError handler caches it.
            throw new BootstrapMethodError(thrown);
         }
      }

      /**
       * Calls a bootstrap whose first parameter is a Lookup and converts its result to the Class
       * found in arguments[2] through an identity handle. A bootstrap with fewer than two
       * parameters, or with any other first parameter type, is refused with BootstrapMethodError.
       */
      static Object constant(MethodHandle bootstrap, Object... arguments) {
         try {
            // The || short-circuits, so parameterType(0) is read only when there are at least two
            // parameters.
            if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
               throw new BootstrapMethodError();
            } else {
               // invoke applies the usual invoke conversions to the bootstrap's result, so a
               // result of an incompatible type fails with ClassCastException, which is then
               // wrapped.
               return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            }
         } catch (Error error) {
            // The BootstrapMethodError thrown by the check above leaves through this rethrow, as
            // does any other Error.
            throw error;
         } catch (Throwable thrown) {
            // Wraps exceptions from the bootstrap or from the conversion so that callers see a
            // LinkageError.
            throw new BootstrapMethodError(thrown);
         }
      }

      /**
       * Maps a failed reflective lookup onto a LinkageError, so it can be cached in a slot and
       * rethrown like any other link failure.
       */
      static LinkageError failure(ReflectiveOperationException thrown) {
         // A LinkageError cause, such as one raised while loading a class named in the method
         // type, is returned directly rather than wrapped.
         if (thrown.getCause() instanceof LinkageError) {
            return (LinkageError)thrown.getCause();
         } else {
            // Default for reflective exceptions that none of the checks below match.
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            // IllegalAccessException, NoSuchMethodException and NoSuchFieldException are unrelated
            // classes, so at most one of these three checks replaces the default.
            if (thrown instanceof IllegalAccessException) {
               error = new IllegalAccessError(thrown.getMessage());
            }

            if (thrown instanceof NoSuchMethodException) {
               // For example, a NoSuchMethodException from findStatic becomes a NoSuchMethodError
               // with the same message.
               error = new NoSuchMethodError(thrown.getMessage());
            }

            if (thrown instanceof NoSuchFieldException) {
               // Applies to field lookups; neither handle lookup in this class looks up a field.
               error = new NoSuchFieldError(thrown.getMessage());
            }

            // The cause is the reflective exception's own cause if it has one, otherwise the
            // exception itself. For example, an IllegalAccessException with no cause becomes the
            // cause of the new IllegalAccessError.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            // The returned error has not been thrown yet; the caller stores it in a cell, and
            // get() throws it later.
            return error;
         }
      }

      // Rethrows any throwable without declaring it.
      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         // T is erased, so the cast does nothing at run time and the original object is thrown as
         // it is. Because T is inferred as RuntimeException at each call site, callers need not
         // declare Throwable.
         throw (T) thrown;
      }
   }
}
