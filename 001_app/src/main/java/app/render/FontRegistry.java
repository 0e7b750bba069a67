/*
 * Keeps a client-side table of MSDF fonts by name, pairing each loaded MsdfFont with the FontAtlas
 * handle that callers get back. The first applyFonts call stores the FontContext, which registers
 * the default fonts, and then hands a renderer for each default font to the RenderHelper. Every
 * other public method throws until that has happened. All public methods synchronize on the class,
 * so the static maps and flags change under one lock. Message texts come from resolve, which links
 * a call site per slot in Linkage.cells on first use and passes the encoded text through
 * decryptString.
 */
package app.render;

import app.FontAtlas;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.BootstrapHost;
import unnamed.StringDecoder;

/**
 * Client-side registry of the fonts used for text rendering, keyed by name.
 *
 * <p>The first call to {@link #applyFonts(FontContext, RenderHelper)} binds the font context and
 * registers the default fonts.
 */
@Environment(EnvType.CLIENT)
public final class FontRegistry {
  private static final Logger LOGGER = LoggerFactory.getLogger(FontRegistry.class);

  /**
   * Bound once by setContext; later calls must pass this same instance, compared by identity.
   */
  private static FontContext context;
  private static boolean contextSet = false;

  /**
   * Keyed by font name; holds the loaded font data that createHandle and measureOffset read.
   */
  private static final Map<String, MsdfFont> providers = new HashMap<>();
  /**
   * Uses the same keys as providers; registerFont fills both maps together, and only after loading
   * succeeds.
   */
  private static final Map<String, FontAtlas> fontIds = new HashMap<>();

  /**
   * Set once the first applyFonts has handed out renderers, so later calls only check the context.
   */
  private static boolean applied = false;

  /** First default font. */
  public static FontAtlas primaryFont;

  /** Same as {@link #secondaryFont} when that one was registered, else a font of its own. */
  public static FontAtlas tertiaryFont;

  /** Second default font. */
  public static FontAtlas secondaryFont;

  private FontRegistry() {}

  /**
   * Binds the font context and, on the first call only, hands each registered default font and a
   * renderer for it to the given target.
   *
   * @param ctx the font context; must not be {@code null} and must be the same on every call
   * @param draw the target receiving the fonts; must not be {@code null}
   * @throws NullPointerException if {@code ctx} or {@code draw} is {@code null}
   * @see #registerFont(String, String, String)
   */
  public static synchronized void applyFonts(FontContext ctx, RenderHelper draw) {
    // Must run before the early return: on the first call it binds the context and registers the
    // defaults, and on later calls it rejects a different context.
    setContext(ctx);
    Objects.requireNonNull(draw, message0(""));
    if (applied) return;

    // A null font means its default registration failed and was logged, so it is skipped. When
    // tertiaryFont reuses secondaryFont, the same atlas is handed over twice.
    if (primaryFont != null) draw.putFontRenderer(primaryFont, createHandle(primaryFont));
    if (tertiaryFont != null) draw.putFontRenderer(tertiaryFont, createHandle(tertiaryFont));
    if (secondaryFont != null) draw.putFontRenderer(secondaryFont, createHandle(secondaryFont));
    applied = true;
  }

  /**
   * Loads the font data and records it under fontId, returning a new FontAtlas handle for that
   * name; the context must already be bound.
   */
  public static synchronized FontAtlas registerFont(
      String fontId, String msdfJsonResource, String pngResource) {
    checkInitialized();
    Objects.requireNonNull(fontId, message1(""));
    Objects.requireNonNull(
        msdfJsonResource, message2(""));
    Objects.requireNonNull(pngResource, message3(""));

    // A duplicate name throws before any loading, so the first registration stays intact.
    if (providers.containsKey(fontId)) {
      throw new IllegalStateException("Font already registered: " + fontId);
    }

    // If loading throws, neither map is touched and the name stays free for another attempt.
    MsdfFont provider = MsdfFont.load(context, msdfJsonResource, pngResource);
    providers.put(fontId, provider);

    FontAtlas id = new FontAtlas(fontId);
    fontIds.put(fontId, id);
    return id;
  }

  /**
   * Builds a new renderer over the bound context and the font's data on each call. A null handle
   * yields null rather than throwing, and an unregistered one throws from getProvider.
   */
  public static synchronized MsdfTextRenderer createHandle(FontAtlas fontId) {
    checkInitialized();
    if (fontId == null) return null;

    MsdfFont provider = getProvider(fontId);
    return new MsdfTextRenderer(context, provider);
  }

  /**
   * Returns the vertical midpoint of a glyph's plane bounds scaled to pixels. It returns 0 for a
   * null font, a non-positive scale, a missing glyph or a glyph without bounds.
   */
  public static synchronized float measureOffset(FontAtlas fontId, int codepoint, float scale) {
    checkInitialized();
    if (fontId == null || scale <= 0.0f) return 0.0f;

    MsdfFont provider = getProvider(fontId);
    MsdfFont.Glyph glyph = provider.getGlyph(codepoint);
    if (glyph == null || !glyph.hasBounds) return 0.0f;

    // The floor keeps a zero font size from dividing by zero. Example: scale 16 and size 32 give
    // 0.5; planeTop 0.8 and planeBottom -0.2 then give 0.3 * 0.5 = 0.15.
    float pixelScale = scale / Math.max(1.0e-6f, provider.getSize());
    return (glyph.planeTop + glyph.planeBottom) * 0.5f * pixelScale;
  }

  /**
   * Looks up the handle made by registerFont. A null name finds nothing, because registerFont
   * rejects null names, so it throws as well.
   */
  public static synchronized FontAtlas getFontId(String fontId) {
    checkInitialized();
    FontAtlas id = fontIds.get(fontId);
    if (id == null) {
      throw new IllegalArgumentException("Font not registered: " + fontId);
    }
    return id;
  }

  /**
   * A null handle fails with a NullPointerException when its key is read.
   */
  public static synchronized MsdfFont getProvider(FontAtlas fontId) {
    checkInitialized();
    MsdfFont provider = providers.get(fontId.key);
    if (provider == null) {
      throw new IllegalStateException("Font not registered: " + fontId.key);
    }
    return provider;
  }

  /**
   * Rejects null even when a context is already bound.
   */
  private static void setContext(FontContext ctx) {
    Objects.requireNonNull(ctx, message4(""));
    if (contextSet) {
      if (context != ctx) {
        throw new IllegalStateException(message5(""));
      }
      return;
    }
    // contextSet is set before initDefaultFonts because registerFont calls checkInitialized; in
    // the other order every default registration would fail and be logged.
    context = ctx;
    contextSet = true;
    initDefaultFonts();
  }

  private static void initDefaultFonts() {
    primaryFont =
        registerQuietly(
            message6(""),
            message7(""),
            message8(""));

    secondaryFont =
        registerQuietly(
            message9(""),
            message10(""),
            message11(""));

    // The third default is loaded only when the second one failed.
    tertiaryFont = secondaryFont != null
        ? secondaryFont
        : registerQuietly(
            message12(""),
            message13(""),
            message14("")
        );
  }

  /**
   * Catches every Throwable, Errors included, so a failing default font cannot stop the context
   * from being bound.
   */
  private static FontAtlas registerQuietly(String fontId, String msdfJsonResource, String pngResource) {
    try {
      return registerFont(fontId, msdfJsonResource, pngResource);
    } catch (Throwable t) {
      // the failure is logged and the font is left unregistered
      LOGGER.warn(message15(""), t.getMessage(), t);
      return null;
    }
  }

  /**
   * Passes only after setContext has stored a context.
   */
  private static void checkInitialized() {
    if (!contextSet || context == null) {
      throw new IllegalStateException(
          message16(""));
    }
  }

  /**
   * Each key is computed at class load by folding StringDecoder.mask() between two constants, so
   * the values depend on what mask returns.
   */
  private static int[] xorKeys = new int[] {
      0x35EAE939 ^ StringDecoder.mask() ^ 0x8549993B,
      0x634E1885 ^ StringDecoder.mask() ^ 0x81AAA815,
      0x4BECF6AD ^ StringDecoder.mask() ^ 0x1D842EAB,
      0x2DB79A25 ^ StringDecoder.mask() ^ 0x12C2C8DB
  };

  /**
   * Target of every message call site: decodes the text with the first key and a second key built
   * the same way.
   */
  private static String decryptString(String enc) {
    return StringDecoder.decodeString(enc, xorKeys[0], 0x24D38A3C ^ StringDecoder.mask() ^ 0xE1F437BB);
  }

  /**
   * Reads cell 0; the other messageN helpers read cells 3 to 18, because cells 1 and 2 hold the
   * bootstrap and target handles.
   */
  private static String message0(String arg) {
    return resolve(0, arg);
  }

  /** Links the call site kept in {@code cell} on first use and invokes its target. */
  private static String resolve(int cell, String arg) {
    // A stored failure is cached like a success, so a link that failed once rethrows the same
    // error on every later call.
    Linkage linked = Linkage.cells.get(cell);
    if (linked == null) {
      try {
        linked = Linkage.keep(cell,
            Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                messageType(), targetHandle()), null);
      } catch (LinkageError e) {
        linked = Linkage.keep(cell, null, e);
      }
    }
    try {
      // invokeExact needs the call's static type to be exactly (String)String, which the String
      // argument and the cast supply; site has already checked that the target has that type.
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg);
    } catch (Throwable t) {
      // pass rethrows the target's throwable unchanged, whether or not it is checked.
      throw Linkage.pass(t);
    }
  }

  /**
   * Finds the static bootstrap method on BootstrapHost once and keeps it in cell 1. Reflective
   * failures are turned into LinkageErrors by fail before they are stored.
   */
  private static MethodHandle bootstrapHandle() {
    Linkage linked = Linkage.cells.get(1);
    if (linked == null) {
      try {
        linked = Linkage.keep(1,
            MethodHandles.lookup().findStatic(BootstrapHost.class,
                "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                bootstrapType()), null);
      } catch (ReflectiveOperationException e) {
        linked = Linkage.keep(1, null, Linkage.fail(e));
      } catch (LinkageError e) {
        linked = Linkage.keep(1, null, e);
      }
    }
    return (MethodHandle) linked.get();
  }

  /**
   * The standard bootstrap parameters plus one extra MethodHandle, which resolve fills with
   * targetHandle.
   */
  private static MethodType bootstrapType() {
    return MethodType.methodType(CallSite.class, MethodHandles.Lookup.class, String.class, MethodType.class, MethodHandle.class);
  }

  private static MethodType messageType() {
    return MethodType.methodType(String.class, String.class);
  }

  /**
   * Cell 2 holds a handle to decryptString, which resolve passes to the bootstrap as its last
   * argument.
   */
  private static MethodHandle targetHandle() {
    Linkage linked = Linkage.cells.get(2);
    if (linked == null) {
      try {
        linked = Linkage.keep(2,
            MethodHandles.lookup().findStatic(FontRegistry.class, "decryptString", messageType()), null);
      } catch (ReflectiveOperationException e) {
        linked = Linkage.keep(2, null, Linkage.fail(e));
      } catch (LinkageError e) {
        linked = Linkage.keep(2, null, e);
      }
    }
    return (MethodHandle) linked.get();
  }

  /**
   * One cached outcome per cell: either a linked value or the LinkageError raised while linking.
   */
  private static final class Linkage {
    /**
     * Size 19 covers cell 0, the two handle cells 1 and 2, and the message cells 3 to 18.
     */
    static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(19);

    final Object value;
    final LinkageError failure;

    Linkage(Object value, LinkageError failure) {
      this.value = value;
      this.failure = failure;
    }

    static Linkage keep(int cell, Object value, LinkageError failure) {
      // compareAndSet lets only the first writer fill a cell. A racing thread gets back the
      // winner's entry, so all callers share one outcome.
      cells.compareAndSet(cell, null, new Linkage(value, failure));
      return cells.get(cell);
    }

    Object get() {
      if (failure != null) throw failure;
      return value;
    }

    /**
     * Runs the bootstrap only when its first parameter is a Lookup, then converts the result to
     * the Class in args[2] through an identity handle. Errors pass through, and other Throwables
     * are wrapped in BootstrapMethodError.
     */
    static Object constant(MethodHandle bootstrap, Object... args) {
      try {
        if (bootstrap.type().parameterCount() >= 2
            && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
          Object value = bootstrap.invokeWithArguments(args);
          return MethodHandles.identity((Class<?>) args[2]).invoke(value);
        }
      } catch (Error e) {
        throw e;
      } catch (Throwable t) {
        throw new BootstrapMethodError(t);
      }
      throw new BootstrapMethodError();
    }

    static Object site(MethodHandle bootstrap, Object... args) {
      try {
        Object result = bootstrap.invokeWithArguments(args);
        if (!(result instanceof CallSite)) throw new ClassCastException();
        // The ClassCastException above and the WrongMethodTypeException here are both wrapped by
        // the catch below, so any result that is not a CallSite with a target of exactly the
        // MethodType in args[2] ends as a BootstrapMethodError.
        if (!((CallSite) result).getTarget().type().equals(args[2])) {
          throw new WrongMethodTypeException();
        }
        return result;
      } catch (Error e) {
        throw e;
      } catch (Throwable t) {
        throw new BootstrapMethodError(t);
      }
    }

    /**
     * A LinkageError cause is returned as is. Otherwise the exception kind picks the error type,
     * defaulting to IncompatibleClassChangeError, and the original cause is kept.
     */
    static LinkageError fail(ReflectiveOperationException source) {
      if (source.getCause() instanceof LinkageError) return (LinkageError) source.getCause();
      LinkageError error = new IncompatibleClassChangeError(source.getMessage());
      if (source instanceof IllegalAccessException) error = new IllegalAccessError(source.getMessage());
      if (source instanceof NoSuchMethodException) error = new NoSuchMethodError(source.getMessage());
      if (source instanceof NoSuchFieldException) error = new NoSuchFieldError(source.getMessage());
      error.initCause(source.getCause() != null ? source.getCause() : source);
      return error;
    }

    @SuppressWarnings("unchecked")
    static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
      throw (T) t;
    }
  }

  /**
   * Cells 3 to 18 each hold one linked call site, so the numbers must stay distinct and below 19.
   */
  private static String message1(String arg) {
    return resolve(3, arg);
  }

  private static String message2(String arg) {
    return resolve(4, arg);
  }

  private static String message3(String arg) {
    return resolve(5, arg);
  }

  private static String message4(String arg) {
    return resolve(6, arg);
  }

  private static String message5(String arg) {
    return resolve(7, arg);
  }

  private static String message6(String arg) {
    return resolve(8, arg);
  }

  private static String message7(String arg) {
    return resolve(9, arg);
  }

  private static String message8(String arg) {
    return resolve(10, arg);
  }

  private static String message9(String arg) {
    return resolve(11, arg);
  }

  private static String message10(String arg) {
    return resolve(12, arg);
  }

  private static String message11(String arg) {
    return resolve(13, arg);
  }

  private static String message12(String arg) {
    return resolve(14, arg);
  }

  private static String message13(String arg) {
    return resolve(15, arg);
  }

  private static String message14(String arg) {
    return resolve(16, arg);
  }

  private static String message15(String arg) {
    return resolve(17, arg);
  }

  private static String message16(String arg) {
    // Uses the last cell, 18; another message would need a larger cells array.
    return resolve(18, arg);
  }
}
