/*
 * Builds the program's configuration paths under the process working directory, keeps the
 * currently selected save name, and stores the last chosen save name in a small pointer file under
 * the config root. Each path segment name comes from a linkedName method. On first use, that
 * method links a call site through a bootstrap method found on BootstrapHost and caches the call
 * site, or the linkage error, in one slot of CallSiteCache. getConfigRoot sets the base directory
 * itself on first use, so callers do not have to call init first. saveName is volatile, so a name
 * set on one thread is seen by readers on others.
 */
package app.render;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.atomic.AtomicReferenceArray;

import unnamed.BootstrapHost;
import unnamed.StringDecoder;

public class ConfigPaths {
   /**
    * Absolute working directory set by init. It stays null until init runs, and getConfigRoot
    * covers that case by calling init itself.
    */
   private static Path baseDir;
   /**
    * Trimmed save subdirectory name stored by setSaveName. Null means getSaveDir falls back to its
    * default directory name.
    */
   private static volatile String saveName;
   private static final String ROOT_NAME = "rubidium";
   private static final String CONFIG_DIR_NAME = "configs";
   private static final String AUTOCFG_DIR_NAME = "autocfg";
   private static final String SAVE_FILE_NAME = "autosave.all.rbv4.1";

   // decoding keys, mixed with the decoder's runtime seed
   private static int[] keyTable = {0x6ec5b57f ^ StringDecoder.keySeed() ^ 0x25d38e2e,
         0x8f3941c3 ^ StringDecoder.keySeed() ^ 0x685d19c7,
         0xb99b2898 ^ StringDecoder.keySeed() ^ 0x1a19600c,
         0xa39d9be5 ^ StringDecoder.keySeed() ^ 0x78f8c136};

   /**
    * The empty relative path made absolute resolves to the current working directory. Calling init
    * again re-reads that directory.
    */
   public static void init() {
      baseDir = Paths.get("").toAbsolutePath();
   }

   /**
    * Resolves three nested segments onto the base directory: linkedName2 first, then linkedName1,
    * then linkedName0. If linking fails, the first call throws a LinkageError or a
    * BootstrapMethodError. That error is cached, so every later call throws the same one again.
    */
   public static Path getConfigRoot() {
      if (baseDir == null) {
         init();
      }

      return baseDir.resolve(linkedName2("")).resolve(linkedName1("")).resolve(linkedName0(""));
   }

   public static Path getSaveDir() {
      Path root = getConfigRoot();
      String name = saveName;
      // With no save name set, the default segment from linkedName3 is used. Otherwise the trimmed
      // name becomes a direct child of the config root, so a saveName of "world1" gives
      // <root>/world1. Appending "" leaves the string unchanged.
      return name == null ? root.resolve(linkedName3("")) : root.resolve(name + "");
   }

   public static String getSaveName() {
      return saveName;
   }

   public static void setSaveName(String name) {
      // Null or blank input clears the name to null, which sends getSaveDir back to its default.
      // Any other input is stored with surrounding whitespace removed, so "  pvp  " is stored as
      // "pvp".
      saveName = name != null && !name.isBlank() ? name.trim() : null;
   }

   public static Path getLastSaveFile() {
      // The pointer file sits directly in the config root, beside the save directories, under the
      // name returned by linkedName4.
      return getConfigRoot().resolve(linkedName4(""));
   }

   /**
    * Returns the stored name only if the pointer file exists, its trimmed text is non-empty, it
    * passes the three substring checks, and it names an existing entry under the config root.
    * Every other outcome returns null, and so does any throwable.
    */
   public static String readLastSave() {
      try {
         Path file = getLastSaveFile();
         if (!Files.exists(file)) {
            return null;
         } else {
            String name = Files.readString(file, StandardCharsets.UTF_8).trim();
            if (name.isEmpty()) {
               return null;
            } else if (!name.contains(linkedName5("")) && !name.contains(linkedName6("")) && !name.contains(linkedName7(""))) {
               // The existence check resolves against the config root, the same parent getSaveDir
               // uses for a non-null name. A name whose directory has since been deleted therefore
               // reads as null.
               return !Files.exists(getConfigRoot().resolve(name + "")) ? null : name;
            } else {
               return null;
            }
         }
      } catch (Throwable e) {
         // Because Throwable is caught, errors from call-site linking inside getLastSaveFile also
         // end here, so a failed link reads as no last save.
         return null;
      }
   }

   /**
    * Passing null deletes the pointer file, so the next readLastSave returns null. A non-null name
    * is written as given, without trimming; readLastSave trims it when reading.
    */
   public static void writeLastSave(String name) {
      try {
         Path file = getLastSaveFile();
         // createDirectories succeeds when the directories already exist. It makes the first write
         // work when the config root has not been created yet.
         Files.createDirectories(file.getParent());
         if (name == null) {
            Files.deleteIfExists(file);
         } else {
            Files.writeString(file, name, StandardCharsets.UTF_8);
         }
      } catch (Throwable e) {
         // write failures are ignored
      }
   }

   private static String decode(String value) {
      // Passes the value to StringDecoder together with the first keyTable entry and a second key
      // mixed with the decoder's runtime seed.
      return StringDecoder.decodeString(value, keyTable[0], 0xf146d642 ^ StringDecoder.keySeed() ^ 0x1765554);
   }

   // resolves a name through a bootstrap call site, linked once and cached in cell 0
   private static String linkedName0(String input) {
      // Once cell 0 holds an entry, later calls skip linking. If two threads link at the same
      // moment, both may run the bootstrap, but keep stores only the first entry and both threads
      // use that one.
      ConfigPaths.CallSiteCache linked = ConfigPaths.CallSiteCache.cells.get(0);
      if (linked == null) {
         try {
            // The bootstrap receives a lookup on this class, a name, the (String)String call type
            // from nameType and a target handle from nameLookupHandle. site then checks that the
            // returned call site has exactly that call type.
            linked = ConfigPaths.CallSiteCache.keep(0, ConfigPaths.CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", nameType(), nameLookupHandle()), (LinkageError)null);
         } catch (LinkageError error) {
            // A linkage failure is cached too, so each later call gets the same error again from
            // get() without relinking.
            linked = ConfigPaths.CallSiteCache.keep(0, (Object)null, error);
         }
      }

      try {
         // invokeExact needs the exact (String)String signature. The String argument and the
         // (String) cast on the result make the invocation match the call-site type.
         return (String)((CallSite)linked.get()).getTarget().invokeExact(input);
      } catch (Throwable thrown) {
         // pass rethrows the target's throwable unchanged, checked exceptions included, even
         // though this method declares none.
         throw ConfigPaths.CallSiteCache.pass(thrown);
      }
   }

   /**
    * Finds the static method on BootstrapHost whose signature comes from bootstrapType and caches
    * the handle, or the failure, in cell 1. Every linkedName method shares this one handle.
    */
   private static MethodHandle bootstrapHandle() {
      ConfigPaths.CallSiteCache linked = ConfigPaths.CallSiteCache.cells.get(1);
      if (linked == null) {
         try {
            MethodHandles.Lookup lookup = MethodHandles.lookup();
            String name = "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061";
            MethodType type = bootstrapType();
            MethodHandle handle = lookup.findStatic(BootstrapHost.class, name, type);
            linked = ConfigPaths.CallSiteCache.keep(1, handle, (LinkageError)null);
         } catch (ReflectiveOperationException e) {
            // failure turns the reflective exception into the matching LinkageError subtype, so
            // only LinkageErrors are cached and thrown again.
            linked = ConfigPaths.CallSiteCache.keep(1, (Object)null, ConfigPaths.CallSiteCache.failure(e));
         } catch (LinkageError error) {
            linked = ConfigPaths.CallSiteCache.keep(1, (Object)null, error);
         }
      }

      // get() throws the cached error instead of returning when the lookup failed.
      return (MethodHandle)linked.get();
   }

   private static MethodType bootstrapType() {
      // This is the standard call-site bootstrap shape. The trailing MethodHandle parameter
      // receives the handle from nameLookupHandle as a static argument.
      Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class, MethodHandle.class};
      return MethodType.methodType(CallSite.class, parameters);
   }

   private static MethodType nameType() {
      // Every linked name call has this signature: one String in, one String out. site compares
      // the call site's target type against it.
      Class<?>[] parameters = new Class<?>[]{String.class};
      return MethodType.methodType(String.class, parameters);
   }

   /**
    * Looks up a static (String)String method on ConfigPaths with lookup.findStatic and caches the
    * handle, or the failure, in cell 2. The linkedName methods hand this handle to the bootstrap
    * as its extra argument.
    */
   private static MethodHandle nameLookupHandle() {
      ConfigPaths.CallSiteCache linked = ConfigPaths.CallSiteCache.cells.get(2);
      if (linked == null) {
         try {
            MethodHandles.Lookup lookup = MethodHandles.lookup();
            String name = "";
            MethodType type = nameType();
            MethodHandle handle = lookup.findStatic(ConfigPaths.class, name, type);
            linked = ConfigPaths.CallSiteCache.keep(2, handle, (LinkageError)null);
         } catch (ReflectiveOperationException e) {
            linked = ConfigPaths.CallSiteCache.keep(2, (Object)null, ConfigPaths.CallSiteCache.failure(e));
         } catch (LinkageError error) {
            linked = ConfigPaths.CallSiteCache.keep(2, (Object)null, error);
         }
      }

      return (MethodHandle)linked.get();
   }

   /**
    * Same link-once pattern as linkedName0, but stored in cell 3. It supplies the middle segment
    * of the config root.
    */
   private static String linkedName1(String input) {
      ConfigPaths.CallSiteCache linked = ConfigPaths.CallSiteCache.cells.get(3);
      if (linked == null) {
         try {
            linked = ConfigPaths.CallSiteCache.keep(3, ConfigPaths.CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", nameType(), nameLookupHandle()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = ConfigPaths.CallSiteCache.keep(3, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(input);
      } catch (Throwable thrown) {
         throw ConfigPaths.CallSiteCache.pass(thrown);
      }
   }

   /**
    * Same pattern in cell 4. It supplies the first segment resolved onto the base directory.
    */
   private static String linkedName2(String input) {
      ConfigPaths.CallSiteCache linked = ConfigPaths.CallSiteCache.cells.get(4);
      if (linked == null) {
         try {
            linked = ConfigPaths.CallSiteCache.keep(4, ConfigPaths.CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", nameType(), nameLookupHandle()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = ConfigPaths.CallSiteCache.keep(4, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(input);
      } catch (Throwable thrown) {
         throw ConfigPaths.CallSiteCache.pass(thrown);
      }
   }

   /**
    * Same pattern in cell 5. It supplies the save directory name used when no save name is set.
    */
   private static String linkedName3(String input) {
      ConfigPaths.CallSiteCache linked = ConfigPaths.CallSiteCache.cells.get(5);
      if (linked == null) {
         try {
            linked = ConfigPaths.CallSiteCache.keep(5, ConfigPaths.CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", nameType(), nameLookupHandle()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = ConfigPaths.CallSiteCache.keep(5, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(input);
      } catch (Throwable thrown) {
         throw ConfigPaths.CallSiteCache.pass(thrown);
      }
   }

   /**
    * Same pattern in cell 6. It supplies the pointer file name used by getLastSaveFile.
    */
   private static String linkedName4(String input) {
      ConfigPaths.CallSiteCache linked = ConfigPaths.CallSiteCache.cells.get(6);
      if (linked == null) {
         try {
            linked = ConfigPaths.CallSiteCache.keep(6, ConfigPaths.CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", nameType(), nameLookupHandle()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = ConfigPaths.CallSiteCache.keep(6, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(input);
      } catch (Throwable thrown) {
         throw ConfigPaths.CallSiteCache.pass(thrown);
      }
   }

   /**
    * Same pattern in cell 7. It supplies the first fragment that readLastSave rejects.
    */
   private static String linkedName5(String input) {
      ConfigPaths.CallSiteCache linked = ConfigPaths.CallSiteCache.cells.get(7);
      if (linked == null) {
         try {
            linked = ConfigPaths.CallSiteCache.keep(7, ConfigPaths.CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", nameType(), nameLookupHandle()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = ConfigPaths.CallSiteCache.keep(7, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(input);
      } catch (Throwable thrown) {
         throw ConfigPaths.CallSiteCache.pass(thrown);
      }
   }

   /**
    * Same pattern in cell 8. It supplies the second fragment that readLastSave rejects.
    */
   private static String linkedName6(String input) {
      ConfigPaths.CallSiteCache linked = ConfigPaths.CallSiteCache.cells.get(8);
      if (linked == null) {
         try {
            linked = ConfigPaths.CallSiteCache.keep(8, ConfigPaths.CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", nameType(), nameLookupHandle()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = ConfigPaths.CallSiteCache.keep(8, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(input);
      } catch (Throwable thrown) {
         throw ConfigPaths.CallSiteCache.pass(thrown);
      }
   }

   /**
    * Same pattern in cell 9. It supplies the third fragment that readLastSave rejects.
    */
   private static String linkedName7(String input) {
      ConfigPaths.CallSiteCache linked = ConfigPaths.CallSiteCache.cells.get(9);
      if (linked == null) {
         try {
            linked = ConfigPaths.CallSiteCache.keep(9, ConfigPaths.CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", nameType(), nameLookupHandle()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = ConfigPaths.CallSiteCache.keep(9, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(input);
      } catch (Throwable thrown) {
         throw ConfigPaths.CallSiteCache.pass(thrown);
      }
   }

   /**
    * Ten-slot cache shared by every lazy link. Slot 1 holds the bootstrap handle, slot 2 the
    * target handle, and slots 0 and 3 to 9 hold the call sites of linkedName0 to linkedName7. Each
    * entry holds the linked value or the linkage error and is never replaced once stored.
    */
   private static final class CallSiteCache {
      static final AtomicReferenceArray<ConfigPaths.CallSiteCache> cells = new AtomicReferenceArray<>(10);
      final Object value;
      final LinkageError error;

      CallSiteCache(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      // the first value stored in a cell wins
      static ConfigPaths.CallSiteCache keep(int cell, Object value, LinkageError error) {
         // compareAndSet succeeds only on an empty slot. A losing thread's entry is dropped, and
         // reading the cell again hands every caller the entry that won.
         cells.compareAndSet(cell, null, new ConfigPaths.CallSiteCache(value, error));
         return cells.get(cell);
      }

      /**
       * Throws the stored error on every access, so a failed link fails the same way each time.
       */
      Object get() {
         if (this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      /**
       * If the cause is already a LinkageError, that cause is returned. Otherwise
       * IllegalAccessException becomes IllegalAccessError, NoSuchMethodException becomes
       * NoSuchMethodError, NoSuchFieldException becomes NoSuchFieldError, and any other exception
       * becomes IncompatibleClassChangeError. The new error's cause is the original cause, or the
       * exception itself when there is none.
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
       * arguments[2] is the requested MethodType, which is nameType() for the linkedName calls.
       * Errors pass through unchanged. Any other throwable, including the ClassCastException and
       * WrongMethodTypeException raised here, is wrapped in BootstrapMethodError, so callers only
       * need to catch LinkageError.
       */
      static Object site(MethodHandle bootstrap, Object... arguments) {
         try {
            Object made = bootstrap.invokeWithArguments(arguments);
            if (!(made instanceof CallSite)) {
               throw new ClassCastException();
            } else {
               CallSite callSite = (CallSite)made;
               if (!callSite.getTarget().type().equals(arguments[2])) {
                  throw new WrongMethodTypeException();
               } else {
                  return callSite;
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
            // Requires a bootstrap whose first parameter is a Lookup and which takes at least two
            // parameters; anything else raises BootstrapMethodError.
            if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
               throw new BootstrapMethodError();
            } else {
               Class<?> type = (Class<?>)arguments[2];
               // Runs the bootstrap and passes its result through an identity handle for the Class
               // in arguments[2]. The invoke call adapts the result to that type.
               return MethodHandles.identity(type).invoke(bootstrap.invokeWithArguments(arguments));
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      // rethrows any throwable without wrapping it
      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         // The cast to T is erased, so nothing is checked at runtime and the original object is
         // thrown. The RuntimeException return type lets callers write throw pass(e) to satisfy
         // flow analysis.
         throw (T)thrown;
      }
   }
}
