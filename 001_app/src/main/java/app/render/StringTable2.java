/*
 * Builds a table of public XorText constants by decoding each stored literal while the class
 * initialises. Each readLiteral method links a CallSite once through a bootstrap method found on
 * BootstrapHost, passing it a handle to the local decoding method. It then invokes that site's
 * target on the encoded text. The bootstrap handle, the decoding handle and every linked site
 * share the slots of CallSiteCache.cells: literal0 uses cell 0, the two handles use cells 1 and 2,
 * and literalN uses cell N+2 for N from 1 to 16. A linkage failure is stored in its cell in place
 * of a value, so each later read of that literal rethrows the same error.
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
 * Static field initialisers run in textual order, so each literal field below is decoded before
 * the next one is created.
 */
public final class StringTable2 {
  /**
   * Private so the class is never instantiated; all state is static.
   */
  private StringTable2() {
  }

  // Looked up by this name through decryptHandle(), so the name must stay as it is.
  private static String えみでこふいちよろぬぐそど(String encrypted) {
    // Decodes with the first key plus a second int derived from StringDecoder.seed(), so its
    // result depends on the seed and on keys having been set.
    return StringDecoder.decodeString(encrypted, keys[0], 0x92f76436 ^ StringDecoder.seed() ^ 0x31350400);
  }

  // Must be initialised before the literals below, which decode through keys[0].
  private static int[] keys = new int[] {0x42167c40 ^ StringDecoder.seed() ^ 0x8c0c2f15, 0xff2f79a4 ^ StringDecoder.seed() ^ 0x2487d349, 0x7806182b ^ StringDecoder.seed() ^ 0x658f0820, 0x6e272075 ^ StringDecoder.seed() ^ 0x8735afaf};

  /**
   * Initialised during class loading, so the first use of StringTable2 runs readLiteral0 and links
   * its call site; the decoded string and the char array are then handed to XorText.fromLiteral.
   */
  public static final XorText literal0 = XorText.fromLiteral(readLiteral0(""), new char[] {
      
  });

  // Each literal is read through a call site linked lazily by the bootstrap method and cached per cell.
  private static String readLiteral0(String encoded) {
    // Cell 0 holds this literal's linked site or its linkage error; null means no thread has
    // linked it yet.
    CallSiteCache cached = CallSiteCache.cells.get(0);
    if (cached == null) {
      try {
        // The bootstrap receives this class's lookup, a name, the (String)String type and the
        // decoding handle, the same leading arguments an invokedynamic instruction would pass, and
        // site() checks the returned target has that exact type.
        cached = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decryptType(), decryptHandle()), null);
      } catch (LinkageError failure) {
        // Storing the error means later calls rethrow it from get() instead of retrying the
        // bootstrap, matching how a failed invokedynamic link stays failed.
        cached = CallSiteCache.keep(0, null, failure);
      }
    }
    try {
      // get() throws the cached error if present; invokeExact needs the call to match
      // (String)String exactly, which the String cast and the String argument provide.
      return (String) ((CallSite) cached.get()).getTarget().invokeExact(encoded);
    } catch (Throwable throwable) {
      // pass() always throws, so this outer throw is never reached and only satisfies the
      // compiler's need for every path to end.
      throw CallSiteCache.pass(throwable);
    }
  }

  /**
   * Resolves the bootstrap method once and caches it in cell 1; every readLiteral call shares it.
   */
  private static MethodHandle bootstrapHandle() {
    CallSiteCache cached = CallSiteCache.cells.get(1);
    if (cached == null) {
      try {
        cached = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(BootstrapHost.class, "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", bootstrapType()), null);
      } catch (ReflectiveOperationException ex) {
        // A reflective failure such as a missing method is turned into the matching LinkageError
        // before caching, so get() can rethrow it unchecked.
        cached = CallSiteCache.keep(1, null, CallSiteCache.failure(ex));
      } catch (LinkageError error) {
        cached = CallSiteCache.keep(1, null, error);
      }
    }
    // Throws the cached LinkageError when the lookup failed, otherwise returns the handle.
    return (MethodHandle) cached.get();
  }

  /**
   * The standard bootstrap leading parameters (Lookup, name, MethodType) plus one extra
   * MethodHandle argument, returning a CallSite.
   */
  private static MethodType bootstrapType() {
    final Class<?>[] parameters = new Class<?>[] {MethodHandles.Lookup.class, String.class, MethodType.class, MethodHandle.class};
    return MethodType.methodType(CallSite.class, parameters);
  }

  /**
   * The (String)String shape shared by the decoding method, its lookup and every linked call
   * site's target.
   */
  private static MethodType decryptType() {
    final Class<?>[] parameters = new Class<?>[] {String.class};
    return MethodType.methodType(String.class, parameters);
  }

  /**
   * Cached in cell 2; the lookup uses this class's own lookup, which can see the private decoding
   * method.
   */
  private static MethodHandle decryptHandle() {
    CallSiteCache cached = CallSiteCache.cells.get(2);
    if (cached == null) {
      try {
        // findStatic needs both the exact name and decryptType() to match the decoding method,
        // otherwise it throws NoSuchMethodException.
        cached = CallSiteCache.keep(2, MethodHandles.lookup().findStatic(StringTable2.class, "\u3048\u307f\u3067\u3053\u3075\u3044\u3061\u3088\u308d\u306c\u3050\u305d\u3069", decryptType()), null);
      } catch (ReflectiveOperationException ex) {
        cached = CallSiteCache.keep(2, null, CallSiteCache.failure(ex));
      } catch (LinkageError error) {
        cached = CallSiteCache.keep(2, null, error);
      }
    }
    return (MethodHandle) cached.get();
  }

  /**
   * Same linking pattern as literal0, but its state lives in cell 3.
   */
  public static final XorText literal1 = XorText.fromLiteral(readLiteral1(""), new char[] {
      
  });

  private static String readLiteral1(String encoded) {
    // Cell 3 belongs to literal1; sharing a cell with another literal would make both return the
    // same site's result.
    CallSiteCache cached = CallSiteCache.cells.get(3);
    if (cached == null) {
      try {
        cached = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decryptType(), decryptHandle()), null);
      } catch (LinkageError failure) {
        cached = CallSiteCache.keep(3, null, failure);
      }
    }
    try {
      return (String) ((CallSite) cached.get()).getTarget().invokeExact(encoded);
    } catch (Throwable throwable) {
      throw CallSiteCache.pass(throwable);
    }
  }

  /**
   * Decoded through cell 4, after literal1 in class initialisation order.
   */
  public static final XorText literal2 = XorText.fromLiteral(readLiteral2(""), new char[] {
      
  });

  private static String readLiteral2(String encoded) {
    CallSiteCache cached = CallSiteCache.cells.get(4);
    if (cached == null) {
      try {
        cached = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decryptType(), decryptHandle()), null);
      } catch (LinkageError failure) {
        cached = CallSiteCache.keep(4, null, failure);
      }
    }
    try {
      return (String) ((CallSite) cached.get()).getTarget().invokeExact(encoded);
    } catch (Throwable throwable) {
      throw CallSiteCache.pass(throwable);
    }
  }

  public static final XorText literal3 = XorText.fromLiteral(readLiteral3(""), new char[] {
      
  });

  /**
   * Cell 5; each of these readers differs only in the cell index it reads and keeps.
   */
  private static String readLiteral3(String encoded) {
    CallSiteCache cached = CallSiteCache.cells.get(5);
    if (cached == null) {
      try {
        cached = CallSiteCache.keep(5, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decryptType(), decryptHandle()), null);
      } catch (LinkageError failure) {
        cached = CallSiteCache.keep(5, null, failure);
      }
    }
    try {
      return (String) ((CallSite) cached.get()).getTarget().invokeExact(encoded);
    } catch (Throwable throwable) {
      throw CallSiteCache.pass(throwable);
    }
  }

  /**
   * Uses cell 6.
   */
  public static final XorText literal4 = XorText.fromLiteral(readLiteral4(""), new char[] {
      
  });

  private static String readLiteral4(String encoded) {
    CallSiteCache cached = CallSiteCache.cells.get(6);
    if (cached == null) {
      try {
        cached = CallSiteCache.keep(6, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decryptType(), decryptHandle()), null);
      } catch (LinkageError failure) {
        cached = CallSiteCache.keep(6, null, failure);
      }
    }
    try {
      return (String) ((CallSite) cached.get()).getTarget().invokeExact(encoded);
    } catch (Throwable throwable) {
      throw CallSiteCache.pass(throwable);
    }
  }

  /**
   * Uses cell 7.
   */
  public static final XorText literal5 = XorText.fromLiteral(readLiteral5(""), new char[] {
      
  });

  private static String readLiteral5(String encoded) {
    CallSiteCache cached = CallSiteCache.cells.get(7);
    if (cached == null) {
      try {
        cached = CallSiteCache.keep(7, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decryptType(), decryptHandle()), null);
      } catch (LinkageError failure) {
        cached = CallSiteCache.keep(7, null, failure);
      }
    }
    try {
      return (String) ((CallSite) cached.get()).getTarget().invokeExact(encoded);
    } catch (Throwable throwable) {
      throw CallSiteCache.pass(throwable);
    }
  }

  /**
   * Uses cell 8.
   */
  public static final XorText literal6 = XorText.fromLiteral(readLiteral6(""), new char[] {
      
  });

  private static String readLiteral6(String encoded) {
    CallSiteCache cached = CallSiteCache.cells.get(8);
    if (cached == null) {
      try {
        cached = CallSiteCache.keep(8, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decryptType(), decryptHandle()), null);
      } catch (LinkageError failure) {
        cached = CallSiteCache.keep(8, null, failure);
      }
    }
    try {
      return (String) ((CallSite) cached.get()).getTarget().invokeExact(encoded);
    } catch (Throwable throwable) {
      throw CallSiteCache.pass(throwable);
    }
  }

  /**
   * Uses cell 9.
   */
  public static final XorText literal7 = XorText.fromLiteral(readLiteral7(""), new char[] {
      
  });

  private static String readLiteral7(String encoded) {
    CallSiteCache cached = CallSiteCache.cells.get(9);
    if (cached == null) {
      try {
        cached = CallSiteCache.keep(9, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decryptType(), decryptHandle()), null);
      } catch (LinkageError failure) {
        cached = CallSiteCache.keep(9, null, failure);
      }
    }
    try {
      return (String) ((CallSite) cached.get()).getTarget().invokeExact(encoded);
    } catch (Throwable throwable) {
      throw CallSiteCache.pass(throwable);
    }
  }

  /**
   * Uses cell 10.
   */
  public static final XorText literal8 = XorText.fromLiteral(readLiteral8(""), new char[] {
      
  });

  private static String readLiteral8(String encoded) {
    CallSiteCache cached = CallSiteCache.cells.get(10);
    if (cached == null) {
      try {
        cached = CallSiteCache.keep(10, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decryptType(), decryptHandle()), null);
      } catch (LinkageError failure) {
        cached = CallSiteCache.keep(10, null, failure);
      }
    }
    try {
      return (String) ((CallSite) cached.get()).getTarget().invokeExact(encoded);
    } catch (Throwable throwable) {
      throw CallSiteCache.pass(throwable);
    }
  }

  /**
   * Uses cell 11.
   */
  public static final XorText literal9 = XorText.fromLiteral(readLiteral9(""), new char[] {
      
  });

  private static String readLiteral9(String encoded) {
    CallSiteCache cached = CallSiteCache.cells.get(11);
    if (cached == null) {
      try {
        cached = CallSiteCache.keep(11, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decryptType(), decryptHandle()), null);
      } catch (LinkageError failure) {
        cached = CallSiteCache.keep(11, null, failure);
      }
    }
    try {
      return (String) ((CallSite) cached.get()).getTarget().invokeExact(encoded);
    } catch (Throwable throwable) {
      throw CallSiteCache.pass(throwable);
    }
  }

  /**
   * Uses cell 12.
   */
  public static final XorText literal10 = XorText.fromLiteral(readLiteral10(""), new char[] {
      
  });

  private static String readLiteral10(String encoded) {
    CallSiteCache cached = CallSiteCache.cells.get(12);
    if (cached == null) {
      try {
        cached = CallSiteCache.keep(12, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decryptType(), decryptHandle()), null);
      } catch (LinkageError failure) {
        cached = CallSiteCache.keep(12, null, failure);
      }
    }
    try {
      return (String) ((CallSite) cached.get()).getTarget().invokeExact(encoded);
    } catch (Throwable throwable) {
      throw CallSiteCache.pass(throwable);
    }
  }

  /**
   * Uses cell 13.
   */
  public static final XorText literal11 = XorText.fromLiteral(readLiteral11(""), new char[] {
      
  });

  private static String readLiteral11(String encoded) {
    CallSiteCache cached = CallSiteCache.cells.get(13);
    if (cached == null) {
      try {
        cached = CallSiteCache.keep(13, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decryptType(), decryptHandle()), null);
      } catch (LinkageError failure) {
        cached = CallSiteCache.keep(13, null, failure);
      }
    }
    try {
      return (String) ((CallSite) cached.get()).getTarget().invokeExact(encoded);
    } catch (Throwable throwable) {
      throw CallSiteCache.pass(throwable);
    }
  }

  /**
   * Uses cell 14.
   */
  public static final XorText literal12 = XorText.fromLiteral(readLiteral12(""), new char[] {
      
  });

  private static String readLiteral12(String encoded) {
    CallSiteCache cached = CallSiteCache.cells.get(14);
    if (cached == null) {
      try {
        cached = CallSiteCache.keep(14, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decryptType(), decryptHandle()), null);
      } catch (LinkageError failure) {
        cached = CallSiteCache.keep(14, null, failure);
      }
    }
    try {
      return (String) ((CallSite) cached.get()).getTarget().invokeExact(encoded);
    } catch (Throwable throwable) {
      throw CallSiteCache.pass(throwable);
    }
  }

  /**
   * Uses cell 15.
   */
  public static final XorText literal13 = XorText.fromLiteral(readLiteral13(""), new char[] {
      
  });

  private static String readLiteral13(String encoded) {
    CallSiteCache cached = CallSiteCache.cells.get(15);
    if (cached == null) {
      try {
        cached = CallSiteCache.keep(15, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decryptType(), decryptHandle()), null);
      } catch (LinkageError failure) {
        cached = CallSiteCache.keep(15, null, failure);
      }
    }
    try {
      return (String) ((CallSite) cached.get()).getTarget().invokeExact(encoded);
    } catch (Throwable throwable) {
      throw CallSiteCache.pass(throwable);
    }
  }

  /**
   * Uses cell 16.
   */
  public static final XorText literal14 = XorText.fromLiteral(readLiteral14(""), new char[] {
      
  });

  private static String readLiteral14(String encoded) {
    CallSiteCache cached = CallSiteCache.cells.get(16);
    if (cached == null) {
      try {
        cached = CallSiteCache.keep(16, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decryptType(), decryptHandle()), null);
      } catch (LinkageError failure) {
        cached = CallSiteCache.keep(16, null, failure);
      }
    }
    try {
      return (String) ((CallSite) cached.get()).getTarget().invokeExact(encoded);
    } catch (Throwable throwable) {
      throw CallSiteCache.pass(throwable);
    }
  }

  /**
   * Uses cell 17.
   */
  public static final XorText literal15 = XorText.fromLiteral(readLiteral15(""), new char[] {
      
  });

  private static String readLiteral15(String encoded) {
    CallSiteCache cached = CallSiteCache.cells.get(17);
    if (cached == null) {
      try {
        cached = CallSiteCache.keep(17, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decryptType(), decryptHandle()), null);
      } catch (LinkageError failure) {
        cached = CallSiteCache.keep(17, null, failure);
      }
    }
    try {
      return (String) ((CallSite) cached.get()).getTarget().invokeExact(encoded);
    } catch (Throwable throwable) {
      throw CallSiteCache.pass(throwable);
    }
  }

  /**
   * Uses cell 18, the last index the 19-slot cells array allows; an added literal needs the array
   * to grow too.
   */
  public static final XorText literal16 = XorText.fromLiteral(readLiteral16(""), new char[] {
      
  });

  private static String readLiteral16(String encoded) {
    CallSiteCache cached = CallSiteCache.cells.get(18);
    if (cached == null) {
      try {
        cached = CallSiteCache.keep(18, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decryptType(), decryptHandle()), null);
      } catch (LinkageError failure) {
        cached = CallSiteCache.keep(18, null, failure);
      }
    }
    try {
      return (String) ((CallSite) cached.get()).getTarget().invokeExact(encoded);
    } catch (Throwable throwable) {
      throw CallSiteCache.pass(throwable);
    }
  }

  /**
   * An immutable holder for either a linked value or the LinkageError raised while producing it,
   * plus the static helpers that link, convert and rethrow.
   */
  private static final class CallSiteCache {
    /**
     * 19 slots: cells 0 and 3 to 18 for the literals, 1 for the bootstrap handle, 2 for the
     * decoding handle; an index outside 0 to 18 throws IndexOutOfBoundsException.
     */
    static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<CallSiteCache>(19);

    final Object value;

    final LinkageError error;

    CallSiteCache(Object value, LinkageError error) {
      this.value = value;
      this.error = error;
    }

    /**
     * compareAndSet installs an entry only while the slot is still null, then the slot is re-read,
     * so if two threads link cell 5 at once both end up with whichever entry was stored first.
     */
    static CallSiteCache keep(int site, Object value, LinkageError error) {
      cells.compareAndSet(site, null, new CallSiteCache(value, error));
      return cells.get(site);
    }

    /**
     * The error takes precedence, so a failed slot never hands out its value.
     */
    Object get() {
      if (error != null)
        throw error;
      return value;
    }

    /**
     * Errors from the bootstrap pass through unchanged, while other throwables, including the
     * ClassCastException and WrongMethodTypeException thrown here, are wrapped in
     * BootstrapMethodError. The target type is compared against args[2], the MethodType argument.
     */
    static Object site(MethodHandle bootstrap, Object... args) {
      try {
        final Object linked = bootstrap.invokeWithArguments(args);
        if (!(linked instanceof CallSite))
          throw new ClassCastException();
        if (!((CallSite) linked).getTarget().type().equals(args[2]))
          throw new WrongMethodTypeException();
        return linked;
      } catch (Error error) {
        throw error;
      } catch (Throwable throwable) {
        throw new BootstrapMethodError(throwable);
      }
    }

    /**
     * Checks the bootstrap takes at least two parameters with a Lookup first, then passes its
     * result through an identity handle of the class in args[2]. That conversion throws when the
     * value does not fit, and the throwable is wrapped in BootstrapMethodError like any non-Error.
     */
    static Object constant(MethodHandle bootstrap, Object... args) {
      try {
        if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)
          throw new BootstrapMethodError();
        return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
      } catch (Error error) {
        throw error;
      } catch (Throwable throwable) {
        throw new BootstrapMethodError(throwable);
      }
    }

    /**
     * Maps a reflective exception to the LinkageError of the same kind: IllegalAccessException to
     * IllegalAccessError, NoSuchMethodException to NoSuchMethodError, NoSuchFieldException to
     * NoSuchFieldError, and any other kind to IncompatibleClassChangeError. A cause that is
     * already a LinkageError is returned as it is.
     */
    static LinkageError failure(ReflectiveOperationException ex) {
      if (ex.getCause() instanceof LinkageError)
        return (LinkageError) ex.getCause();
      LinkageError out = new IncompatibleClassChangeError(ex.getMessage());
      if (ex instanceof IllegalAccessException)
        out = new IllegalAccessError(ex.getMessage());
      if (ex instanceof NoSuchMethodException)
        out = new NoSuchMethodError(ex.getMessage());
      if (ex instanceof NoSuchFieldException)
        out = new NoSuchFieldError(ex.getMessage());
      // The cause is the exception's own cause when it has one, otherwise the exception itself, so
      // the original failure stays in the stack trace.
      out.initCause(ex.getCause() == null ? ex : ex.getCause());
      return out;
    }

    /**
     * T is inferred as RuntimeException at each call site, so checked throwables are rethrown
     * without wrapping or a throws clause; the erased cast never fails at runtime.
     */
    @SuppressWarnings("unchecked")
    static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
      throw (T) throwable;
    }
  }
}
