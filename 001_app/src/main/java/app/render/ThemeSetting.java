/*
 * Defines a visual module whose mode comes from a registered string-list setting, with a fallback
 * that rotates through a fixed mode array, and produces each of its strings at runtime through
 * lazily linked method handles. Each decodeStrN helper owns one slot in CallSiteCache. On first
 * use it links a call site by invoking a bootstrap method found in BootstrapHost, passing it a
 * handle to this class's own decoding method, and then calls that site's target on its argument.
 * The decoding method reads keys, so keys is declared ahead of the static block that first decodes
 * strings. setMode bumps a counter that getMode uses to pick from modes.
 */
package app.render;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.Locale;

import unnamed.BootstrapHost;
import unnamed.StringDecoder;

/**
 * Singleton-style module: the constructor publishes itself through a static field, and all string
 * constants pass through the private helpers below.
 */
public final class ThemeSetting extends Module3 {
    /**
     * Set by each constructor call, so it holds the most recently built object, and null until one
     * is built.
     */
    private static ThemeSetting instance;
    /**
     * Built when an object is constructed, after class initialization has filled keys and modes;
     * the helper results become the setting's three leading arguments and its six options.
     */
    private final StringListSetting table = registerSetting(new StringListSetting(decodeStr5(""), decodeStr6(""), decodeStr7(""),
            new String[]{decodeStr8(""), decodeStr9(""), decodeStr10(""),
                    decodeStr11(""), decodeStr12(""), decodeStr13("")}));
    /**
     * Filled in the static block rather than here so that its five entries are decoded after keys,
     * which is declared below, has been initialized.
     */
    private static final String[] modes;
    /**
     * Last mode given to setMode; it starts empty, so the first non-null, non-empty string counts
     * as a change.
     */
    private String value = "";
    /**
     * Counts real changes made through setMode and selects the fallback entry of modes; it may
     * wrap to negative after overflow, which floorMod in getMode tolerates.
     */
    private int changeCount = 0;

    // Must be set up before any string is decoded
    private static int[] keys = new int[]{
            0x54c06944 ^ StringDecoder.key()
                    ^ 0x8c64a91a,
            0x1179ddf5 ^ StringDecoder.key()
                    ^ 0xb3eb333e,
            0x41673a7c ^ StringDecoder.key()
                    ^ 0xc939632f,
            0xf1f8356e ^ StringDecoder.key()
                    ^ 0xdac7a9d5
    };

    static {
        // Static initializers run in source order, so keys is already set when these five helpers
        // run.
        modes = new String[]{decodeStr0(""), decodeStr1(""), decodeStr2(""), decodeStr3(""), decodeStr4("")};
    }

    /**
     * The name passed to the super constructor is decoded before super runs, and therefore before
     * the table field initializer decodes its own strings.
     */
    public ThemeSetting() {
        super(decodeStr14(""), "", ModuleCategory3.VISUAL);
        instance = this;
    }

    /**
     * Reads the setting, not the value field, which the local variable here shadows.
     */
    public String getMode() {
        String value = table.getValue();
        // A setting with no value yields a fixed decoded default instead of throwing.
        if (value == null) return decodeStr15("");
        // Locale.ROOT keeps lowercasing independent of the default locale, so the comparison on
        // the next line behaves the same on every system.
        String s = value.trim().toLowerCase(Locale.ROOT);
        // When the normalized value matches the special decoded keyword, the mode is picked by
        // changeCount. For example, with changeCount 7 and five modes, floorMod(7, 5) = 2 selects
        // modes[2], and a wrapped count of -3 also maps to 2 rather than to an invalid negative
        // index. Any other value is returned already trimmed and lowercased.
        return decodeStr16("").equals(s) ? modes[Math.floorMod(changeCount, modes.length)] : s;
    }

    /**
     * Null and repeated values are ignored. For example, setMode("a") from the initial empty value
     * raises changeCount to 1, and a second setMode("a") leaves it at 1.
     */
    public void setMode(String s) {
        if (s != null && !s.equals(value)) { value = s; changeCount++; }
    }

    public static ThemeSetting getInstance() {
        return instance;
    }

    public boolean isSupported() {
        return false;
    }

    /**
     * Disabling the module also clears LyricsHudRenderer's state through its static clear call.
     */
    @Override
    public void onDisable() {
        LyricsHudRenderer.clear();
    }

    // Looked up by name in decodeTextHandle()
    private static String うけざぞぞずれちや(String s) {
        // Passes the first entry of keys together with a second key that is recomputed from
        // StringDecoder.key() on every call, so its result depends on what key() returns at that
        // moment.
        return StringDecoder.decodeString(s, keys[0],
                      0xcaab77af ^ StringDecoder.key()
                    ^ 0x8c4b84dd);
    }

    /**
     * Every decodeStrN helper follows this shape: decodeStr0 uses slot 0, and decodeStrN for N of
     * 1 or more uses slot N + 2, because slots 1 and 2 hold the bootstrap and decoding handles.
     */
    private static String decodeStr0(String p) {
        // Fast path: once a slot is filled, later calls skip linking entirely.
        CallSiteCache c = CallSiteCache.cells.get(0);
        if (c == null) {
            try {
                // The site helper wraps any non-Error failure in BootstrapMethodError, a
                // LinkageError, so one catch clause covers both bootstrap failures and the cached
                // errors rethrown by bootstrapHandle or decodeTextHandle.
                c = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        stringMethodType(), decodeTextHandle()), null);
            } catch (LinkageError error) {
                // Caching the failure means every later call rethrows the same error instead of
                // retrying the link.
                c = CallSiteCache.keep(0, null, error);
            }
        }
        try {
            // invokeExact requires the call shape to be exactly (String)String, which the String
            // parameter and the String cast provide and which site has already checked against the
            // target's type.
            return (String) ((CallSite) c.get()).getTarget().invokeExact(p);
        } catch (Throwable e) {
            // Rethrows whatever the target threw, including checked exceptions, without wrapping
            // it.
            throw CallSiteCache.pass(e);
        }
    }

    /**
     * Resolves the bootstrap method once and stores it in slot 1; the helpers share it through
     * this method.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCache c = CallSiteCache.cells.get(1);
        if (c == null) {
            try {
                c = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(BootstrapHost.class,
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        bootstrapMethodType()), null);
            } catch (ReflectiveOperationException error) {
                // Reflective failures are turned into the matching LinkageError so that callers
                // only ever have to catch LinkageError.
                c = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                c = CallSiteCache.keep(1, null, error);
            }
        }
        // Either returns the cached handle or rethrows the cached linking error.
        return (MethodHandle) c.get();
    }

    /**
     * Shape the bootstrap must have: lookup, name, call type and a target handle in, CallSite out.
     */
    private static MethodType bootstrapMethodType() {
        return MethodType.methodType(CallSite.class, new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class, MethodHandle.class});
    }

    /**
     * Shape shared by the decoding method and by every linked call site.
     */
    private static MethodType stringMethodType() {
        return MethodType.methodType(String.class, new Class<?>[]{String.class});
    }

    /**
     * Finds this class's decoding method by name and caches the handle in slot 2; a lookup failure
     * is cached and rethrown here on every later call.
     */
    private static MethodHandle decodeTextHandle() {
        CallSiteCache c = CallSiteCache.cells.get(2);
        if (c == null) {
            try {
                // The name here must stay identical to the decoding method's declared name, or the
                // lookup fails with NoSuchMethodError.
                c = CallSiteCache.keep(2, MethodHandles.lookup().findStatic(ThemeSetting.class,
                        "\u3046\u3051\u3056\u305e\u305e\u305a\u308c\u3061\u3084", stringMethodType()), null);
            } catch (ReflectiveOperationException error) {
                c = CallSiteCache.keep(2, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                c = CallSiteCache.keep(2, null, error);
            }
        }
        // Returns the same handle on every successful call, since keep keeps only the first value
        // stored in a slot.
        return (MethodHandle) c.get();
    }

    /**
     * Same linking pattern as decodeStr0, using slot 3.
     */
    private static String decodeStr1(String p) {
        CallSiteCache c = CallSiteCache.cells.get(3);
        if (c == null) {
            try {
                c = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        stringMethodType(), decodeTextHandle()), null);
            } catch (LinkageError error) {
                c = CallSiteCache.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) c.get()).getTarget().invokeExact(p);
        } catch (Throwable e) {
            throw CallSiteCache.pass(e);
        }
    }

    private static String decodeStr2(String p) {
        CallSiteCache c = CallSiteCache.cells.get(4);
        if (c == null) {
            try {
                c = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        stringMethodType(), decodeTextHandle()), null);
            } catch (LinkageError error) {
                c = CallSiteCache.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) c.get()).getTarget().invokeExact(p);
        } catch (Throwable e) {
            throw CallSiteCache.pass(e);
        }
    }

    private static String decodeStr3(String p) {
        CallSiteCache c = CallSiteCache.cells.get(5);
        if (c == null) {
            try {
                c = CallSiteCache.keep(5, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        stringMethodType(), decodeTextHandle()), null);
            } catch (LinkageError error) {
                c = CallSiteCache.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) c.get()).getTarget().invokeExact(p);
        } catch (Throwable e) {
            throw CallSiteCache.pass(e);
        }
    }

    private static String decodeStr4(String p) {
        CallSiteCache c = CallSiteCache.cells.get(6);
        if (c == null) {
            try {
                c = CallSiteCache.keep(6, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        stringMethodType(), decodeTextHandle()), null);
            } catch (LinkageError error) {
                c = CallSiteCache.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) c.get()).getTarget().invokeExact(p);
        } catch (Throwable e) {
            throw CallSiteCache.pass(e);
        }
    }

    /**
     * Slots 7 through 15 belong to decodeStr5 through decodeStr13, which supply the table
     * setting's arguments during construction.
     */
    private static String decodeStr5(String p) {
        CallSiteCache c = CallSiteCache.cells.get(7);
        if (c == null) {
            try {
                c = CallSiteCache.keep(7, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        stringMethodType(), decodeTextHandle()), null);
            } catch (LinkageError error) {
                c = CallSiteCache.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) c.get()).getTarget().invokeExact(p);
        } catch (Throwable e) {
            throw CallSiteCache.pass(e);
        }
    }

    private static String decodeStr6(String p) {
        CallSiteCache c = CallSiteCache.cells.get(8);
        if (c == null) {
            try {
                c = CallSiteCache.keep(8, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        stringMethodType(), decodeTextHandle()), null);
            } catch (LinkageError error) {
                c = CallSiteCache.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) c.get()).getTarget().invokeExact(p);
        } catch (Throwable e) {
            throw CallSiteCache.pass(e);
        }
    }

    private static String decodeStr7(String p) {
        CallSiteCache c = CallSiteCache.cells.get(9);
        if (c == null) {
            try {
                c = CallSiteCache.keep(9, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        stringMethodType(), decodeTextHandle()), null);
            } catch (LinkageError error) {
                c = CallSiteCache.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) c.get()).getTarget().invokeExact(p);
        } catch (Throwable e) {
            throw CallSiteCache.pass(e);
        }
    }

    private static String decodeStr8(String p) {
        CallSiteCache c = CallSiteCache.cells.get(10);
        if (c == null) {
            try {
                c = CallSiteCache.keep(10, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        stringMethodType(), decodeTextHandle()), null);
            } catch (LinkageError error) {
                c = CallSiteCache.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) c.get()).getTarget().invokeExact(p);
        } catch (Throwable e) {
            throw CallSiteCache.pass(e);
        }
    }

    private static String decodeStr9(String p) {
        CallSiteCache c = CallSiteCache.cells.get(11);
        if (c == null) {
            try {
                c = CallSiteCache.keep(11, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        stringMethodType(), decodeTextHandle()), null);
            } catch (LinkageError error) {
                c = CallSiteCache.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) c.get()).getTarget().invokeExact(p);
        } catch (Throwable e) {
            throw CallSiteCache.pass(e);
        }
    }

    private static String decodeStr10(String p) {
        CallSiteCache c = CallSiteCache.cells.get(12);
        if (c == null) {
            try {
                c = CallSiteCache.keep(12, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        stringMethodType(), decodeTextHandle()), null);
            } catch (LinkageError error) {
                c = CallSiteCache.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) c.get()).getTarget().invokeExact(p);
        } catch (Throwable e) {
            throw CallSiteCache.pass(e);
        }
    }

    private static String decodeStr11(String p) {
        CallSiteCache c = CallSiteCache.cells.get(13);
        if (c == null) {
            try {
                c = CallSiteCache.keep(13, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        stringMethodType(), decodeTextHandle()), null);
            } catch (LinkageError error) {
                c = CallSiteCache.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) c.get()).getTarget().invokeExact(p);
        } catch (Throwable e) {
            throw CallSiteCache.pass(e);
        }
    }

    private static String decodeStr12(String p) {
        CallSiteCache c = CallSiteCache.cells.get(14);
        if (c == null) {
            try {
                c = CallSiteCache.keep(14, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        stringMethodType(), decodeTextHandle()), null);
            } catch (LinkageError error) {
                c = CallSiteCache.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) c.get()).getTarget().invokeExact(p);
        } catch (Throwable e) {
            throw CallSiteCache.pass(e);
        }
    }

    private static String decodeStr13(String p) {
        CallSiteCache c = CallSiteCache.cells.get(15);
        if (c == null) {
            try {
                c = CallSiteCache.keep(15, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        stringMethodType(), decodeTextHandle()), null);
            } catch (LinkageError error) {
                c = CallSiteCache.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) c.get()).getTarget().invokeExact(p);
        } catch (Throwable e) {
            throw CallSiteCache.pass(e);
        }
    }

    /**
     * Slot 16 supplies the module name passed to the super constructor.
     */
    private static String decodeStr14(String p) {
        CallSiteCache c = CallSiteCache.cells.get(16);
        if (c == null) {
            try {
                c = CallSiteCache.keep(16, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        stringMethodType(), decodeTextHandle()), null);
            } catch (LinkageError error) {
                c = CallSiteCache.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) c.get()).getTarget().invokeExact(p);
        } catch (Throwable e) {
            throw CallSiteCache.pass(e);
        }
    }

    /**
     * Slot 17 supplies getMode's result when the setting value is null.
     */
    private static String decodeStr15(String p) {
        CallSiteCache c = CallSiteCache.cells.get(17);
        if (c == null) {
            try {
                c = CallSiteCache.keep(17, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        stringMethodType(), decodeTextHandle()), null);
            } catch (LinkageError error) {
                c = CallSiteCache.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) c.get()).getTarget().invokeExact(p);
        } catch (Throwable e) {
            throw CallSiteCache.pass(e);
        }
    }

    /**
     * Uses slot 18, the last of the 19 cells, for the keyword that makes getMode rotate through
     * modes.
     */
    private static String decodeStr16(String p) {
        CallSiteCache c = CallSiteCache.cells.get(18);
        if (c == null) {
            try {
                c = CallSiteCache.keep(18, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        stringMethodType(), decodeTextHandle()), null);
            } catch (LinkageError error) {
                c = CallSiteCache.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) c.get()).getTarget().invokeExact(p);
        } catch (Throwable e) {
            throw CallSiteCache.pass(e);
        }
    }

 // Holds each lazily linked handle or call site, or the error raised while linking it
 private static final class CallSiteCache{
  /**
   * Exactly one of value and error is meaningful: value when error is null.
   */
  private final Object value;private final LinkageError error;
  /**
   * Nineteen slots, one for each of the seventeen decodeStrN helpers plus the bootstrap and
   * decoding handles.
   */
  private static final java.util.concurrent.atomic.AtomicReferenceArray<CallSiteCache> cells=new java.util.concurrent.atomic.AtomicReferenceArray<>(19);
  CallSiteCache(Object v,LinkageError e){value=v;error=e;}
  /**
   * compareAndSet keeps only the first result stored in a slot, so threads racing to link the same
   * slot all get back the same cell and a losing thread's result is dropped.
   */
  static CallSiteCache keep(int i,Object v,LinkageError e){CallSiteCache c=new CallSiteCache(v,e);cells.compareAndSet(i,null,c);return cells.get(i);}
  /**
   * A stored error is thrown on every read, so a failed link stays failed.
   */
  Object get(){if(error!=null)throw error;return value;}
  /**
   * Calls the bootstrap with the lookup, name, call type and handle, then rejects a result that is
   * not a CallSite or whose target type differs from the requested type in a[2]. Errors pass
   * through unchanged, and any other throwable is wrapped in BootstrapMethodError.
   */
  static Object site(MethodHandle b,Object...a){try{Object s=b.invokeWithArguments(a);if(!(s instanceof CallSite))throw new ClassCastException();if(!((CallSite)s).getTarget().type().equals(a[2]))throw new WrongMethodTypeException();return s;}catch(Error e){throw e;}catch(Throwable t){throw new BootstrapMethodError(t);}}
  /**
   * Rejects a bootstrap with fewer than two parameters or without a Lookup first, then passes the
   * bootstrap's result through an identity handle typed by a[2], so a result of the wrong type
   * fails at that call.
   */
  static Object constant(MethodHandle b,Object...a){try{if(b.type().parameterCount()<2||b.type().parameterType(0)!=MethodHandles.Lookup.class)throw new BootstrapMethodError();return MethodHandles.identity((Class<?>)a[2]).invoke(b.invokeWithArguments(a));}catch(Error e){throw e;}catch(Throwable t){throw new BootstrapMethodError(t);}}
 /**
  * Maps a reflective exception to the LinkageError that a normal link step would raise.
  */
 static LinkageError failure(ReflectiveOperationException e){
  // A cause that is already a LinkageError is returned as is, so the original error keeps its
  // type.
  if(e.getCause() instanceof LinkageError) return (LinkageError)e.getCause();
  // IncompatibleClassChangeError is the default when the exception matches none of the three
  // specific types below.
  LinkageError l=new IncompatibleClassChangeError(e.getMessage());
  if(e instanceof IllegalAccessException)l=new IllegalAccessError(e.getMessage());
  if(e instanceof NoSuchMethodException)l=new NoSuchMethodError(e.getMessage());
  if(e instanceof NoSuchFieldException)l=new NoSuchFieldError(e.getMessage());
  // The original cause is attached when there is one, and otherwise the reflective exception
  // itself, so the stack trace still shows the root failure.
  l.initCause(e.getCause()==null?e:e.getCause());return l;
 }
 /**
  * The unchecked cast to T lets a checked throwable escape without being declared. The method
  * never returns, and its RuntimeException return type lets callers write throw pass(e) so the
  * compiler sees the branch end.
  */
 static <T extends Throwable>RuntimeException pass(Throwable t)throws T{throw (T)t;}
 }
}
