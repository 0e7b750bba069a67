/*
 * A client render module that, while enabled, computes a time value from a numeric setting and
 * pushes it into the client world's level data. loadLevelSettings copies day ticks, an offset and
 * a tick flag from a class_2761 into static fields, then applies them if the registered instance
 * is enabled. onInit applies the same stored values when the module starts with a world present.
 * The setting and module labels come from three string helpers. Each helper lazily links a call
 * site through a bootstrap method in BootstrapHost and caches the result or the failure in a
 * shared slot array.
 */
package app.render;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.minecraft.class_2761;
import net.minecraft.class_310;
import net.minecraft.class_638;

import rubidium.mixin.LevelDataAccess;

import unnamed.BootstrapHost;
import unnamed.StringDecoder;

public class DayTimeSync extends Module3 {
    /**
     * Each of the four keys mixes a constant with StringDecoder.seed() by XOR, so the values are
     * fixed when the class initializes; only decodeKeys[0] is read here.
     */
    private static int[] decodeKeys = new int[]{0xdc68593 ^ StringDecoder.seed() ^ 0xd73e7a4a, 0xae729a8 ^ StringDecoder.seed() ^ 0xf2e1c50b, 0xdcbcfe5b ^ StringDecoder.seed() ^ 0x24d16ba4, 0x1328b9bd ^ StringDecoder.seed() ^ 0x14b85c6f};

    // Looked up by name as the target of the string call sites
    private static String いはずろひすさめ(String encoded) {
        // Hands the input to StringDecoder.decodeString with decodeKeys[0] and a second seed-mixed
        // key; the call sites linked below end up with this method as their target handle.
        return StringDecoder.decodeString(encoded, decodeKeys[0], 0x641951fe ^ StringDecoder.seed() ^ 0xc8e115f2);
    }

      // Cache of linked call sites and handles, one cell per slot
      private static final AtomicReferenceArray<LinkageCell> cells = new AtomicReferenceArray<>(5);
      
      /**
       * Holds either a linked value or the LinkageError from linking it; exactly one of the two is
       * expected to be set.
       */
      private static final class LinkageCell {
        final Object value;
        final LinkageError error;
        
        LinkageCell(Object value, LinkageError error) {
          this.value = value; this.error = error;
        }
        
        /**
         * The args are expected as lookup, name, MethodType and target handle, so args[2] is the
         * type the returned call site must match.
         */
        static Object site(MethodHandle h, Object... args) {
          try {
            Object o = h.invokeWithArguments(args);
            if (!(o instanceof CallSite)) throw new ClassCastException();
            final CallSite s = (CallSite)o;
            if (s.getTarget().type().equals(args[2])) {
              return s;
            }
            else throw new WrongMethodTypeException();
          } catch (Error e) {
            throw e;
          } catch (Throwable t) {
            throw new BootstrapMethodError(t);
          }  
        }
        
        static Object constant(MethodHandle h, Object... args) {
          try {
            if (h.type().parameterCount() < 2 || h.type().parameterType(0) != MethodHandles.Lookup.class)
              throw new BootstrapMethodError();
            return MethodHandles.identity((Class<?>)args[2]).invoke(h.invokeWithArguments(args));
          } catch (Error e) {
            throw e;
          } catch (Throwable t) {
            throw new BootstrapMethodError(t);
          }
        }

        /**
         * Maps reflective lookup failures to linkage errors. For example, a NoSuchMethodException
         * with no cause becomes a NoSuchMethodError whose cause is that exception. A cause that is
         * already a LinkageError is returned as is.
         */
        static LinkageError failure(ReflectiveOperationException e) {
          if (e.getCause() instanceof LinkageError) {
            return (LinkageError)e.getCause();
          }
          else {
            LinkageError t = new IncompatibleClassChangeError(e.getMessage());
            if (e  instanceof IllegalAccessException)
              t = new IllegalAccessError(e.getMessage());
            if (e  instanceof NoSuchMethodException)
              t = new NoSuchMethodError(e.getMessage());
            if (e  instanceof NoSuchFieldException)
              t = new NoSuchFieldError(e.getMessage());
            t.initCause(e.getCause() == null ? e : e.getCause());
            return t;
          }
        }

        static LinkageCell keep(int tag, Object target, LinkageError cachedError) {
          // The first thread to fill a slot wins; a racing thread's cell is discarded and it reads
          // the winner's, so all callers share one cell per slot.
          cells.compareAndSet(tag, null, new LinkageCell(target, cachedError));
          return cells.get(tag);
        }

        Object get() {
          // A cached failure is rethrown on every call, so a slot that failed to link is never
          // retried.
          if (error != null) throw error;
          else return value;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
           // The generic cast lets a checked throwable escape without a throws clause; the
           // RuntimeException return type only lets callers write "throw pass(t)".
           throw (T)t;
        }
      }

      private static String timeSettingName(String value) {
        // Slot 0 caches this call site. Link errors are stored too, so repeated calls neither
        // relink nor throw a fresh error.
        LinkageCell cell = cells.get(0);
        if (cell == null) {
          try {
            cell = LinkageCell.keep(0,
              LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(),
                "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                stringToStringType(), decodeHandle()), null);
          } catch (LinkageError e) {
            cell = LinkageCell.keep(0, null, e);
          }
        }
        try {
          // invokeExact needs the exact (String)String signature, which site already checked
          // against stringToStringType.
          return (String)((CallSite)cell.get()).getTarget().invokeExact(value);
        } catch(Throwable t) {
          throw LinkageCell.pass(t);
        }
      }

      // Looks up the bootstrap method in BootstrapHost
      private static MethodHandle bootstrapHandle() {
        // Slot 1 caches the bootstrap handle. Its descriptor takes Lookup, String, MethodType and
        // MethodHandle, matching the four arguments that site receives.
        LinkageCell cell = cells.get(1);
        if (cell == null) {
          try {
            cell = LinkageCell.keep(1,
              MethodHandles.lookup().findStatic(
                BootstrapHost.class, "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                MethodType.fromMethodDescriptorString(
                  "(Ljava/lang/invoke/MethodHandles$Lookup;Ljava/lang/String;Ljava/lang/invoke/MethodType;Ljava/lang/invoke/MethodHandle;)Ljava/lang/invoke/CallSite;",
                  BootstrapHost.class.getClassLoader()
                )
              ), null);
          } catch (ReflectiveOperationException e) {
            // Reflective lookup failures are converted by failure so the slot always holds a
            // LinkageError.
            cell = LinkageCell.keep(1, null, LinkageCell.failure(e));
          } catch (LinkageError e) {
            cell = LinkageCell.keep(1, null, e);
          }
        }
        return (MethodHandle)cell.get();
      }

      private static MethodType stringToStringType() {
        return MethodType.fromMethodDescriptorString("(Ljava/lang/String;)Ljava/lang/String;", (ClassLoader)null);
      }

      private static MethodHandle decodeHandle() {
        // Slot 2 caches a handle to the seed-keyed helper above; it is passed to the bootstrap as
        // its fourth argument.
        LinkageCell cell = cells.get(2);
        if (cell == null) {
          try {
            cell = LinkageCell.keep(2,
              MethodHandles.lookup().findStatic(
                app.render.DayTimeSync.class, "\u3044\u306f\u305a\u308d\u3072\u3059\u3055\u3081", stringToStringType()
                ), null);
          } catch (ReflectiveOperationException e) {
            cell = LinkageCell.keep(2, null, LinkageCell.failure(e));
          } catch (LinkageError e) {
            cell = LinkageCell.keep(2, null, e);
          }
        }
        return (MethodHandle) cell.get();
      }

  private static String timeSettingDescription(String value) {
        // Same linking as timeSettingName but in slot 3, so this call site is linked and cached on
        // its own.
        LinkageCell cell = cells.get(3);
        if (cell == null) {
          try {
            cell = LinkageCell.keep(3,
              LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(),
                "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                stringToStringType(), decodeHandle()), null);
          } catch (LinkageError e) {
            cell = LinkageCell.keep(3, null, e);
          }
        }
        try {
          return (String)((CallSite)cell.get()).getTarget().invokeExact(value);
        } catch(Throwable t) {
          throw LinkageCell.pass(t);
        }
  }

  private static String moduleName(String value) {
        // Same linking again in slot 4, the last slot of the five-cell array.
        LinkageCell cell = cells.get(4);
        if (cell == null) {
          try {
            cell = LinkageCell.keep(4,
              LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(),
                "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                stringToStringType(), decodeHandle()), null);
          } catch (LinkageError e) {
            cell = LinkageCell.keep(4, null, e);
          }
        }
        try {
          return (String)((CallSite)cell.get()).getTarget().invokeExact(value);
        } catch(Throwable t) {
          throw LinkageCell.pass(t);
        }
  }

     /**
      * The float value of this setting is added to the start of the current 24000-tick cycle in
      * applyDayTime.
      */
     private final NumberSetting timeConfig = this.registerSetting(new NumberSetting(timeSettingName(""),timeSettingDescription(""), 6000.0, 0.0, 24000.0, 100.0));
    /**
     * The three statics are shared by all instances and keep these defaults until
     * loadLevelSettings overwrites them.
     */
    private static long dayTicks = 6000L;
    private static long timeOffset = 0L;
    private static boolean syncDayTime = true;

    public DayTimeSync() {
        super(moduleName(""),"", ModuleCategory3.RENDER);
    }

    public static boolean isSyncActive() {
        DayTimeSync module = DayTimeSync.currentInstance();
        return module != null && module.isEnabled3();
    }

    @Override
    public void onInit(class_310 minecraft) {
        // applyDayTime casts field_1687 to LevelDataAccess, so a null world must stop here.
        if (!this.isEnabled3() || minecraft.field_1687 == null) {
            return;
        }
        this.applyDayTime(minecraft);
    }

    private void applyDayTime(class_310 minecraft) {
        class_638 world = minecraft.field_1687;
        // floorDiv rounds toward negative infinity. For example, dayTicks 30000 gives cycle 24000,
        // and with a setting of 6000 the target is 30000. dayTicks -100 gives cycle -24000, so the
        // target is -18000.
        long cycle = Math.floorDiv(dayTicks, 24000L) * 24000L;
        long targetTime = cycle + (long)this.timeConfig.getFloatValue();
        class_638.class_5271 levelData = ((LevelDataAccess)world).rubidium$levelData();
        levelData.method_177(timeOffset);
        levelData.method_165(targetTime);
        ((LevelDataAccess)world).rubidium$setTickDayTime(syncDayTime);
    }

    public static void loadLevelSettings(class_638 level, class_2761 settings) {
        // Only null-checks level and otherwise ignores it; the values come from settings alone.
        if (level == null || settings == null) {
            return;
        }
        // The statics are stored before applying so that applyDayTime, and any later onInit, read
        // the new values.
        dayTicks = settings.comp_3220();
        timeOffset = settings.comp_3219();
        syncDayTime = settings.comp_3221();
        DayTimeSync module = DayTimeSync.currentInstance();
        if (module != null && module.isEnabled3()) {
            // Applies to the class_310 returned by method_1551, not to the level passed in.
            module.applyDayTime(class_310.method_1551());
        }
    }

    private static DayTimeSync currentInstance() {
        FeatureRegistry renderer = ClientMod2.getCurrentRenderer();
        // Returns null when there is no renderer or it has no registered DayTimeSync.
        if (renderer == null) {
            return null;
        }
        return renderer.findFeature(DayTimeSync.class).orElse(null);
    }
}
