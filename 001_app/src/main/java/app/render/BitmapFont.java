/*
 * Loads font metrics for a named font from a JSON resource next to a PNG texture, caches one
 * instance per name, and answers glyph lookups and text-width questions. load() goes through the
 * static cache to createFont. createFont builds both resource identifiers and reads the JSON
 * through the client's resource manager. It turns each entry into a Glyph record, stored in a map
 * keyed by code point and mirrored in a 128-slot array for code points 0 to 127. Every JSON key
 * and namespace it uses comes from a textSite method, which links a CallSite once and keeps it, or
 * its LinkageError, in a slot of the shared CallSiteCell array. A font is strict only when at
 * least one glyph survived parsing, and isRenderable refuses every string for a non-strict font.
 */
package app.render;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_3298;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.BootstrapHost;
import unnamed.StringDecoder;

public final class BitmapFont {
    private static final Logger LOGGER = LoggerFactory.getLogger(BitmapFont.class);
    /**
     * One font per name for the life of the class. No shown code removes entries, so a font built
     * while the client or its JSON was unavailable stays cached in its empty, non-strict form.
     */
    private static final Map<String, BitmapFont> CACHE = new HashMap<>();

    /**
     * Joined with the font name and a file extension to form both resource paths; for example, the
     * name "main" gives "fonts/main.png" and "fonts/main.json".
     */
    private static final String PATH_PREFIX = "fonts/";
    /**
     * Used when the JSON lacks the size key or is never read. It is also the divisor for width
     * scaling, so with this size a render size of 48 gives a scale of 0.5.
     */
    private static final float DEFAULT_SIZE = 96.0f;

    private final String name;
    private final class_2960 texture;
    /**
     * Holds every parsed glyph, including code points outside 0 to 127 and negative ones.
     * createFont passes in its own map, so the font holds the same tables it filled.
     */
    private final Map<Integer, Glyph> glyphs;
    /**
     * Fast-path copy of the glyphs for code points 0 to 127, filled in step with the map. On a
     * parse failure both are emptied together, so they never disagree.
     */
    private final Glyph[] asciiGlyphs;
    private final float size;
    private final float lineHeight;
    private final float spacing;
    /**
     * True only when createFont ended with a non-empty glyph map. Every early return passes false.
     */
    private final boolean strict;

    private BitmapFont(String name, class_2960 texture, Map<Integer, Glyph> glyphs, Glyph[] asciiGlyphs,
                       float size, float lineHeight, float spacing, boolean strict) {
        this.name = name;
        this.texture = texture;
        this.glyphs = glyphs;
        this.asciiGlyphs = asciiGlyphs;
        this.size = size;
        this.lineHeight = lineHeight;
        this.spacing = spacing;
        this.strict = strict;
    }

    /**
     * A null or blank name is replaced by the name that textSite0 returns, so all such calls share
     * one cache entry.
     */
    public static BitmapFont load(String name) {
        if (name == null || name.isBlank()) name = textSite0("");
        // createFont runs only on the first request for a name. Later calls return that same
        // instance even if the resources have since become available.
        return CACHE.computeIfAbsent(name, BitmapFont::createFont);
    }

    /**
     * Starts from fixed defaults (size 96, line height 8, spacing 0.95) and empty tables. Each
     * early exit returns a non-strict font that still carries the texture identifier, so callers
     * always get a usable object.
     */
    private static BitmapFont createFont(String name) {
        // The namespace comes from textSite1, and the path is the prefix, the name and ".png".
        class_2960 texture = class_2960.method_60655(textSite1(""), PATH_PREFIX + name + ".png");
        Map<Integer, Glyph> glyphs = new HashMap<>();
        Glyph[] asciiGlyphs = new Glyph[128];
        float size = DEFAULT_SIZE;
        float lineHeight = 8.0f;
        float spacing = 0.95f;

        class_310 client = class_310.method_1551();
        // Without a client or resource manager, nothing is read and the defaults are kept.
        if (client == null || client.method_1478() == null) {
            return new BitmapFont(name, texture, glyphs, asciiGlyphs, size, lineHeight, spacing, false);
        }

        // The metrics file uses the namespace from textSite2 and the same path with ".json".
        class_2960 meta = class_2960.method_60655(textSite2(""), PATH_PREFIX + name + ".json");
        // method_14486 returns an Optional, which is empty when the resource does not exist.
        Optional<class_3298> resource = client.method_1478().method_14486(meta);
        if (resource.isEmpty()) {
            textSite3("");
            return new BitmapFont(name, texture, glyphs, asciiGlyphs, size, lineHeight, spacing, false);
        }

        // try-with-resources closes the reader and the stream on every path, including the early
        // return inside. Any exception from parsing or a type mismatch falls to the catch below.
        try (InputStream stream = resource.get().method_14482();
             InputStreamReader reader = new InputStreamReader(stream, StandardCharsets.UTF_8)) {
            // getAsJsonObject throws when the top-level value is not an object, which routes to
            // the catch.
            JsonObject root = JsonParser.parseReader(reader).getAsJsonObject();
            // A root without this key yields a non-strict font with default metrics.
            if (!root.has(textSite4(""))) {
                return new BitmapFont(name, texture, glyphs, asciiGlyphs, size, lineHeight, spacing, false);
            }

            JsonObject atlas = root.getAsJsonObject(textSite5(""));
            // Texture dimensions default to 4096 and only serve as divisors for the texture
            // coordinates below.
            float textureWidth = readFloat(atlas, textSite6(""), 4096.0f);
            float textureHeight = readFloat(atlas, textSite7(""), 4096.0f);
            size = readFloat(atlas, textSite8(""), DEFAULT_SIZE);
            // The result is clamped so it is never below 1; for example, a stored 0.5 becomes 1.0.
            lineHeight = Math.max(1.0f, readFloat(atlas, textSite9(""), 8.0f));
            // Atlas rows are flipped unless the origin setting is present and differs
            boolean topOrigin = !atlas.has(textSite10("")) || textSite12("").equalsIgnoreCase(atlas.get(textSite11("")).getAsString());

            // The metrics object is optional. Without it, spacing keeps its 0.95 default.
            if (root.has(textSite13(""))) {
                JsonObject metrics = root.getAsJsonObject(textSite14(""));
                // The spacing value later shifts every glyph's y offset and is also exposed
                // through getVertexSpacing.
                spacing = readFloat(metrics, textSite15(""), spacing);
            }

            // When this key is absent, Gson returns null and the for-each loop throws. That lands
            // in the catch and leaves the font empty and non-strict.
            JsonArray array = root.getAsJsonArray(textSite16(""));
            for (JsonElement element : array) {
                JsonObject entry = element.getAsJsonObject();
                // Entries without a code-point key are skipped and do not abort the load.
                if (!entry.has(textSite17(""))) continue;
                // A non-numeric value here throws, and the catch discards every glyph parsed so
                // far.
                int unicode = entry.get(textSite18("")).getAsInt();
                // The stored advance is relative to the font size; for example, 0.5 with size 96
                // gives 48.
                float advance = readFloat(entry, textSite19(""), 1.0f) * size;
                Glyph glyph;
                // Both objects are required for a visible box. Otherwise the glyph has a zero box
                // and zero texture coordinates, so it still counts toward widths but drawable() is
                // false.
                if (entry.has(textSite20("")) && entry.has(textSite21(""))) {
                    JsonObject plane = entry.getAsJsonObject(textSite22(""));
                    JsonObject bounds = entry.getAsJsonObject(textSite23(""));
                    float planeLeft = readFloat(plane, textSite24(""), 0.0f);
                    float planeBottom = readFloat(plane, textSite25(""), 0.0f);
                    float planeRight = readFloat(plane, textSite26(""), 0.0f);
                    float planeTop = readFloat(plane, textSite27(""), 0.0f);
                    // Picks the texture row where the glyph starts. With topOrigin, textureHeight
                    // 512 and the top value 100, this gives 412; otherwise the bottom value is
                    // used directly.
                    float atlasTop = topOrigin ? textureHeight - planeTop : planeBottom;
                    float atlasLeft = readFloat(bounds, textSite28(""), 0.0f);
                    float atlasBottom = readFloat(bounds, textSite29(""), 0.0f);
                    float atlasRight = readFloat(bounds, textSite30(""), 0.0f);
                    float atlasTopBound = readFloat(bounds, textSite31(""), 0.0f);
                    // The box is scaled by size and shifted down by spacing. With size 96, left
                    // 0.05, right 0.55, top 0.8, bottom -0.2 and spacing 0.95, this gives x 4.8, y
                    // 14.4, width 48 and height 96.
                    float x = atlasLeft * size;
                    float y = (spacing - atlasTopBound) * size;
                    float width = (atlasRight - atlasLeft) * size;
                    float height = (atlasTopBound - atlasBottom) * size;
                    // Texture coordinates are pixel values divided by the texture size. With width
                    // 512, left 10 and right 60, u runs from about 0.0195 to 0.117. With height
                    // 512, top 100, bottom 40 and topOrigin, v runs from 412/512 to 472/512, about
                    // 0.805 to 0.922.
                    glyph = new Glyph(x, y, width, height, advance, planeLeft / textureWidth, atlasTop / textureHeight, planeRight / textureWidth, (atlasTop + planeTop - planeBottom) / textureHeight);
                } else {
                    glyph = new Glyph(0.0f, 0.0f, 0.0f, 0.0f, advance, 0.0f, 0.0f, 0.0f, 0.0f);
                }
                // A duplicate code point overwrites the earlier glyph, so the last entry wins in
                // both tables.
                glyphs.put(unicode, glyph);
                // Only code points 0 to 127 go into the array. Negative ones stay map-only, which
                // matches the range check in getGlyph.
                if (unicode >= 0 && unicode < asciiGlyphs.length) asciiGlyphs[unicode] = glyph;
            }
        } catch (Exception exception) {
            textSite32("");
            // Both tables are emptied so a half-parsed font is never kept. Size, line height and
            // spacing may already hold values read from the JSON, and those are kept.
            glyphs.clear();
            Arrays.fill(asciiGlyphs, null);
        }

        // Strict is decided only by whether any glyph survived. A JSON file with an empty glyph
        // array gives a non-strict font.
        return new BitmapFont(name, texture, glyphs, asciiGlyphs, size, lineHeight, spacing, !glyphs.isEmpty());
    }

    public boolean isStrict() { return strict; }
    public String getName() { return name; }
    public class_2960 getTexture() { return texture; }
    public float getSize() { return size; }
    public float getLineHeight() { return lineHeight; }
    public float getVertexSpacing() { return spacing; }

    /**
     * Code points 0 to 127 are answered from the array and all others from the map. The result is
     * null when no glyph exists.
     */
    public Glyph getGlyph(int codePoint) {
        if (codePoint >= 0 && codePoint < asciiGlyphs.length) return asciiGlyphs[codePoint];
        return glyphs.get(codePoint);
    }

    /**
     * A missing glyph and a zero-box glyph both count as not drawable.
     */
    public boolean isDrawable(int codePoint) {
        Glyph glyph = getGlyph(codePoint);
        return glyph != null && glyph.drawable();
    }

    /**
     * Returns false for a non-strict font or a null text. An empty string returns true for a
     * strict font, because the loop never runs.
     */
    public boolean isRenderable(String text) {
        if (!strict || text == null) return false;
        int index = 0;
        while (index < text.length()) {
            // The loop walks code points rather than chars, so a surrogate pair is looked up as
            // one glyph.
            int codePoint = text.codePointAt(index);
            index += Character.charCount(codePoint);
            // spaces need no glyph
            if (codePoint == 32) continue;
            // Every other code point, including tab and newline, must have a drawable glyph.
            if (!isDrawable(codePoint)) return false;
        }
        return true;
    }

    /**
     * Sums scaled advances. Missing glyphs add nothing, and zero-box glyphs still add their
     * advance. With size 96, advance 48 and render size 12, the scale is 0.125, so each such glyph
     * adds 6.
     */
    public float computeWidth(String text, float renderSize) {
        if (text == null || text.isEmpty() || renderSize <= 0.0f) return 0.0f;
        float scale = renderSize / size;
        float width = 0.0f;
        int index = 0;
        while (index < text.length()) {
            int codePoint = text.codePointAt(index);
            index += Character.charCount(codePoint);
            Glyph glyph = getGlyph(codePoint);
            if (glyph != null) width += glyph.advance * scale;
        }
        return width;
    }

    /**
     * Uses the first font for code points it can draw and the fallbackFont's method_1727 width for
     * all others. That includes spaces, whose glyphs have no box. vfontFallback and fallbackFont
     * are dereferenced without checks, so both must be non-null once the text is non-empty.
     */
    public static float measureWidth(String text, float renderSize, BitmapFont vfontFallback, float fallbackSize, class_327 fallbackFont) {
        if (text == null || text.isEmpty() || renderSize <= 0.0f) return 0.0f;
        float scale = renderSize / vfontFallback.getSize();
        float width = 0.0f;
        int index = 0;
        while (index < text.length()) {
            int codePoint = text.codePointAt(index);
            index += Character.charCount(codePoint);
            if (vfontFallback.isDrawable(codePoint)) width += vfontFallback.getGlyph(codePoint).advance * scale;
            else width += fallbackFont.method_1727(new String(Character.toChars(codePoint))) * renderSize / fallbackSize;
        }
        return width;
    }

    /**
     * Returns the fallback for a null object or a missing key. A present value that is not a
     * number throws, which createFont's catch handles.
     */
    private static float readFloat(JsonObject source, String key, float fallback) {
        return source != null && source.has(key) ? source.get(key).getAsFloat() : fallback;
    }

    /**
     * x, y, width and height are in font-size units, advance is the scaled horizontal step, and
     * u0, v0, u1, v1 are normalized texture coordinates.
     */
    public record Glyph(float x, float y, float width, float height, float advance, float u0, float v0, float u1, float v1) {
        public boolean drawable() {
            // Requires a positive box and increasing texture coordinates. v1 exceeds v0 only when
            // the top value read exceeds the bottom value.
            return width > 0.0f && height > 0.0f && u1 > u0 && v1 > v0;
        }
    }

    // Decodes an encoded string constant; looked up by name in decryptHandle()
    private static String えへのほじるとこぐ(String encoded) {
        // Passes the encoded text, the first XOR_KEYS entry and an integer mixed from
        // StringDecoder.keySeed() to StringDecoder.decodeString.
        return StringDecoder.decodeString(encoded, XOR_KEYS[0], 0xe74c9f2 ^ StringDecoder.keySeed() ^ 0x159d6238);
    }

    /**
     * Computed at class initialization, with each entry XOR-combining two constants with
     * StringDecoder.keySeed(). That happens before any textSite call can reach the decoding
     * method.
     */
    private static int[] XOR_KEYS = { 0x31b9a6bf ^ StringDecoder.keySeed() ^ 0x33af2f3d,
            0x522e273c ^ StringDecoder.keySeed() ^ 0x46fc26c2,
            0xf95abdbe ^ StringDecoder.keySeed() ^ 0xc29d1977,
            0x873a1f83 ^ StringDecoder.keySeed() ^ 0x79ea585 };

    /**
     * Returns the string that the linked CallSite target produces from the input. On first use it
     * builds that CallSite through bootstrapHandle(), passing the lookup, a method name, the type
     * (String)String and decryptHandle(), then caches it in slot 0. Later calls reuse the cached
     * cell.
     */
    private static String textSite0(String input) {
        try {
            Object value = CallSiteCell.cells.get(0);
            if (value == null) {
                try {
                    // keep stores with compareAndSet, so when threads race, every caller ends up
                    // using the first cell stored.
                    value = CallSiteCell.keep(0, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), decryptHandle()), null);
                } catch (LinkageError error) {
                    // A LinkageError is cached too, so later calls rethrow the same error instead
                    // of retrying the bootstrap.
                    value = CallSiteCell.keep(0, null, error);
                }
            }
            // invokeExact needs the call's symbolic type to be exactly (String)String, which the
            // String cast and the String argument provide. site() has already checked that the
            // target has that type.
            return (String) ((CallSite) ((CallSiteCell) value).get()).getTarget()
                    .invokeExact(input);
        } catch (Throwable thrown) {
            // pass rethrows the original throwable unchanged and unwrapped, whether it is checked
            // or not.
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Resolves the static bootstrap method on BootstrapHost once and caches it in slot 1, which
     * every textSite method shares. A reflective failure is converted to a LinkageError and
     * cached.
     */
    private static MethodHandle bootstrapHandle() {
        Object linked = CallSiteCell.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(1,
                        MethodHandles.lookup().findStatic(BootstrapHost.class, "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCell.keep(1, null, CallSiteCell.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(1, null, error);
            }
        }
        return (MethodHandle) ((CallSiteCell) linked).get();
    }

    /**
     * Matches the four arguments that every textSite passes to site(): a lookup, a name, the
     * requested type and a handle.
     */
    private static MethodType bootstrapType() {
        return MethodType.methodType(CallSite.class, new Class<?>[] {
                MethodHandles.Lookup.class,
                String.class,
                MethodType.class,
                MethodHandle.class
        });
    }

    private static MethodType stringType() {
        // The (String)String type used both for the decoding-method lookup and as the requested
        // CallSite type.
        return MethodType.methodType(String.class, new Class<?>[] { String.class });
    }

    /**
     * Finds this class's static decoding method by name and caches the handle in slot 2. The
     * bootstrap receives this handle as its last argument.
     */
    private static MethodHandle decryptHandle() {
        Object linked = CallSiteCell.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(2, MethodHandles.lookup().findStatic(BitmapFont.class, "\u3048\u3078\u306e\u307b\u3058\u308b\u3068\u3053\u3050", stringType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCell.keep(2, null, CallSiteCell.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(2, null, error);
            }
        }
        return (MethodHandle) ((CallSiteCell) linked).get();
    }

    /**
     * Same pattern as textSite0, using slot 3. createFont uses the result as the namespace of the
     * texture identifier.
     */
    private static String textSite1(String input) {
        try {
            Object value = CallSiteCell.cells.get(3);
            if (value == null) {
                try {
                    value = CallSiteCell.keep(3, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), decryptHandle()), null);
                } catch (LinkageError error) {
                    value = CallSiteCell.keep(3, null, error);
                }
            }
            return (String) ((CallSite) ((CallSiteCell) value).get()).getTarget()
                    .invokeExact(input);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Slot 4. Supplies the namespace of the JSON metrics identifier.
     */
    private static String textSite2(String input) {
        try {
            Object value = CallSiteCell.cells.get(4);
            if (value == null) {
                try {
                    value = CallSiteCell.keep(4, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), decryptHandle()), null);
                } catch (LinkageError error) {
                    value = CallSiteCell.keep(4, null, error);
                }
            }
            return (String) ((CallSite) ((CallSiteCell) value).get()).getTarget()
                    .invokeExact(input);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Slot 5. Called only when the metrics resource is missing, and its return value is ignored.
     */
    private static String textSite3(String input) {
        try {
            Object value = CallSiteCell.cells.get(5);
            if (value == null) {
                try {
                    value = CallSiteCell.keep(5, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), decryptHandle()), null);
                } catch (LinkageError error) {
                    value = CallSiteCell.keep(5, null, error);
                }
            }
            return (String) ((CallSite) ((CallSiteCell) value).get()).getTarget()
                    .invokeExact(input);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Slot 6. Supplies the root key whose absence ends parsing with defaults.
     */
    private static String textSite4(String input) {
        try {
            Object value = CallSiteCell.cells.get(6);
            if (value == null) {
                try {
                    value = CallSiteCell.keep(6, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), decryptHandle()), null);
                } catch (LinkageError error) {
                    value = CallSiteCell.keep(6, null, error);
                }
            }
            return (String) ((CallSite) ((CallSiteCell) value).get()).getTarget()
                    .invokeExact(input);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Slot 7. Supplies the root key read as the atlas object.
     */
    private static String textSite5(String input) {
        try {
            Object value = CallSiteCell.cells.get(7);
            if (value == null) {
                try {
                    value = CallSiteCell.keep(7, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), decryptHandle()), null);
                } catch (LinkageError error) {
                    value = CallSiteCell.keep(7, null, error);
                }
            }
            return (String) ((CallSite) ((CallSiteCell) value).get()).getTarget()
                    .invokeExact(input);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Slot 8. Supplies the atlas key read into textureWidth.
     */
    private static String textSite6(String input) {
        try {
            Object value = CallSiteCell.cells.get(8);
            if (value == null) {
                try {
                    value = CallSiteCell.keep(8, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), decryptHandle()), null);
                } catch (LinkageError error) {
                    value = CallSiteCell.keep(8, null, error);
                }
            }
            return (String) ((CallSite) ((CallSiteCell) value).get()).getTarget()
                    .invokeExact(input);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Slot 9. Supplies the atlas key read into textureHeight.
     */
    private static String textSite7(String input) {
        try {
            Object value = CallSiteCell.cells.get(9);
            if (value == null) {
                try {
                    value = CallSiteCell.keep(9, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), decryptHandle()), null);
                } catch (LinkageError error) {
                    value = CallSiteCell.keep(9, null, error);
                }
            }
            return (String) ((CallSite) ((CallSiteCell) value).get()).getTarget()
                    .invokeExact(input);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Slot 10. Supplies the atlas key read into the font size.
     */
    private static String textSite8(String input) {
        try {
            Object value = CallSiteCell.cells.get(10);
            if (value == null) {
                try {
                    value = CallSiteCell.keep(10, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), decryptHandle()), null);
                } catch (LinkageError error) {
                    value = CallSiteCell.keep(10, null, error);
                }
            }
            return (String) ((CallSite) ((CallSiteCell) value).get()).getTarget()
                    .invokeExact(input);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Slot 11. Supplies the atlas key read into lineHeight.
     */
    private static String textSite9(String input) {
        try {
            Object value = CallSiteCell.cells.get(11);
            if (value == null) {
                try {
                    value = CallSiteCell.keep(11, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), decryptHandle()), null);
                } catch (LinkageError error) {
                    value = CallSiteCell.keep(11, null, error);
                }
            }
            return (String) ((CallSite) ((CallSiteCell) value).get()).getTarget()
                    .invokeExact(input);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Slot 12. Supplies the key whose presence decides whether the origin value is compared at
     * all.
     */
    private static String textSite10(String input) {
        try {
            Object value = CallSiteCell.cells.get(12);
            if (value == null) {
                try {
                    value = CallSiteCell.keep(12, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), decryptHandle()), null);
                } catch (LinkageError error) {
                    value = CallSiteCell.keep(12, null, error);
                }
            }
            return (String) ((CallSite) ((CallSiteCell) value).get()).getTarget()
                    .invokeExact(input);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Slot 13. Supplies the key whose string value is compared for the origin.
     */
    private static String textSite11(String input) {
        try {
            Object value = CallSiteCell.cells.get(13);
            if (value == null) {
                try {
                    value = CallSiteCell.keep(13, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), decryptHandle()), null);
                } catch (LinkageError error) {
                    value = CallSiteCell.keep(13, null, error);
                }
            }
            return (String) ((CallSite) ((CallSiteCell) value).get()).getTarget()
                    .invokeExact(input);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Slot 14. Supplies the value compared, ignoring case, against the origin setting.
     */
    private static String textSite12(String input) {
        try {
            Object value = CallSiteCell.cells.get(14);
            if (value == null) {
                try {
                    value = CallSiteCell.keep(14, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), decryptHandle()), null);
                } catch (LinkageError error) {
                    value = CallSiteCell.keep(14, null, error);
                }
            }
            return (String) ((CallSite) ((CallSiteCell) value).get()).getTarget()
                    .invokeExact(input);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Slot 15. Supplies the root key whose presence enables the metrics object.
     */
    private static String textSite13(String input) {
        try {
            Object value = CallSiteCell.cells.get(15);
            if (value == null) {
                try {
                    value = CallSiteCell.keep(15, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), decryptHandle()), null);
                } catch (LinkageError error) {
                    value = CallSiteCell.keep(15, null, error);
                }
            }
            return (String) ((CallSite) ((CallSiteCell) value).get()).getTarget()
                    .invokeExact(input);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Slot 16. Supplies the root key read as the metrics object.
     */
    private static String textSite14(String input) {
        try {
            Object value = CallSiteCell.cells.get(16);
            if (value == null) {
                try {
                    value = CallSiteCell.keep(16, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), decryptHandle()), null);
                } catch (LinkageError error) {
                    value = CallSiteCell.keep(16, null, error);
                }
            }
            return (String) ((CallSite) ((CallSiteCell) value).get()).getTarget()
                    .invokeExact(input);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Slot 17. Supplies the metrics key read into spacing.
     */
    private static String textSite15(String input) {
        try {
            Object value = CallSiteCell.cells.get(17);
            if (value == null) {
                try {
                    value = CallSiteCell.keep(17, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), decryptHandle()), null);
                } catch (LinkageError error) {
                    value = CallSiteCell.keep(17, null, error);
                }
            }
            return (String) ((CallSite) ((CallSiteCell) value).get()).getTarget()
                    .invokeExact(input);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Slot 18. Supplies the root key of the glyph array.
     */
    private static String textSite16(String input) {
        try {
            Object value = CallSiteCell.cells.get(18);
            if (value == null) {
                try {
                    value = CallSiteCell.keep(18, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), decryptHandle()), null);
                } catch (LinkageError error) {
                    value = CallSiteCell.keep(18, null, error);
                }
            }
            return (String) ((CallSite) ((CallSiteCell) value).get()).getTarget()
                    .invokeExact(input);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Slot 19. Supplies the entry key whose absence skips a glyph.
     */
    private static String textSite17(String input) {
        try {
            Object value = CallSiteCell.cells.get(19);
            if (value == null) {
                try {
                    value = CallSiteCell.keep(19, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), decryptHandle()), null);
                } catch (LinkageError error) {
                    value = CallSiteCell.keep(19, null, error);
                }
            }
            return (String) ((CallSite) ((CallSiteCell) value).get()).getTarget()
                    .invokeExact(input);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Slot 20. Supplies the entry key read as the integer code point.
     */
    private static String textSite18(String input) {
        try {
            Object value = CallSiteCell.cells.get(20);
            if (value == null) {
                try {
                    value = CallSiteCell.keep(20, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), decryptHandle()), null);
                } catch (LinkageError error) {
                    value = CallSiteCell.keep(20, null, error);
                }
            }
            return (String) ((CallSite) ((CallSiteCell) value).get()).getTarget()
                    .invokeExact(input);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Slot 21. Supplies the entry key read as the relative advance.
     */
    private static String textSite19(String input) {
        try {
            Object value = CallSiteCell.cells.get(21);
            if (value == null) {
                try {
                    value = CallSiteCell.keep(21, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), decryptHandle()), null);
                } catch (LinkageError error) {
                    value = CallSiteCell.keep(21, null, error);
                }
            }
            return (String) ((CallSite) ((CallSiteCell) value).get()).getTarget()
                    .invokeExact(input);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Slot 22. Supplies the first of two keys that must both be present for a visible glyph.
     */
    private static String textSite20(String input) {
        try {
            Object value = CallSiteCell.cells.get(22);
            if (value == null) {
                try {
                    value = CallSiteCell.keep(22, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), decryptHandle()), null);
                } catch (LinkageError error) {
                    value = CallSiteCell.keep(22, null, error);
                }
            }
            return (String) ((CallSite) ((CallSiteCell) value).get()).getTarget()
                    .invokeExact(input);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Slot 23. Supplies the second of those two keys.
     */
    private static String textSite21(String input) {
        try {
            Object value = CallSiteCell.cells.get(23);
            if (value == null) {
                try {
                    value = CallSiteCell.keep(23, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), decryptHandle()), null);
                } catch (LinkageError error) {
                    value = CallSiteCell.keep(23, null, error);
                }
            }
            return (String) ((CallSite) ((CallSiteCell) value).get()).getTarget()
                    .invokeExact(input);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Slot 24. Supplies the key of the object whose values become texture pixel coordinates.
     */
    private static String textSite22(String input) {
        try {
            Object value = CallSiteCell.cells.get(24);
            if (value == null) {
                try {
                    value = CallSiteCell.keep(24, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), decryptHandle()), null);
                } catch (LinkageError error) {
                    value = CallSiteCell.keep(24, null, error);
                }
            }
            return (String) ((CallSite) ((CallSiteCell) value).get()).getTarget()
                    .invokeExact(input);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Slot 25. Supplies the key of the object whose values become the size-scaled box.
     */
    private static String textSite23(String input) {
        try {
            Object value = CallSiteCell.cells.get(25);
            if (value == null) {
                try {
                    value = CallSiteCell.keep(25, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), decryptHandle()), null);
                } catch (LinkageError error) {
                    value = CallSiteCell.keep(25, null, error);
                }
            }
            return (String) ((CallSite) ((CallSiteCell) value).get()).getTarget()
                    .invokeExact(input);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Slot 26. Supplies the left value divided by textureWidth for u0.
     */
    private static String textSite24(String input) {
        try {
            Object value = CallSiteCell.cells.get(26);
            if (value == null) {
                try {
                    value = CallSiteCell.keep(26, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), decryptHandle()), null);
                } catch (LinkageError error) {
                    value = CallSiteCell.keep(26, null, error);
                }
            }
            return (String) ((CallSite) ((CallSiteCell) value).get()).getTarget()
                    .invokeExact(input);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Slot 27. Supplies the bottom value used for the row origin and the v1 span.
     */
    private static String textSite25(String input) {
        try {
            Object value = CallSiteCell.cells.get(27);
            if (value == null) {
                try {
                    value = CallSiteCell.keep(27, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), decryptHandle()), null);
                } catch (LinkageError error) {
                    value = CallSiteCell.keep(27, null, error);
                }
            }
            return (String) ((CallSite) ((CallSiteCell) value).get()).getTarget()
                    .invokeExact(input);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Slot 28. Supplies the right value divided by textureWidth for u1.
     */
    private static String textSite26(String input) {
        try {
            Object value = CallSiteCell.cells.get(28);
            if (value == null) {
                try {
                    value = CallSiteCell.keep(28, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), decryptHandle()), null);
                } catch (LinkageError error) {
                    value = CallSiteCell.keep(28, null, error);
                }
            }
            return (String) ((CallSite) ((CallSiteCell) value).get()).getTarget()
                    .invokeExact(input);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Slot 29. Supplies the top value used for the row flip and the v1 span.
     */
    private static String textSite27(String input) {
        try {
            Object value = CallSiteCell.cells.get(29);
            if (value == null) {
                try {
                    value = CallSiteCell.keep(29, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), decryptHandle()), null);
                } catch (LinkageError error) {
                    value = CallSiteCell.keep(29, null, error);
                }
            }
            return (String) ((CallSite) ((CallSiteCell) value).get()).getTarget()
                    .invokeExact(input);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Slot 30. Supplies the box's left value, scaled into x.
     */
    private static String textSite28(String input) {
        try {
            Object value = CallSiteCell.cells.get(30);
            if (value == null) {
                try {
                    value = CallSiteCell.keep(30, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), decryptHandle()), null);
                } catch (LinkageError error) {
                    value = CallSiteCell.keep(30, null, error);
                }
            }
            return (String) ((CallSite) ((CallSiteCell) value).get()).getTarget()
                    .invokeExact(input);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Slot 31. Supplies the box's bottom value, subtracted to get height.
     */
    private static String textSite29(String input) {
        try {
            Object value = CallSiteCell.cells.get(31);
            if (value == null) {
                try {
                    value = CallSiteCell.keep(31, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), decryptHandle()), null);
                } catch (LinkageError error) {
                    value = CallSiteCell.keep(31, null, error);
                }
            }
            return (String) ((CallSite) ((CallSiteCell) value).get()).getTarget()
                    .invokeExact(input);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Slot 32. Supplies the box's right value, used for width.
     */
    private static String textSite30(String input) {
        try {
            Object value = CallSiteCell.cells.get(32);
            if (value == null) {
                try {
                    value = CallSiteCell.keep(32, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), decryptHandle()), null);
                } catch (LinkageError error) {
                    value = CallSiteCell.keep(32, null, error);
                }
            }
            return (String) ((CallSite) ((CallSiteCell) value).get()).getTarget()
                    .invokeExact(input);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Slot 33. Supplies the box's top value, used for y and height.
     */
    private static String textSite31(String input) {
        try {
            Object value = CallSiteCell.cells.get(33);
            if (value == null) {
                try {
                    value = CallSiteCell.keep(33, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), decryptHandle()), null);
                } catch (LinkageError error) {
                    value = CallSiteCell.keep(33, null, error);
                }
            }
            return (String) ((CallSite) ((CallSiteCell) value).get()).getTarget()
                    .invokeExact(input);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Slot 34, the last slot. Called only from createFont's catch before the tables are emptied,
     * and its return value is ignored.
     */
    private static String textSite32(String input) {
        try {
            Object value = CallSiteCell.cells.get(34);
            if (value == null) {
                try {
                    value = CallSiteCell.keep(34, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), decryptHandle()), null);
                } catch (LinkageError error) {
                    value = CallSiteCell.keep(34, null, error);
                }
            }
            return (String) ((CallSite) ((CallSiteCell) value).get()).getTarget()
                    .invokeExact(input);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Holds either a linked value or the LinkageError from linking it. Slots 0 and 3 to 34 hold
     * CallSites, slot 1 holds the bootstrap handle and slot 2 holds the decoding handle, which is
     * why the array has 35 entries.
     */
    private static final class CallSiteCell {
        static final AtomicReferenceArray<CallSiteCell> cells = new AtomicReferenceArray<>(35);
        final Object value;
        final LinkageError error;

        CallSiteCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * Only the first cell written to a slot is kept. The return value is always whatever the
         * slot holds after the attempt.
         */
        static CallSiteCell keep(int id, Object value, LinkageError error) {
            cells.compareAndSet(id, null, new CallSiteCell(value, error));
            return cells.get(id);
        }

        Object get() {
            // A cached error is thrown again on every access, so a failed link fails the same way
            // each time.
            if (error != null) throw error;
            return value;
        }

        /**
         * args must be the lookup, the name, the requested MethodType and the handle, in that
         * order. The result must be a CallSite whose target type equals args[2]; otherwise a
         * ClassCastException or WrongMethodTypeException is thrown and wrapped.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object value = bootstrap.invokeWithArguments(args);
                if (!(value instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) value).getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
                return value;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                // Requires a bootstrap with at least two parameters and a Lookup first. It then
                // passes the bootstrap's result through an identity handle for the class in
                // args[2], which casts it to that type.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Maps a reflective exception to the LinkageError subtype with the same meaning. For
         * example, a NoSuchMethodException without a cause becomes a NoSuchMethodError whose cause
         * is that exception. Any other kind becomes an IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException error) {
            if (error.getCause() instanceof LinkageError) return (LinkageError) error.getCause();
            LinkageError result = new IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException) result = new IllegalAccessError(error.getMessage());
            if (error instanceof NoSuchMethodException) result = new NoSuchMethodError(error.getMessage());
            if (error instanceof NoSuchFieldException) result = new NoSuchFieldError(error.getMessage());
            result.initCause(error.getCause() == null ? error : error.getCause());
            return result;
        }

        /**
         * Rethrows any throwable without declaring it, because T is inferred as RuntimeException
         * at each call. The method never returns, and the surrounding throw keyword only satisfies
         * the compiler.
         */
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }

}
