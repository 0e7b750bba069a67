/*
 * Loads a signed-distance-field font by parsing a JSON layout resource with Gson into a
 * codepoint-to-glyph map and a kerning map, then decoding a PNG atlas with STB and passing the
 * RGBA pixels to the given FontContext to create a texture. The static load method is the only way
 * to build an instance; afterwards the font is read-only and answers glyph and kerning lookups
 * from its maps. Every JSON key and null-check message comes from a siteString helper. On first
 * use each helper links a CallSite through BootstrapHost and caches it, or its linkage error, in
 * one shared AtomicReferenceArray, and later calls reuse that cached entry.
 */
package app.render;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.ByteBuffer;
import java.nio.IntBuffer;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

import org.lwjgl.stb.STBImage;
import org.lwjgl.system.MemoryStack;
import org.lwjgl.system.MemoryUtil;

import unnamed.BootstrapHost;
import unnamed.StringDecoder;

/** An MSDF font: atlas texture, metrics, glyphs and kerning pairs. */
@Environment(EnvType.CLIENT)
public final class MsdfFont {

    /**
     * Texture id exactly as returned by FontContext.createMsdfTexture; this class never deletes
     * it.
     */
    private final int texture;
    /**
     * Pixel width of the decoded atlas image, not the width read from the JSON atlas section.
     */
    private final int width;
    /**
     * Pixel height of the decoded atlas image; the JSON height is used only to normalise glyph
     * atlas coordinates.
     */
    private final int height;
    /**
     * Distance range read from the atlas section, or 6 when that key is absent.
     */
    private final float distanceRange;
    private final float size;
    private final float ascender;
    private final float descender;
    private final float lineHeight;
    /**
     * Glyphs keyed by codepoint; when the JSON lists a codepoint twice, the later entry replaces
     * the earlier one.
     */
    private final Map<Integer, Glyph> glyphs;
    /**
     * Kerning adjustments keyed by pairKey, so the order of the two codepoints is part of the key.
     */
    private final Map<Long, Float> kerning;

    /**
     * Private so instances come only from load; the two maps are stored by reference and not
     * wrapped, so they must not be modified after this call.
     */
    private MsdfFont(int texture, int width, int height, float distanceRange, float size,
            float ascender, float descender, float lineHeight,
            Map<Integer, Glyph> glyphs, Map<Long, Float> kerning) {
        this.texture = texture;
        this.width = width;
        this.height = height;
        this.distanceRange = distanceRange;
        this.size = size;
        this.ascender = ascender;
        this.descender = descender;
        this.lineHeight = lineHeight;
        this.glyphs = glyphs;
        this.kerning = kerning;
    }

    /**
     * Loads a font from a JSON layout resource and its atlas image resource; the atlas is
     * uploaded as a texture through the given context.
     */
    public static MsdfFont load(FontContext context, String charsCsvPath, String atlasPngPath) {
        // A null argument throws NullPointerException here, before any resource is read; the
        // message text is the string returned by the matching siteString helper.
        Objects.requireNonNull(context, siteString0(""));
        Objects.requireNonNull(charsCsvPath, siteString1(""));
        Objects.requireNonNull(atlasPngPath, siteString2(""));

        // The whole layout resource is read as text and parsed in one step; if its top level is
        // not a JSON object, Gson's getAsJsonObject throws IllegalStateException.
        JsonObject root = JsonParser.parseString(ResourceReader.readTextResource(charsCsvPath)).getAsJsonObject();

        // Gson returns null for an absent member, which is what the check below catches; a member
        // that exists but is not an object fails with ClassCastException instead.
        JsonObject atlas = root.getAsJsonObject(siteString3(""));
        if (atlas == null) {
            throw new IllegalStateException("Missing 'atlas' section in MSDF font: " + charsCsvPath);
        }
        // Width and height are required: when either key is missing, get returns null and the
        // getAsInt call throws NullPointerException.
        int width = atlas.get(siteString4("")).getAsInt();
        int height = atlas.get(siteString5("")).getAsInt();
        // The key is checked with one helper and read with another; when it is absent the range
        // falls back to 6.
        float distanceRange = atlas.has(siteString6("")) ? atlas.get(siteString7("")).getAsFloat() : 6f;

        // The metrics section is required in the same way as the atlas section, while each field
        // inside it is optional.
        JsonObject metrics = root.getAsJsonObject(siteString8(""));
        if (metrics == null) {
            throw new IllegalStateException("Missing 'metrics' section in MSDF font: " + charsCsvPath);
        }
        // Defaults chain from one field to the next: size defaults to 1, ascender to size, and
        // descender to ascender. For example, metrics that contain only a size of 32 yield size
        // 32, ascender 32, descender 32 and a line height of 0.
        float size = metrics.has(siteString9("")) ? metrics.get(siteString10("")).getAsFloat() : 1f;
        float ascender = metrics.has(siteString11("")) ? metrics.get(siteString12("")).getAsFloat() : size;
        float descender = metrics.has(siteString13("")) ? metrics.get(siteString14("")).getAsFloat() : ascender;
        // Stored as a magnitude.
        float lineHeight = Math.abs(metrics.has(siteString15("")) ? metrics.get(siteString16("")).getAsFloat() : 0f);

        // Filled only from the optional glyph array; when that array is absent the map stays empty
        // and getGlyph returns null for every codepoint.
        Map<Integer, Glyph> glyphs = new HashMap<>();
        JsonArray glyphArray = root.getAsJsonArray(siteString17(""));
        if (glyphArray != null) {
            // Each element must be a JSON object, or getAsJsonObject throws.
            for (JsonElement element : glyphArray) {
                JsonObject glyphObj = element.getAsJsonObject();
                // The codepoint is the only required glyph field; a missing key throws
                // NullPointerException from getAsInt.
                int unicode = glyphObj.get(siteString18("")).getAsInt();
                // An absent advance becomes 0, so the glyph adds no horizontal movement.
                float advance = glyphObj.has(siteString19("")) ? glyphObj.get(siteString20("")).getAsFloat() : 0f;
                // Each bounds object is kept only when its key is present; otherwise it is null,
                // which selects the advance-only glyph below.
                JsonObject planeBounds = glyphObj.has(siteString21(""))
                        ? glyphObj.getAsJsonObject(siteString22("")) : null;
                JsonObject atlasBounds = glyphObj.has(siteString23(""))
                        ? glyphObj.getAsJsonObject(siteString24("")) : null;
                Glyph glyph;
                // A quad is built only when both bounds objects exist. If either one is missing,
                // only the advance is kept and hasBounds is false.
                if (planeBounds == null || atlasBounds == null) {
                    glyph = new Glyph(advance);
                } else {
                    // The arguments follow the Glyph constructor order: plane left, bottom, right
                    // and top, then atlas left, top, right and bottom. The JSON atlas width and
                    // height, not the decoded image size, divide the atlas values.
                    glyph = new Glyph(advance,
                            planeBounds.get(siteString25("")).getAsFloat(), planeBounds.get(siteString26("")).getAsFloat(),
                            planeBounds.get(siteString27("")).getAsFloat(), planeBounds.get(siteString28("")).getAsFloat(),
                            atlasBounds.get(siteString29("")).getAsFloat(), atlasBounds.get(siteString30("")).getAsFloat(),
                            atlasBounds.get(siteString31("")).getAsFloat(), atlasBounds.get(siteString32("")).getAsFloat(),
                            width, height);
                }
                // Duplicate codepoints overwrite silently, so the last entry in the array wins.
                glyphs.put(unicode, glyph);
            }
        }

        Map<Long, Float> kerning = new HashMap<>();
        // The kerning array is optional; when it is absent every getKerning call returns 0.
        JsonArray kerningArray = root.getAsJsonArray(siteString33(""));
        if (kerningArray != null) {
            for (JsonElement element : kerningArray) {
                JsonObject kerningObj = element.getAsJsonObject();
                // Both codepoints are required; a missing key throws from getAsInt.
                int unicode1 = kerningObj.get(siteString34("")).getAsInt();
                int unicode2 = kerningObj.get(siteString35("")).getAsInt();
                // An absent advance is stored as 0, which reads the same as a pair that was never
                // listed.
                float advance = kerningObj.has(siteString36("")) ? kerningObj.get(siteString37("")).getAsFloat() : 0f;
                // The pair is directional: a pair listed as (A, V) does not also cover (V, A).
                kerning.put(pairKey(unicode1, unicode2), advance);
            }
        }

        int texture;
        int textureWidth;
        int textureHeight;
        // The raw PNG bytes are released by the finally block below, whether decoding succeeds or
        // throws.
        ByteBuffer pixels = ResourceReader.readBinaryResource(atlasPngPath);
        // The stack frame holds the three one-int out-parameters and is popped when the try block
        // exits.
        try (MemoryStack stack = MemoryStack.stackPush()) {
            IntBuffer imageWidth = stack.mallocInt(1);
            IntBuffer imageHeight = stack.mallocInt(1);
            IntBuffer comp = stack.mallocInt(1);
            // Requesting 4 channels makes STB return 8-bit RGBA whatever the file stores; comp
            // still receives the file's own channel count and is not read afterwards.
            ByteBuffer image = STBImage.stbi_load_from_memory(pixels, imageWidth, imageHeight, comp, 4);
            // STB signals failure by returning null; stbi_failure_reason supplies the text placed
            // in the exception.
            if (image == null) {
                throw new IllegalStateException("Failed to load MSDF atlas '" + atlasPngPath + "': "
                        + STBImage.stbi_failure_reason());
            }
            // The texture size comes from the decoded image; this is the size the width and height
            // getters report.
            textureWidth = imageWidth.get(0);
            textureHeight = imageHeight.get(0);
            // The decoded image is freed once the texture is created.
            texture = context.createMsdfTexture(textureWidth, textureHeight, image);
            // The decoded pixels have to stay valid until createMsdfTexture returns, so they are
            // freed only after that call.
            STBImage.stbi_image_free(image);
        } finally {
            MemoryUtil.memFree(pixels);
        }

        // Glyph and kerning data are complete before the texture is created, so a malformed layout
        // throws before any texture is made.
        return new MsdfFont(texture, textureWidth, textureHeight, distanceRange, size, ascender, descender,
                lineHeight, glyphs, kerning);
    }

    /**
     * Returns the texture id created during load.
     */
    public int getTexture() {
        return texture;
    }

    /**
     * Returns the decoded image width in pixels.
     */
    public int getWidth() {
        return width;
    }

    /**
     * Returns the decoded image height in pixels.
     */
    public int getHeight() {
        return height;
    }

    /**
     * Returns the range read from the layout, or 6 when it was absent.
     */
    public float getDistanceRange() {
        return distanceRange;
    }

    /**
     * Returns the metrics size, or 1 when it was absent.
     */
    public float getSize() {
        return size;
    }

    /**
     * Returns the ascender, which falls back to size when it was absent.
     */
    public float getAscender() {
        return ascender;
    }

    /**
     * Returns the descender, which falls back to the ascender when it was absent.
     */
    public float getDescender() {
        return descender;
    }

    /**
     * Never negative, because load takes the absolute value; it is 0 when the key was absent.
     */
    public float getLineHeight() {
        return lineHeight;
    }

    /** @return the glyph for the codepoint, or null if there is none */
    public Glyph getGlyph(int unicode) {
        // Returns null both for codepoints missing from the layout and for every codepoint when
        // the layout had no glyph array.
        return glyphs.get(unicode);
    }

    /** @return the kerning adjustment between two codepoints; 0 when none */
    public float getKerning(int leftUnicode, int rightUnicode) {
        // Looks up the directional pair key. For example, if only (65, 86) was listed, then
        // getKerning(86, 65) returns 0.
        return kerning.getOrDefault(pairKey(leftUnicode, rightUnicode), 0f);
    }

    /**
     * Packs two ints into one long: left in the high 32 bits, right in the low 32 bits. For
     * example, 65 and 86 give 0x0000004100000056. Masking the right value stops a negative int
     * from sign-extending over the left half; without it, a right value of -1 would set all 64
     * bits.
     */
    private static long pairKey(int unicodeLeft, int unicodeRight) {
        return ((long) unicodeLeft << 32) | (unicodeRight & 0xFFFFFFFFL);
    }

    /** Per-glyph metrics. Atlas coordinates are normalized to the atlas size, with v flipped. */
    @Environment(EnvType.CLIENT)
    static final class Glyph {
        /**
         * Horizontal advance read from the layout, or 0 when absent.
         */
        public final float advance;
        /**
         * True only for glyphs built with both bounds objects; when false, every plane and atlas
         * coordinate is 0.
         */
        public final boolean hasBounds;
        // Plane bounds of the glyph quad.
        public final float planeLeft, planeBottom, planeRight, planeTop;
        // Atlas coordinates in normalized image space, v flipped.
        public final float atlasLeft, atlasTop, atlasRight, atlasBottom;

        /**
         * Builds an advance-only glyph: there is no quad to draw, but the glyph still moves the
         * pen.
         */
        public Glyph(float advance) {
            this.advance = advance;
            this.hasBounds = false;
            this.planeLeft = this.planeBottom = this.planeRight = this.planeTop = 0f;
            this.atlasLeft = this.atlasTop = this.atlasRight = this.atlasBottom = 0f;
        }

        /**
         * Plane values are kept as given, while atlas values are divided by the atlas size and v
         * is flipped. For example, with atlasWidth 256 and atlasHeight 512, atlasLeft 64 becomes
         * 0.25 and atlasTop 128 becomes 1 - 0.25 = 0.75. A zero size produces infinity or NaN
         * through float division rather than an exception.
         */
        public Glyph(float advance, float planeLeft, float planeBottom, float planeRight, float planeTop,
                float atlasLeft, float atlasTop, float atlasRight, float atlasBottom,
                int atlasWidth, int atlasHeight) {
            this.advance = advance;
            this.hasBounds = true;
            this.planeLeft = planeLeft;
            this.planeBottom = planeBottom;
            this.planeRight = planeRight;
            this.planeTop = planeTop;
            // The u axis is only normalised, never flipped.
            this.atlasLeft = atlasLeft / atlasWidth;
            float right = atlasRight / atlasWidth;
            float top = atlasTop / atlasHeight;
            float bottom = atlasBottom / atlasHeight;
            // Flip v.
            this.atlasTop = 1f - top;
            // After the flip, atlasBottom = 1 - atlasBottom / atlasHeight, so larger image rows
            // give smaller v values.
            this.atlasBottom = 1f - bottom;
            // The right edge is normalised like the left edge, without any flip.
            this.atlasRight = right;
        }
    }

    // ===== Call-site indirection stubs =====

    private static String decode(String data) {
        // Passes the input to StringDecoder.decodeString together with the first xorKeys entry and
        // a value built by XOR-ing keySeed with two fixed constants. targetHandle finds this
        // method by the name "decode" and the (String)String type, so both must stay as they are.
        return StringDecoder.decodeString(data, xorKeys[0],
                0xedf64e7d ^ StringDecoder.keySeed() ^ 0xebf224fd);
    }

    /**
     * On the first call, links a CallSite from bootstrapHandle, this class's lookup, a fixed name,
     * stringType and targetHandle, and stores it in cell 0. Every later call reuses that cell, so
     * linking happens at most once per stored entry. The result is the CallSite target applied to
     * the argument, and load always passes an empty string.
     */
    private static String siteString0(String dynamicHintSalt) {
        CallSiteCache cache = CallSiteCache.cells.get(0);
        if (cache == null) {
            try {
                // The bootstrap handle sees the arguments in the order lookup, name, type, target;
                // link checks that the linked target's type equals the third one, stringType.
                cache = CallSiteCache.store(0, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        stringType(), targetHandle()), null);
            } catch (LinkageError error) {
                // A linkage failure is cached instead of retried, so each later call rethrows the
                // same error object through CallSiteCache.get.
                cache = CallSiteCache.store(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact (String)String call shape. The cast to String together
            // with a String argument gives that shape, and link has already checked that the
            // target has it.
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(dynamicHintSalt);
        } catch (Throwable throwable) {
            // rethrow passes any Throwable, checked ones included, through unchanged and
            // unwrapped.
            throw CallSiteCache.rethrow(throwable);
        }
    }

    /**
     * Cell 1 caches the handle to BootstrapHost's static method with the fixed name and
     * bootstrapType. All helpers share this handle, so the method is looked up only once.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCache cache = CallSiteCache.cells.get(1);
        if (cache == null) {
            try {
                cache = CallSiteCache.store(1, MethodHandles.lookup().findStatic(BootstrapHost.class,
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        bootstrapType()), null);
            } catch (ReflectiveOperationException exception) {
                // A failed reflective lookup is turned into the matching LinkageError and cached,
                // so each caller gets the same error again.
                cache = CallSiteCache.store(1, null, CallSiteCache.toLinkageError(exception));
            } catch (LinkageError error) {
                cache = CallSiteCache.store(1, null, error);
            }
        }
        // Throws the cached error when the lookup failed; otherwise returns the handle.
        return (MethodHandle) cache.get();
    }

    /**
     * The signature the BootstrapHost method must have: (Lookup, String, MethodType, MethodHandle)
     * returning CallSite.
     */
    private static MethodType bootstrapType() {
        return MethodType.methodType(CallSite.class, MethodHandles.Lookup.class, String.class, MethodType.class, MethodHandle.class);
    }

    /**
     * (String)String: the type of decode, of every CallSite target, and of every siteString
     * helper.
     */
    private static MethodType stringType() {
        return MethodType.methodType(String.class, String.class);
    }

    /**
     * Cell 2 caches a handle to decode, which each helper passes to the bootstrap method as the
     * last argument.
     */
    private static MethodHandle targetHandle() {
        CallSiteCache cache = CallSiteCache.cells.get(2);
        if (cache == null) {
            try {
                cache = CallSiteCache.store(2, MethodHandles.lookup().findStatic(MsdfFont.class,
                        "decode", stringType()), null);
            } catch (ReflectiveOperationException exception) {
                cache = CallSiteCache.store(2, null, CallSiteCache.toLinkageError(exception));
            } catch (LinkageError error) {
                cache = CallSiteCache.store(2, null, error);
            }
        }
        return (MethodHandle) cache.get();
    }

    /**
     * Same linking as siteString0 but cached in cell 3; it supplies the message for the
     * charsCsvPath null check.
     */
    private static String siteString1(String dynamicHintSalt) {
        CallSiteCache cache = CallSiteCache.cells.get(3);
        if (cache == null) {
            try {
                cache = CallSiteCache.store(3, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        stringType(), targetHandle()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.store(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(dynamicHintSalt);
        } catch (Throwable throwable) {
            throw CallSiteCache.rethrow(throwable);
        }
    }

    /**
     * Cached in cell 4; it supplies the message for the atlasPngPath null check.
     */
    private static String siteString2(String dynamicHintSalt) {
        CallSiteCache cache = CallSiteCache.cells.get(4);
        if (cache == null) {
            try {
                cache = CallSiteCache.store(4, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        stringType(), targetHandle()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.store(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(dynamicHintSalt);
        } catch (Throwable throwable) {
            throw CallSiteCache.rethrow(throwable);
        }
    }

    /**
     * Cached in cell 5; it supplies the key of the atlas section that load requires.
     */
    private static String siteString3(String dynamicHintSalt) {
        CallSiteCache cache = CallSiteCache.cells.get(5);
        if (cache == null) {
            try {
                cache = CallSiteCache.store(5, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        stringType(), targetHandle()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.store(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(dynamicHintSalt);
        } catch (Throwable throwable) {
            throw CallSiteCache.rethrow(throwable);
        }
    }

    /**
     * Cached in cell 6; it supplies the key for the required integer atlas width.
     */
    private static String siteString4(String dynamicHintSalt) {
        CallSiteCache cache = CallSiteCache.cells.get(6);
        if (cache == null) {
            try {
                cache = CallSiteCache.store(6, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        stringType(), targetHandle()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.store(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(dynamicHintSalt);
        } catch (Throwable throwable) {
            throw CallSiteCache.rethrow(throwable);
        }
    }

    /**
     * Cached in cell 7; it supplies the key for the required integer atlas height.
     */
    private static String siteString5(String dynamicHintSalt) {
        CallSiteCache cache = CallSiteCache.cells.get(7);
        if (cache == null) {
            try {
                cache = CallSiteCache.store(7, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        stringType(), targetHandle()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.store(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(dynamicHintSalt);
        } catch (Throwable throwable) {
            throw CallSiteCache.rethrow(throwable);
        }
    }

    /**
     * Cached in cell 8; it supplies the key whose presence decides whether the distance range is
     * read or defaults to 6.
     */
    private static String siteString6(String dynamicHintSalt) {
        CallSiteCache cache = CallSiteCache.cells.get(8);
        if (cache == null) {
            try {
                cache = CallSiteCache.store(8, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        stringType(), targetHandle()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.store(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(dynamicHintSalt);
        } catch (Throwable throwable) {
            throw CallSiteCache.rethrow(throwable);
        }
    }

    /**
     * Cached in cell 9; it supplies the key from which the distance range is read when present.
     */
    private static String siteString7(String dynamicHintSalt) {
        CallSiteCache cache = CallSiteCache.cells.get(9);
        if (cache == null) {
            try {
                cache = CallSiteCache.store(9, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        stringType(), targetHandle()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.store(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(dynamicHintSalt);
        } catch (Throwable throwable) {
            throw CallSiteCache.rethrow(throwable);
        }
    }

    /**
     * Cached in cell 10; it supplies the key of the required metrics section.
     */
    private static String siteString8(String dynamicHintSalt) {
        CallSiteCache cache = CallSiteCache.cells.get(10);
        if (cache == null) {
            try {
                cache = CallSiteCache.store(10, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        stringType(), targetHandle()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.store(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(dynamicHintSalt);
        } catch (Throwable throwable) {
            throw CallSiteCache.rethrow(throwable);
        }
    }

    /**
     * Cached in cell 11; it supplies the key whose presence decides whether size is read or
     * defaults to 1.
     */
    private static String siteString9(String dynamicHintSalt) {
        CallSiteCache cache = CallSiteCache.cells.get(11);
        if (cache == null) {
            try {
                cache = CallSiteCache.store(11, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        stringType(), targetHandle()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.store(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(dynamicHintSalt);
        } catch (Throwable throwable) {
            throw CallSiteCache.rethrow(throwable);
        }
    }

    /**
     * Cached in cell 12; it supplies the key from which size is read.
     */
    private static String siteString10(String dynamicHintSalt) {
        CallSiteCache cache = CallSiteCache.cells.get(12);
        if (cache == null) {
            try {
                cache = CallSiteCache.store(12, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        stringType(), targetHandle()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.store(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(dynamicHintSalt);
        } catch (Throwable throwable) {
            throw CallSiteCache.rethrow(throwable);
        }
    }

    /**
     * Cached in cell 13; it supplies the key whose presence decides whether the ascender is read
     * or copied from size.
     */
    private static String siteString11(String dynamicHintSalt) {
        CallSiteCache cache = CallSiteCache.cells.get(13);
        if (cache == null) {
            try {
                cache = CallSiteCache.store(13, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        stringType(), targetHandle()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.store(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(dynamicHintSalt);
        } catch (Throwable throwable) {
            throw CallSiteCache.rethrow(throwable);
        }
    }

    /**
     * Cached in cell 14; it supplies the key from which the ascender is read.
     */
    private static String siteString12(String dynamicHintSalt) {
        CallSiteCache cache = CallSiteCache.cells.get(14);
        if (cache == null) {
            try {
                cache = CallSiteCache.store(14, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        stringType(), targetHandle()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.store(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(dynamicHintSalt);
        } catch (Throwable throwable) {
            throw CallSiteCache.rethrow(throwable);
        }
    }

    /**
     * Cached in cell 15; it supplies the key whose presence decides whether the descender is read
     * or copied from the ascender.
     */
    private static String siteString13(String dynamicHintSalt) {
        CallSiteCache cache = CallSiteCache.cells.get(15);
        if (cache == null) {
            try {
                cache = CallSiteCache.store(15, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        stringType(), targetHandle()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.store(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(dynamicHintSalt);
        } catch (Throwable throwable) {
            throw CallSiteCache.rethrow(throwable);
        }
    }

    /**
     * Cached in cell 16; it supplies the key from which the descender is read.
     */
    private static String siteString14(String dynamicHintSalt) {
        CallSiteCache cache = CallSiteCache.cells.get(16);
        if (cache == null) {
            try {
                cache = CallSiteCache.store(16, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        stringType(), targetHandle()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.store(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(dynamicHintSalt);
        } catch (Throwable throwable) {
            throw CallSiteCache.rethrow(throwable);
        }
    }

    /**
     * Cached in cell 17; it supplies the key whose presence decides whether the line height is
     * read or set to 0.
     */
    private static String siteString15(String dynamicHintSalt) {
        CallSiteCache cache = CallSiteCache.cells.get(17);
        if (cache == null) {
            try {
                cache = CallSiteCache.store(17, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        stringType(), targetHandle()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.store(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(dynamicHintSalt);
        } catch (Throwable throwable) {
            throw CallSiteCache.rethrow(throwable);
        }
    }

    /**
     * Cached in cell 18; it supplies the key from which the line height is read before its
     * absolute value is taken.
     */
    private static String siteString16(String dynamicHintSalt) {
        CallSiteCache cache = CallSiteCache.cells.get(18);
        if (cache == null) {
            try {
                cache = CallSiteCache.store(18, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        stringType(), targetHandle()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.store(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(dynamicHintSalt);
        } catch (Throwable throwable) {
            throw CallSiteCache.rethrow(throwable);
        }
    }

    /**
     * Cached in cell 19; it supplies the key of the optional glyph array.
     */
    private static String siteString17(String dynamicHintSalt) {
        CallSiteCache cache = CallSiteCache.cells.get(19);
        if (cache == null) {
            try {
                cache = CallSiteCache.store(19, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        stringType(), targetHandle()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.store(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(dynamicHintSalt);
        } catch (Throwable throwable) {
            throw CallSiteCache.rethrow(throwable);
        }
    }

    /**
     * Cached in cell 20; it supplies the key of each glyph's required codepoint.
     */
    private static String siteString18(String dynamicHintSalt) {
        CallSiteCache cache = CallSiteCache.cells.get(20);
        if (cache == null) {
            try {
                cache = CallSiteCache.store(20, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        stringType(), targetHandle()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.store(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(dynamicHintSalt);
        } catch (Throwable throwable) {
            throw CallSiteCache.rethrow(throwable);
        }
    }

    /**
     * Cached in cell 21; it supplies the key whose presence decides whether a glyph's advance is
     * read or set to 0.
     */
    private static String siteString19(String dynamicHintSalt) {
        CallSiteCache cache = CallSiteCache.cells.get(21);
        if (cache == null) {
            try {
                cache = CallSiteCache.store(21, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        stringType(), targetHandle()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.store(21, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(dynamicHintSalt);
        } catch (Throwable throwable) {
            throw CallSiteCache.rethrow(throwable);
        }
    }

    /**
     * Cached in cell 22; it supplies the key from which a glyph's advance is read.
     */
    private static String siteString20(String dynamicHintSalt) {
        CallSiteCache cache = CallSiteCache.cells.get(22);
        if (cache == null) {
            try {
                cache = CallSiteCache.store(22, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        stringType(), targetHandle()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.store(22, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(dynamicHintSalt);
        } catch (Throwable throwable) {
            throw CallSiteCache.rethrow(throwable);
        }
    }

    /**
     * Cached in cell 23; it supplies the key whose presence decides whether plane bounds are
     * fetched.
     */
    private static String siteString21(String dynamicHintSalt) {
        CallSiteCache cache = CallSiteCache.cells.get(23);
        if (cache == null) {
            try {
                cache = CallSiteCache.store(23, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        stringType(), targetHandle()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.store(23, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(dynamicHintSalt);
        } catch (Throwable throwable) {
            throw CallSiteCache.rethrow(throwable);
        }
    }

    /**
     * Cached in cell 24; it supplies the key from which the plane bounds object is fetched.
     */
    private static String siteString22(String dynamicHintSalt) {
        CallSiteCache cache = CallSiteCache.cells.get(24);
        if (cache == null) {
            try {
                cache = CallSiteCache.store(24, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        stringType(), targetHandle()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.store(24, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(dynamicHintSalt);
        } catch (Throwable throwable) {
            throw CallSiteCache.rethrow(throwable);
        }
    }

    /**
     * Cached in cell 25; it supplies the key whose presence decides whether atlas bounds are
     * fetched.
     */
    private static String siteString23(String dynamicHintSalt) {
        CallSiteCache cache = CallSiteCache.cells.get(25);
        if (cache == null) {
            try {
                cache = CallSiteCache.store(25, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        stringType(), targetHandle()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.store(25, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(dynamicHintSalt);
        } catch (Throwable throwable) {
            throw CallSiteCache.rethrow(throwable);
        }
    }

    /**
     * Cached in cell 26; it supplies the key from which the atlas bounds object is fetched.
     */
    private static String siteString24(String dynamicHintSalt) {
        CallSiteCache cache = CallSiteCache.cells.get(26);
        if (cache == null) {
            try {
                cache = CallSiteCache.store(26, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        stringType(), targetHandle()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.store(26, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(dynamicHintSalt);
        } catch (Throwable throwable) {
            throw CallSiteCache.rethrow(throwable);
        }
    }

    /**
     * Cached in cell 27; it supplies the key of the first plane-bounds value, passed as planeLeft.
     */
    private static String siteString25(String dynamicHintSalt) {
        CallSiteCache cache = CallSiteCache.cells.get(27);
        if (cache == null) {
            try {
                cache = CallSiteCache.store(27, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        stringType(), targetHandle()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.store(27, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(dynamicHintSalt);
        } catch (Throwable throwable) {
            throw CallSiteCache.rethrow(throwable);
        }
    }

    /**
     * Cached in cell 28; it supplies the key of the second plane-bounds value, passed as
     * planeBottom.
     */
    private static String siteString26(String dynamicHintSalt) {
        CallSiteCache cache = CallSiteCache.cells.get(28);
        if (cache == null) {
            try {
                cache = CallSiteCache.store(28, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        stringType(), targetHandle()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.store(28, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(dynamicHintSalt);
        } catch (Throwable throwable) {
            throw CallSiteCache.rethrow(throwable);
        }
    }

    /**
     * Cached in cell 29; it supplies the key of the third plane-bounds value, passed as
     * planeRight.
     */
    private static String siteString27(String dynamicHintSalt) {
        CallSiteCache cache = CallSiteCache.cells.get(29);
        if (cache == null) {
            try {
                cache = CallSiteCache.store(29, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        stringType(), targetHandle()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.store(29, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(dynamicHintSalt);
        } catch (Throwable throwable) {
            throw CallSiteCache.rethrow(throwable);
        }
    }

    /**
     * Cached in cell 30; it supplies the key of the fourth plane-bounds value, passed as planeTop.
     */
    private static String siteString28(String dynamicHintSalt) {
        CallSiteCache cache = CallSiteCache.cells.get(30);
        if (cache == null) {
            try {
                cache = CallSiteCache.store(30, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        stringType(), targetHandle()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.store(30, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(dynamicHintSalt);
        } catch (Throwable throwable) {
            throw CallSiteCache.rethrow(throwable);
        }
    }

    /**
     * Cached in cell 31; it supplies the key of the first atlas-bounds value, passed as atlasLeft
     * before normalisation.
     */
    private static String siteString29(String dynamicHintSalt) {
        CallSiteCache cache = CallSiteCache.cells.get(31);
        if (cache == null) {
            try {
                cache = CallSiteCache.store(31, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        stringType(), targetHandle()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.store(31, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(dynamicHintSalt);
        } catch (Throwable throwable) {
            throw CallSiteCache.rethrow(throwable);
        }
    }

    /**
     * Cached in cell 32; it supplies the key of the second atlas-bounds value, passed as atlasTop
     * before the flip.
     */
    private static String siteString30(String dynamicHintSalt) {
        CallSiteCache cache = CallSiteCache.cells.get(32);
        if (cache == null) {
            try {
                cache = CallSiteCache.store(32, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        stringType(), targetHandle()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.store(32, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(dynamicHintSalt);
        } catch (Throwable throwable) {
            throw CallSiteCache.rethrow(throwable);
        }
    }

    /**
     * Cached in cell 33; it supplies the key of the third atlas-bounds value, passed as
     * atlasRight.
     */
    private static String siteString31(String dynamicHintSalt) {
        CallSiteCache cache = CallSiteCache.cells.get(33);
        if (cache == null) {
            try {
                cache = CallSiteCache.store(33, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        stringType(), targetHandle()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.store(33, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(dynamicHintSalt);
        } catch (Throwable throwable) {
            throw CallSiteCache.rethrow(throwable);
        }
    }

    /**
     * Cached in cell 34; it supplies the key of the fourth atlas-bounds value, passed as
     * atlasBottom before the flip.
     */
    private static String siteString32(String dynamicHintSalt) {
        CallSiteCache cache = CallSiteCache.cells.get(34);
        if (cache == null) {
            try {
                cache = CallSiteCache.store(34, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        stringType(), targetHandle()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.store(34, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(dynamicHintSalt);
        } catch (Throwable throwable) {
            throw CallSiteCache.rethrow(throwable);
        }
    }

    /**
     * Cached in cell 35; it supplies the key of the optional kerning array.
     */
    private static String siteString33(String dynamicHintSalt) {
        CallSiteCache cache = CallSiteCache.cells.get(35);
        if (cache == null) {
            try {
                cache = CallSiteCache.store(35, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        stringType(), targetHandle()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.store(35, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(dynamicHintSalt);
        } catch (Throwable throwable) {
            throw CallSiteCache.rethrow(throwable);
        }
    }

    /**
     * Cached in cell 36; it supplies the key of the left codepoint in a kerning entry.
     */
    private static String siteString34(String dynamicHintSalt) {
        CallSiteCache cache = CallSiteCache.cells.get(36);
        if (cache == null) {
            try {
                cache = CallSiteCache.store(36, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        stringType(), targetHandle()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.store(36, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(dynamicHintSalt);
        } catch (Throwable throwable) {
            throw CallSiteCache.rethrow(throwable);
        }
    }

    /**
     * Cached in cell 37; it supplies the key of the right codepoint in a kerning entry.
     */
    private static String siteString35(String dynamicHintSalt) {
        CallSiteCache cache = CallSiteCache.cells.get(37);
        if (cache == null) {
            try {
                cache = CallSiteCache.store(37, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        stringType(), targetHandle()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.store(37, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(dynamicHintSalt);
        } catch (Throwable throwable) {
            throw CallSiteCache.rethrow(throwable);
        }
    }

    /**
     * Cached in cell 38; it supplies the key whose presence decides whether a kerning advance is
     * read or set to 0.
     */
    private static String siteString36(String dynamicHintSalt) {
        CallSiteCache cache = CallSiteCache.cells.get(38);
        if (cache == null) {
            try {
                cache = CallSiteCache.store(38, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        stringType(), targetHandle()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.store(38, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(dynamicHintSalt);
        } catch (Throwable throwable) {
            throw CallSiteCache.rethrow(throwable);
        }
    }

    /**
     * Cached in cell 39, the last index of the array; it supplies the key from which a kerning
     * advance is read.
     */
    private static String siteString37(String dynamicHintSalt) {
        CallSiteCache cache = CallSiteCache.cells.get(39);
        if (cache == null) {
            try {
                cache = CallSiteCache.store(39, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        stringType(), targetHandle()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.store(39, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(dynamicHintSalt);
        } catch (Throwable throwable) {
            throw CallSiteCache.rethrow(throwable);
        }
    }

    /**
     * An immutable entry holding either a value or the LinkageError met while producing it;
     * entries are never replaced once a cell is set.
     */
    private static final class CallSiteCache {
        /**
         * Forty cells: cell 0 for siteString0, cell 1 for the bootstrap handle, cell 2 for the
         * decode handle, and cells 3 to 39 for siteString1 through siteString37, each index used
         * by exactly one method.
         */
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(40);

        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet lets only the first writer fill a cell. Returning the cell's current
         * contents means that when two threads race, both go on with the same winning entry, even
         * if it holds another thread's value.
         */
        static CallSiteCache store(int index, Object value, LinkageError error) {
            CallSiteCache original = new CallSiteCache(value, error);
            cells.compareAndSet(index, null, original);
            return cells.get(index);
        }

        /**
         * A failed entry throws its stored error on every call, so a failure is reported the same
         * way each time.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Invokes the bootstrap handle and checks two things: the result must be a CallSite, and
         * its target type must equal args[2]. Errors propagate unchanged. Any other throwable,
         * including the ClassCastException or WrongMethodTypeException thrown by those checks, is
         * wrapped in BootstrapMethodError.
         */
        static Object link(MethodHandle handle, Object... args) {
            try {
                Object linked = handle.invokeWithArguments(args);
                if (!(linked instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) linked).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return linked;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Requires a handle with at least two parameters whose first is Lookup, otherwise throws
         * BootstrapMethodError. It then invokes the handle and passes the result through an
         * identity handle for the class in args[2], so a result of the wrong type fails there and
         * is wrapped.
         */
        static Object linkConstant(MethodHandle handle, Object... args) {
            try {
                if (handle.type().parameterCount() < 2
                        || handle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(handle.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Maps a reflective exception to a LinkageError. An existing LinkageError cause is
         * returned as it is. Otherwise IllegalAccessException, NoSuchMethodException and
         * NoSuchFieldException map to their Error counterparts, and any other type maps to
         * IncompatibleClassChangeError. For example, a NoSuchMethodException from findStatic
         * becomes a NoSuchMethodError with the same message.
         */
        static LinkageError toLinkageError(ReflectiveOperationException exception) {
            if (exception.getCause() instanceof LinkageError) {
                return (LinkageError) exception.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException) {
                error = new IllegalAccessError(exception.getMessage());
            }
            if (exception instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(exception.getMessage());
            }
            if (exception instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(exception.getMessage());
            }
            // The new error is given its cause exactly once: the underlying cause when there is
            // one, otherwise the reflective exception itself.
            error.initCause(exception.getCause() == null ? exception : exception.getCause());
            return error;
        }

        /**
         * The unchecked cast to the type parameter lets a checked throwable leave without a throws
         * clause. The RuntimeException return type only lets callers write throw rethrow(t); the
         * method never returns normally.
         */
        static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }

    /**
     * Four entries, each computed from StringDecoder.keySeed while the class initialises, so
     * StringDecoder must be loadable before the first use of MsdfFont; decode reads only the first
     * entry.
     */
    private static int[] xorKeys = {
        0x00000000 ^ StringDecoder.keySeed() ^ 0x00000000,
        0x00000000 ^ StringDecoder.keySeed() ^ 0x00000000,
        0x00000000 ^ StringDecoder.keySeed() ^ 0x00000000,
        0x00000000 ^ StringDecoder.keySeed() ^ 0x00000000
    };
}
