/*
 * Draws and measures text with custom fonts, each built from a JSON file and a PNG texture under
 * fonts/, and falls back to the game font whenever GlyphRenderer is not ready or a named font
 * cannot be resolved. Fonts are registered by name with loadFont or loadFonts and loaded together
 * by initializeFonts. Each draw or width call then resolves its font, waiting on a pending load,
 * and passes it to one shared GlyphRenderer. The logger name, both resource namespaces and the
 * status strings come from static helpers that link a CallSite once, through a bootstrap handle
 * and decodeString, and cache the result or LinkageError in a Linkage cell per helper. reset
 * closes the renderer and clears the registry, so fonts must be registered again afterwards.
 */
package app.render;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_4597;

import org.joml.Matrix4f;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.BootstrapHost;
import unnamed.StringDecoder;

public class TextRenderer {
  /**
   * Assigned in the static block below, because its name comes from the call site linked in cell
   * 0.
   */
  private static final Logger LOGGER;

  /**
   * One renderer serves every draw and width call on this instance, and reset calls close on it.
   */
  private final GlyphRenderer glyphBatch = new GlyphRenderer();
  /**
   * Keyed by the caller's name, not the file name; registering an existing name again replaces its
   * Font2.
   */
  private final Map<String, Font2> fonts = new HashMap<>();

  /**
   * Set only after every font's ensureLoaded returns, and cleared by reset.
   */
  private boolean initialized = false;

  /**
   * Each key is computed at class initialization and depends on StringDecoder.mask(); decodeString
   * reads only the first one.
   */
  private static int[] decodeKeys = {
    0xac7e6e47 ^ StringDecoder.mask() ^ 0xa4b08d7c,
    0xd21b0c24 ^ StringDecoder.mask() ^ 0x1c469c0c,
    0xf1d575c2 ^ StringDecoder.mask() ^ 0x91a847b9,
    0x89226a53 ^ StringDecoder.mask() ^ 0xb8f6e264
  };

  static {
    // Static initializers run in source order, so decodeKeys is already filled when loggerName
    // first links cell 0 and decodeString runs.
    LOGGER = LoggerFactory.getLogger(loggerName(""));
  }

  public void loadFont(String name, String fontName) {
    // For fontName "main" the paths are fonts/main.json and fonts/main.png, under the namespaces
    // linked in cells 3 and 4.
    class_2960 jsonLoc = class_2960.method_60655(jsonNamespace(""), "fonts/" + fontName + ".json");
    class_2960 texLoc = class_2960.method_60655(textureNamespace(""), "fonts/" + fontName + ".png");

    // The registry only stores the loader; loading is requested later by initializeFonts or
    // resolveFont.
    Font2 loader = new Font2(jsonLoc, texLoc);
    fonts.put(name, loader);
    // The returned string is not kept; the call links cell 5 on its first run.
    registeredText("");
  }

  public void loadFonts(Map<String, String> fontMappings) {
    for (Map.Entry<String, String> entry : fontMappings.entrySet()) {
      loadFont(entry.getKey(), entry.getValue());
    }
  }

  public void initializeFonts() {
    // Repeated calls do nothing until reset clears the flag.
    if (initialized) return;

    initStartText("");
    Integer.valueOf(fonts.size());

    long start = System.currentTimeMillis();

    for (Map.Entry<String, Font2> entry : fonts.entrySet()) {
      Font2 loader = entry.getValue();
      // If ensureLoaded throws, the exception leaves the loop before the flag is set, so a later
      // call retries every font.
      loader.ensureLoaded();
    }

    initialized = true;
    initDoneText("");
    Long.valueOf(System.currentTimeMillis() - start);
  }

  public boolean isInitialized() {
    return initialized;
  }

  public Font2 getFont(String name) {
    return fonts.get(name);
  }

  /**
   * Returns null for an unregistered name, and also for a font that is still not loaded after
   * awaitLoaded; callers then use the game font.
   */
  private Font2 resolveFont(String fontName) {
    Font2 loader = fonts.get(fontName);

    if (loader == null) return null;

    if (!loader.isLoaded()) {
      try {
        loader.awaitLoaded();
      } catch (Throwable e) {
        // a failed load leaves the font unloaded, which is checked below
      }
    }

    return loader.isLoaded() ? loader : null;
  }

  /** Draws text with the game's own font as a fallback. */
  private static void drawVanillaText(String text, float x, float y, int argb) {
    // Nothing is drawn while method_1551 gives null or its field_1772 is unset, as happens before
    // the game is ready.
    class_310 mc = class_310.method_1551();
    if (mc == null || mc.field_1772 == null) return;
    class_4597.class_4598 buffers = mc.method_22940().method_23000();
    try {
      // An identity Matrix4f is passed, so x and y are used without any transform.
      mc.field_1772.method_27521(
          text,
          x,
          y,
          argb,
          false,
          new Matrix4f(),
          buffers,
          class_327.class_6415.field_33993,
          0,
          15728880);
    } finally {
      // Called in finally, so it runs even when method_27521 throws.
      buffers.method_22993();
    }
  }

  private static float vanillaWidth(String text) {
    class_310 mc = class_310.method_1551();
    // Returns 0 when the game font is unavailable, so the centered fallbacks then draw from x
    // itself.
    return mc != null && mc.field_1772 != null ? mc.field_1772.method_1727(text) : 0f;
  }

  public void drawText(String fontName, String text, float x, float y, float fontSize, int argb) {
    // Every draw method checks readiness first and uses the same fallback when the font does not
    // resolve.
    if (!GlyphRenderer.isReady()) {
      drawVanillaText(text, x, y, argb);
      return;
    }
    Font2 loader = resolveFont(fontName);
    if (loader != null) {
      glyphBatch.drawText(loader, text, x, y, fontSize, argb, 0, 0, 0);
    } else {
      drawVanillaText(text, x, y, argb);
    }
  }

  public void drawTextWithOffset(
      String fontName, String text, float x, float y, float fontSize, int argb, float yOffset) {
    if (!GlyphRenderer.isReady()) {
      drawVanillaText(text, x, y, argb);
      return;
    }
    Font2 loader = resolveFont(fontName);
    if (loader != null) {
      // The offset is applied only on this path; both fallbacks draw at the unshifted y.
      glyphBatch.drawText(loader, text, x, y + yOffset, fontSize, argb, 0, 0, 0);
    } else {
      drawVanillaText(text, x, y, argb);
    }
  }

  public void drawTextWithSpacing(
      String fontName,
      String text,
      float x,
      float y,
      float fontSize,
      int argb,
      float spacing,
      int shadowArgb) {
    if (!GlyphRenderer.isReady()) {
      drawVanillaText(text, x, y, argb);
      return;
    }
    Font2 loader = resolveFont(fontName);
    if (loader != null) {
      // Spacing and shadow colour reach only GlyphRenderer; the fallback draws plain text in argb.
      glyphBatch.drawText(loader, text, x, y, fontSize, argb, spacing, shadowArgb, 0);
    } else {
      drawVanillaText(text, x, y, argb);
    }
  }

  public void drawTextFull(
      String fontName,
      String text,
      float x,
      float y,
      float fontSize,
      int argb,
      float spacing,
      int shadowArgb,
      float rotation) {
    if (!GlyphRenderer.isReady()) {
      drawVanillaText(text, x, y, argb);
      return;
    }
    Font2 loader = resolveFont(fontName);
    if (loader != null) {
      // Rotation is honoured only by GlyphRenderer; the fallback draws unrotated text.
      glyphBatch.drawText(loader, text, x, y, fontSize, argb, spacing, shadowArgb, rotation);
    } else {
      drawVanillaText(text, x, y, argb);
    }
  }

  public void drawCenteredText(
      String fontName, String text, float x, float y, float fontSize, int argb) {
    if (!GlyphRenderer.isReady()) {
      // The fallback width ignores fontSize: text 40 units wide centered on x = 100 starts at 80.
      drawVanillaText(text, x - vanillaWidth(text) / 2f, y, argb);
      return;
    }
    Font2 loader = resolveFont(fontName);
    if (loader != null) {
      // Width is measured at the requested size, so the same text centers differently at each
      // fontSize.
      float textWidth = glyphBatch.getTextWidth(loader, text, fontSize);
      glyphBatch.drawText(loader, text, x - textWidth / 2f, y, fontSize, argb, 0, 0, 0);
    } else {
      drawVanillaText(text, x - vanillaWidth(text) / 2f, y, argb);
    }
  }

  /** Draws the text centered on x, rotated around the point (x, vertical center of the text). */
  public void drawCenteredTextShadow(
      String fontName,
      String text,
      float x,
      float y,
      float fontSize,
      int argb,
      float rotationRadians) {
    if (!GlyphRenderer.isReady()) {
      drawVanillaText(text, x - vanillaWidth(text) / 2f, y, argb);
      return;
    }
    Font2 loader = resolveFont(fontName);
    if (loader != null) {
      float textWidth = glyphBatch.getTextWidth(loader, text, fontSize);
      float scaledHeight = glyphBatch.getLineHeight(loader, text, fontSize);
      // With y = 50 and a line height of 12 the pivot is (x, 56); x is the horizontal center
      // because drawing starts at x minus half the width.
      float centerY = y + scaledHeight / 2f;
      glyphBatch.drawRotatedText(
          loader, text, x - textWidth / 2f, y, fontSize, argb, 0, 0, rotationRadians, x, centerY);
    } else {
      drawVanillaText(text, x - vanillaWidth(text) / 2f, y, argb);
    }
  }

  public float getTextWidth(String fontName, String text, float fontSize) {
    // Without the glyph renderer or a resolved font the result is the game font's width, whatever
    // fontSize is.
    if (!GlyphRenderer.isReady()) return vanillaWidth(text);
    Font2 loader = resolveFont(fontName);
    return loader != null ? glyphBatch.getTextWidth(loader, text, fontSize) : vanillaWidth(text);
  }

  /**
   * Reads the map directly instead of calling resolveFont, so it does not wait for a font that is
   * still loading.
   */
  public float getScale(String fontName, float scaledWidth) {
    if (!GlyphRenderer.isReady()) return scaledWidth;

    Font2 loader = fonts.get(fontName);
    if (loader == null) return scaledWidth;

    float baseScale = loader.getScale();
    float cellHeight = loader.getLineHeight();

    // With scale 32, line height 16 and scaledWidth 10 the result is 20; a line height of 0 gives
    // Infinity or NaN, since this is float arithmetic.
    return (baseScale / cellHeight) * scaledWidth;
  }

  public void reset() {
    // Fonts must be registered again after this, and initializeFonts will run again because the
    // flag is cleared.
    glyphBatch.close();
    fonts.clear();
    initialized = false;
  }

  /**
   * Found by name through findStatic in decoderHandle, so renaming it or changing its signature
   * makes cell 2 fail to link.
   */
  private static String decodeString(String s) {
    return StringDecoder.decode(
        s, decodeKeys[0], 0x5b281ce5 ^ StringDecoder.mask() ^ 0x5d17ea66);
  }

  /**
   * Links once and caches the outcome in cell 0; a LinkageError is cached as well, so later calls
   * rethrow it instead of retrying.
   */
  private static String loggerName(String p0) {
    Linkage linked = Linkage.cells.get(0);
    if (linked == null) {
      try {
        linked =
            Linkage.keep(
                0,
                Linkage.site(
                    bootstrapHandle(),
                    MethodHandles.lookup(),
                    "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                    stringType(),
                    decoderHandle()),
                null);
      } catch (LinkageError error) {
        linked = Linkage.keep(0, null, error);
      }
    }
    try {
      // The String cast makes the invokeExact call type (String)String, which must equal the
      // target type that site checked.
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0);
    } catch (Throwable thrown) {
      // Any throwable, checked ones included, propagates unchanged.
      throw Linkage.pass(thrown);
    }
  }

  /**
   * Shared by all six string helpers; reflective failures are turned into a LinkageError and
   * cached in cell 1.
   */
  private static MethodHandle bootstrapHandle() {
    Linkage linked = Linkage.cells.get(1);
    if (linked == null) {
      try {
        linked =
            Linkage.keep(
                1,
                MethodHandles.lookup()
                    .findStatic(
                        BootstrapHost.class,
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        bootstrapType()),
                null);
      } catch (ReflectiveOperationException error) {
        linked = Linkage.keep(1, null, Linkage.failure(error));
      } catch (LinkageError error) {
        linked = Linkage.keep(1, null, error);
      }
    }
    return (MethodHandle) linked.get();
  }

  private static MethodType bootstrapType() {
    // The order is the order in which site passes lookup, name, type and decoder handle to the
    // bootstrap.
    Class<?>[] parameters = {
      MethodHandles.Lookup.class, String.class, MethodType.class, MethodHandle.class
    };
    return MethodType.methodType(CallSite.class, parameters);
  }

  private static MethodType stringType() {
    // Every helper's call site must have this (String)String type, which site compares with the
    // target.
    Class<?>[] parameters = {String.class};
    return MethodType.methodType(String.class, parameters);
  }

  /**
   * The decoder handle is passed to the bootstrap as its last argument.
   */
  private static MethodHandle decoderHandle() {
    Linkage linked = Linkage.cells.get(2);
    if (linked == null) {
      try {
        linked =
            Linkage.keep(
                2, MethodHandles.lookup().findStatic(TextRenderer.class, "decodeString", stringType()), null);
      } catch (ReflectiveOperationException error) {
        linked = Linkage.keep(2, null, Linkage.failure(error));
      } catch (LinkageError error) {
        linked = Linkage.keep(2, null, error);
      }
    }
    return (MethodHandle) linked.get();
  }

  /**
   * Same linking pattern as loggerName, in cell 3; supplies the namespace for the font JSON
   * identifier.
   */
  private static String jsonNamespace(String p0) {
    Linkage linked = Linkage.cells.get(3);
    if (linked == null) {
      try {
        linked =
            Linkage.keep(
                3,
                Linkage.site(
                    bootstrapHandle(),
                    MethodHandles.lookup(),
                    "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                    stringType(),
                    decoderHandle()),
                null);
      } catch (LinkageError error) {
        linked = Linkage.keep(3, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  /**
   * Same pattern, in cell 4; supplies the namespace for the font texture identifier.
   */
  private static String textureNamespace(String p0) {
    Linkage linked = Linkage.cells.get(4);
    if (linked == null) {
      try {
        linked =
            Linkage.keep(
                4,
                Linkage.site(
                    bootstrapHandle(),
                    MethodHandles.lookup(),
                    "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                    stringType(),
                    decoderHandle()),
                null);
      } catch (LinkageError error) {
        linked = Linkage.keep(4, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  /**
   * Same pattern, in cell 5; loadFont calls it after each registration.
   */
  private static String registeredText(String p0) {
    Linkage linked = Linkage.cells.get(5);
    if (linked == null) {
      try {
        linked =
            Linkage.keep(
                5,
                Linkage.site(
                    bootstrapHandle(),
                    MethodHandles.lookup(),
                    "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                    stringType(),
                    decoderHandle()),
                null);
      } catch (LinkageError error) {
        linked = Linkage.keep(5, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  /**
   * Same pattern, in cell 6; called at the start of initializeFonts.
   */
  private static String initStartText(String p0) {
    Linkage linked = Linkage.cells.get(6);
    if (linked == null) {
      try {
        linked =
            Linkage.keep(
                6,
                Linkage.site(
                    bootstrapHandle(),
                    MethodHandles.lookup(),
                    "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                    stringType(),
                    decoderHandle()),
                null);
      } catch (LinkageError error) {
        linked = Linkage.keep(6, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  /**
   * Same pattern, in cell 7; called after initializeFonts sets its flag.
   */
  private static String initDoneText(String p0) {
    Linkage linked = Linkage.cells.get(7);
    if (linked == null) {
      try {
        linked =
            Linkage.keep(
                7,
                Linkage.site(
                    bootstrapHandle(),
                    MethodHandles.lookup(),
                    "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                    stringType(),
                    decoderHandle()),
                null);
      } catch (LinkageError error) {
        linked = Linkage.keep(7, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  /** Lazily links the call sites for this class and caches each result or linkage error. */
  private static final class Linkage {
    /**
     * Indices 0 to 7 each belong to one helper, so a new helper needs both a free index and a
     * larger array.
     */
    static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(8);
    final Object value;
    final LinkageError error;

    Linkage(Object value, LinkageError error) {
      this.value = value;
      this.error = error;
    }

    static Linkage keep(int cell, Object value, LinkageError error) {
      // compareAndSet lets the first writer win; a thread that loses the race returns the stored
      // cell and discards its own result, so all callers share one outcome.
      cells.compareAndSet(cell, null, new Linkage(value, error));
      return cells.get(cell);
    }

    Object get() {
      if (error != null) {
        // A cached error is thrown on every call, so a failed link is never retried.
        throw error;
      }
      return value;
    }

    /**
     * arguments[2] must be the MethodType; a result that is not a CallSite, or whose target type
     * differs, is rejected.
     */
    static Object site(MethodHandle bootstrap, Object... arguments) {
      try {
        Object made = bootstrap.invokeWithArguments(arguments);
        if (!(made instanceof CallSite)) {
          throw new ClassCastException();
        }
        if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
          throw new WrongMethodTypeException();
        }
        return made;
      } catch (Error error) {
        throw error;
      } catch (Throwable thrown) {
        // Errors pass through unchanged and every other throwable is wrapped, so callers only need
        // to catch LinkageError.
        throw new BootstrapMethodError(thrown);
      }
    }

    static Object constant(MethodHandle bootstrap, Object... arguments) {
      try {
        // Requires at least two parameters with a Lookup first, as in the bootstrap type above.
        if (bootstrap.type().parameterCount() < 2
            || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
          throw new BootstrapMethodError();
        }
        // The bootstrap result passes through an identity handle for the class in arguments[2], so
        // invoke converts it to that type.
        return MethodHandles.identity((Class<?>) arguments[2])
            .invoke(bootstrap.invokeWithArguments(arguments));
      } catch (Error error) {
        throw error;
      } catch (Throwable thrown) {
        throw new BootstrapMethodError(thrown);
      }
    }

    /**
     * A NoSuchMethodException becomes a NoSuchMethodError with the same message, and other
     * reflective failures map the same way; a cause that is already a LinkageError is returned as
     * it is.
     */
    static LinkageError failure(ReflectiveOperationException thrown) {
      if (thrown.getCause() instanceof LinkageError) {
        return (LinkageError) thrown.getCause();
      }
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
      // The cause is the original exception unless that exception has a cause of its own.
      error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
      return error;
    }

    /** Rethrows any throwable without declaring it. */
    @SuppressWarnings("unchecked")
    static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
      // The cast to T is erased, so nothing is checked at runtime; the RuntimeException return
      // type lets callers write throw Linkage.pass(...).
      throw (T) thrown;
    }
  }
}
