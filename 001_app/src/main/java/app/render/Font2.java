/*
 * Loads a bitmap font's glyph layout from a JSON resource fetched through the game's resource
 * manager, and keeps the atlas size, scale, line height, space width and a map from codepoint to
 * glyph metrics in pixels. ensureLoaded or awaitLoaded runs load at most once successfully under
 * the instance monitor; load parses the JSON, readLayout reads the atlas and font sections, then
 * readGlyph turns each glyph entry into a Glyph. The atlas section must be read before any glyph,
 * because readGlyph uses scale, sheetHeight and flipped. Every JSON key and log text comes from a
 * siteStringN helper, which links a call site on first use and keeps it in a shared 57-cell atomic
 * array inside CallSiteCache.
 */
package app.render;

import com.google.gson.JsonArray;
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
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3298;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.BootstrapHost;
import unnamed.StringCipher;

/**
 * Bitmap font glyph layout, read from a JSON resource.
 * 
 * Holds the atlas dimensions, scale, line height, space width and the
 * per-codepoint glyph metrics in pixel units.
 */
public class Font2 {

    /**
     * Evaluated during class initialization, so StringCipher.key() must already work when Font2 is
     * first touched; decrypt reads entry 0 of this array.
     */
    private static int[] xorKeys = {
        0xc3f35dcd ^ StringCipher.key() ^ 0x5950c0ae,
        0xc15a73c8 ^ StringCipher.key() ^ 0x9662b23e,
        0x8ca6f0ff ^ StringCipher.key() ^ 0x9f81f41c,
        0x36f1a41b ^ StringCipher.key() ^ 0x628c5b2f,
    };

    /**
     * The logger name comes from siteString0 while the class is still initializing. xorKeys must
     * stay declared above this field: static initializers run in text order, and decrypt, which is
     * handed to the bootstrap as its target handle, reads xorKeys[0], which would still be null if
     * this line ran first.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(siteString0(""));

    /**
     * Resource location of the JSON layout that load looks up; the layout is never read from the
     * texture location.
     */
    private final class_2960 fontId;
    /**
     * Only stored and handed back by getTexture; load never reads it.
     */
    private final class_2960 texture;
    /**
     * Plain HashMap, written only from load while the monitor on this is held, but read by
     * getGlyph, hasGlyph and getGlyphCount without that lock. It is never cleared, so a load
     * retried after a failure keeps earlier entries and overwrites any with the same codepoint.
     */
    private final Map<Integer, Glyph> glyphs;
    
    // Atlas dimensions (pixel values from layout JSON)
    private float sheetWidth = 512f;
    /**
     * Besides being reported by getSheetHeight, this value is used to mirror rectTop when flipped
     * is set and is passed into every Glyph, so it must be final before the glyph array is read.
     */
    private float sheetHeight = 512f;
    
    // Rendering scale factor
    private float scale = 32f;
    
    // Line height in pixels
    private float lineHeight = 40f;
    
    // Space width
    private float spaceWidth = 4f;
    
    // Y-axis flip of the source rectangles
    private boolean flipped = false;
    
    /**
     * Set only after a load that produced at least one glyph. Because load writes every field
     * before set(true), a thread that reads true here also sees those field values, which is what
     * lets the lock-free fast paths skip the monitor.
     */
    private final AtomicBoolean loaded = new AtomicBoolean(false);

    /**
     * Does no I/O: all metrics keep their initial values and the glyph map stays empty until
     * ensureLoaded or awaitLoaded runs load.
     */
    public Font2(class_2960 id, class_2960 textureId) {
        this.fontId = id;
        this.texture = textureId;
        this.glyphs = new HashMap<>();
    }

    /**
     * Load font layout from the JSON resource.
     */
    public void ensureLoaded() {
        // Lock-free fast path once a load has succeeded.
        if (loaded.get()) return;
        // Holding the monitor keeps two threads from parsing the same resource at once; the second
        // check catches a load that finished while this thread was waiting.
        synchronized (this) {
            if (loaded.get()) return;
            // A failed load leaves loaded false, so every later call repeats the resource lookup
            // and parse instead of remembering the failure.
            load();
        }
    }

    /**
     * Same body as ensureLoaded: a caller blocks on the same monitor while another thread is
     * loading. On return loaded may still be false, so callers must check isLoaded or handle null
     * from getGlyph.
     */
    public void awaitLoaded() {
        if (loaded.get()) return;
        synchronized (this) {
            if (loaded.get()) return;
            load();
        }
    }

    /**
     * Never throws to the caller: a missing resource or an empty glyph map logs a warning, and any
     * exception from lookup, parsing or glyph reading is caught and logged with fontId. In each
     * case loaded stays false.
     */
    private void load() {
        try {
            // class_310.method_1551 supplies the instance whose method_1478 is queried with
            // fontId; the Optional result separates an absent resource from a read error.
            class_310 mc = class_310.method_1551();
            Optional<class_3298> resource = mc.method_1478().method_14486(fontId);
            
            // An absent resource is not an exception, so it is handled here before any stream is
            // opened.
            if (resource.isEmpty()) {
                LOGGER.warn(siteString1(""), fontId);
                return;
            }
            
            // Try-with-resources closes the reader and then the stream on every path, including
            // when parsing throws; the charset is named so decoding does not depend on the
            // platform default.
            try (InputStream stream = resource.get().method_14482();
                 InputStreamReader reader = new InputStreamReader(stream, StandardCharsets.UTF_8)) {
                
                // getAsJsonObject throws if the top-level JSON value is an array or primitive;
                // that exception reaches the outer catch.
                JsonObject root = JsonParser.parseReader(reader).getAsJsonObject();
                // readLayout assigns fields directly, so if it throws partway the values read so
                // far stay in place even though loaded remains false.
                readLayout(root);
                
                // A file with no usable glyph entries counts as a failed load, though the atlas
                // and font values from readLayout have already replaced the fields.
                if (glyphs.isEmpty()) {
                    LOGGER.warn(siteString2(""), fontId);
                    return;
                }
                
                // Must stay after readLayout so that every field and map write precedes the flag
                // becoming visible to other threads.
                loaded.set(true);
                // Logged with fontId and the number of distinct codepoints stored.
                LOGGER.info(siteString3(""), fontId, glyphs.size());
            }
            
        } catch (Exception e) {
            // Covers JSON syntax errors, wrong value types reported by Gson and I/O errors; the
            // font stays unloaded and the next ensureLoaded tries again.
            LOGGER.error(siteString4(""), fontId);
        }
    }

    /**
     * Read the JSON layout: atlas section, font section and the glyph array.
     */
    private void readLayout(JsonObject root) {
        // Stays 1.0 when the font section is absent and is then passed to every readGlyph call.
        float scaleFactor = 1.0f;
        
        // Read atlas section
        if (root.has(siteString5(""))) {
            // Gson's getAsJsonObject fails if the value under this key is not an object, which
            // load reports as a failed load.
            JsonObject atlas = root.getAsJsonObject(siteString6(""));
            // The readFloat defaults match the field initializers, so a key missing from a present
            // atlas section resets the field to 512, 512, 32 or 4 rather than keeping a value from
            // an earlier attempt.
            sheetWidth = readFloat(atlas, siteString7(""), 512f);
            sheetHeight = readFloat(atlas, siteString8(""), 512f);
            // scale has to be set here before the font section and the glyph array, since both
            // multiply relative values by it.
            scale = readFloat(atlas, siteString9(""), 32f);
            spaceWidth = readFloat(atlas, siteString10(""), 4f);
            
            // Check for Y-axis flip
            if (atlas.has(siteString11(""))) {
                String flipStr = atlas.get(siteString13("")).getAsString();
                // The text comparison ignores case, so any casing of the expected word turns
                // flipping on.
                flipped = flipStr.equalsIgnoreCase(siteString12(""));
            }

            // Reports the five atlas values, with the flip flag shown as one of two labels from
            // siteString15 or siteString16.
            LOGGER.info(siteString14(""),
                sheetWidth, sheetHeight, scale, spaceWidth, flipped ? siteString15("") : siteString16(""));
        }
        
        // Read font section for line height
        if (root.has(siteString17(""))) {
            // With scale 32 and no line-height key, lineHeight becomes 1.2 × 32 = 38.4 pixels;
            // without a font section at all it keeps its initial 40.
            JsonObject font = root.getAsJsonObject(siteString18(""));
            scaleFactor = readFloat(font, siteString19(""), 1.0f);
            // line height is given relative to the scale, convert to pixels
            lineHeight = readFloat(font, siteString20(""), 1.2f) * scale;
        }
        
        // Read glyph array
        if (root.has(siteString21(""))) {
            // Entries are read in array order; a later entry with the same codepoint replaces an
            // earlier one.
            JsonArray charArray = root.getAsJsonArray(siteString22(""));
            
            for (var elem : charArray) {
                // A non-object element makes getAsJsonObject throw and aborts the whole load,
                // leaving the glyphs already put in the map.
                JsonObject charObj = elem.getAsJsonObject();
                readGlyph(charObj, scaleFactor);
            }
        }
    }

    /**
     * Turns one glyph entry into pixel metrics using the current scale, sheetWidth, sheetHeight
     * and flipped, so readLayout must have finished the atlas section first. Entries with no
     * codepoint are skipped without a message.
     */
    private void readGlyph(JsonObject charObj, float scaleFactor) {
        // -1 marks "no codepoint found"; a negative value from an integer key is treated the same
        // way and also skips the entry.
        int codepoint = -1;
        
        // Extract codepoint from one of three possible keys
        if (charObj.has(siteString23(""))) {
            // getAsInt throws on a non-numeric value, which aborts the whole load rather than
            // skipping this entry.
            codepoint = charObj.get(siteString24("")).getAsInt();
        } else if (charObj.has(siteString25(""))) {
            String charStr = charObj.get(siteString26("")).getAsString();
            if (!charStr.isEmpty()) {
                // codePointAt joins a surrogate pair into one codepoint, so characters outside the
                // Basic Multilingual Plane work; characters after the first are ignored, and an
                // empty string leaves the entry skipped.
                codepoint = charStr.codePointAt(0);
            }
        } else if (charObj.has(siteString27(""))) {
            codepoint = charObj.get(siteString28("")).getAsInt();
        }
        
        if (codepoint < 0) return;
        
        // Relative advance scaled to pixels; falls back to an absolute pixel value when zero
        float advance = readFloat(charObj, siteString29(""), 0f) * scale;
        // A relative advance of 0.5 at scale 32 gives 16 pixels. When the relative key is missing
        // or 0, the second key is read as an absolute pixel value with no scaling; if that is also
        // missing the advance stays 0.
        if (advance == 0) {
            advance = readFloat(charObj, siteString30(""), 0f);
        }
        
        // Read rect (source rectangle in atlas)
        float rectLeft = 0, rectTop = 0, rectWidth = 0, rectHeight = 0;
        // The nested rectangle gives edges, not sizes: left 10, right 26, top 40, bottom 72
        // becomes width 16 and height 32.
        if (charObj.has(siteString31(""))) {
            JsonObject rect = charObj.getAsJsonObject(siteString32(""));
            rectLeft = readFloat(rect, siteString33(""), 0f);
            rectTop = readFloat(rect, siteString34(""), 0f);
            float right = readFloat(rect, siteString35(""), 0f);
            float bottom = readFloat(rect, siteString36(""), 0f);
            rectWidth = right - rectLeft;
            // Width and height come from the unflipped edges, so flipping moves the rectangle but
            // never resizes it.
            rectHeight = bottom - rectTop;
            
            // When flipped, the top is measured from the bottom edge of the sheet
            if (flipped) {
                // With sheetHeight 512 and bottom 100, rectTop becomes 412. Only the
                // nested-rectangle form is mirrored; the flat-field form below is taken as is.
                rectTop = sheetHeight - bottom;
            }
        } else {
            // Fallback to flat fields
            if (charObj.has(siteString37("")) && charObj.has(siteString38("")) 
                    && charObj.has(siteString39("")) && charObj.has(siteString40(""))) {
                // All four flat keys must be present; if any is missing the rectangle stays
                // 0,0,0,0. These values are already left, top, width and height, so nothing is
                // subtracted.
                rectLeft = readFloat(charObj, siteString41(""), 0f);
                rectTop = readFloat(charObj, siteString42(""), 0f);
                rectWidth = readFloat(charObj, siteString43(""), 0f);
                rectHeight = readFloat(charObj, siteString44(""), 0f);
            }
        }
        
        // Read plane (rendering quad relative to cursor)
        float offsetX = 0, offsetY = 0;
        // Plane values are relative to scale, while the flat offset keys below are absolute
        // pixels.
        if (charObj.has(siteString45(""))) {
            JsonObject plane = charObj.getAsJsonObject(siteString46(""));
            float bearingX = readFloat(plane, siteString47(""), 0f);
            readFloat(plane, siteString48(""), 0f);
            readFloat(plane, siteString49(""), 0f);
            // Only the first and fourth plane values feed the offsets.
            float planeHeight = readFloat(plane, siteString50(""), 0f);
            
            // Scale to pixel units, measuring the vertical offset down from 0.95
            offsetX = bearingX * scale;
            // bearingX 0.1 and planeHeight 0.7 at scale 32 give offsetX 3.2 and offsetY (0.95 −
            // 0.7) × 32 = 8; a planeHeight above 0.95 yields a negative offsetY.
            offsetY = (0.95f - planeHeight) * scale;
        } else if (charObj.has(siteString51("")) && charObj.has(siteString52(""))) {
            // Both flat offset keys are required; if either is absent both offsets stay 0.
            offsetX = readFloat(charObj, siteString53(""), 0f);
            offsetY = readFloat(charObj, siteString54(""), 0f);
        }
        
        // Create glyph metrics
        Glyph metrics = new Glyph(
            codepoint,
            rectLeft,
            rectTop,
            rectWidth,
            rectHeight,
            offsetX,
            offsetY,
            advance,
            sheetWidth,
            sheetHeight
        );
        
        // put replaces any earlier Glyph for the same codepoint; each Glyph also gets the sheet
        // size in force at the time it is read.
        glyphs.put(codepoint, metrics);
    }

    /**
     * An absent key gives the default, but a present key whose value is JSON null, an object or
     * non-numeric text makes getAsFloat throw, which ends the load through load's catch.
     */
    private float readFloat(JsonObject obj, String key, float defaultVal) {
        return obj.has(key) ? obj.get(key).getAsFloat() : defaultVal;
    }

    /**
     * Returns null for codepoints with no entry, and for every codepoint before a load has
     * succeeded.
     */
    public Glyph getGlyph(int codepoint) {
        return glyphs.get(codepoint);
    }

    /**
     * Reflects whatever is in the map, including entries left by a failed attempt.
     */
    public boolean hasGlyph(int codepoint) {
        return glyphs.containsKey(codepoint);
    }

    /**
     * Set by the constructor and never changed by loading.
     */
    public class_2960 getTexture() {
        return texture;
    }

    /**
     * 32 until the atlas section supplies a value; glyph advances and plane offsets were already
     * multiplied by it.
     */
    public float getScale() {
        return scale;
    }

    /**
     * Already in pixels: the relative value was multiplied by scale when read.
     */
    public float getLineHeight() {
        return lineHeight;
    }

    /**
     * Defaults to 512 until the atlas section is read.
     */
    public float getSheetWidth() {
        return sheetWidth;
    }

    /**
     * Defaults to 512 until the atlas section is read.
     */
    public float getSheetHeight() {
        return sheetHeight;
    }

    /**
     * Read from the atlas section as is, without multiplying by scale.
     */
    public float getSpaceWidth() {
        return spaceWidth;
    }

    /**
     * True only after a load stored at least one glyph; getters may show partial values from a
     * failed attempt while this is false.
     */
    public boolean isLoaded() {
        return loaded.get();
    }

    /**
     * Can be above zero while isLoaded is false, if an exception stopped load after some glyphs
     * were put.
     */
    public int getGlyphCount() {
        return glyphs.size();
    }

    /**
     * fontHandle finds this method by its name and by the String(String) type, so renaming it or
     * changing its signature would make every siteString helper fail at run time. Its two int
     * arguments come from xorKeys[0] and a second value combined with StringCipher.key().
     */
    private static String decrypt(String value) {
        return StringCipher.decodeString(value, xorKeys[0], 0xd46e7ace ^ StringCipher.key() ^ 0x50f1224e);
    }

    /**
     * Gives the logger name and owns cell 0. The first call links a call site through
     * bootstrapHandle and keeps it; a LinkageError during linking is kept instead and thrown again
     * on this and every later call.
     */
    private static String siteString0(String arg0) {
        CallSiteCache cache = CallSiteCache.cells.get(0);
        if (cache == null) {
            try {
                // The bootstrap receives, in order, this class's lookup, a fixed name, the
                // String(String) type and the target handle from fontHandle; CallSiteCache.site
                // checks that the result's target has exactly that type.
                cache = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), fontHandle()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(0, null, error);
            }
        }
        try {
            // The (String) cast and the String argument give invokeExact the exact (String)String
            // type; without the cast the call would carry an Object return type and fail with
            // WrongMethodTypeException.
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(arg0);
        } catch (Throwable throwable) {
            // pass rethrows any Throwable from the target unchanged, with no wrapping, even though
            // this method declares no checked exceptions.
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Keeps the static bootstrap method of BootstrapHost in cell 1. Every siteString helper calls
     * this while linking, so a lookup failure here is kept and thrown to all of them.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCache cache = CallSiteCache.cells.get(1);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(BootstrapHost.class, "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // failure turns a reflective exception into the matching LinkageError, since cells
                // only hold errors of that type.
                cache = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(1, null, error);
            }
        }
        return (MethodHandle) cache.get();
    }

    /**
     * Callsite type taking a lookup, a name, a method type and a method handle; it matches the
     * four values each siteString helper passes after the bootstrap handle.
     */
    private static MethodType bootstrapType() {
        return MethodType.methodType(CallSite.class, new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class, MethodHandle.class});
    }

    /**
     * Used both as the type each call site must have and to look up decrypt, so those two must
     * agree.
     */
    private static MethodType stringType() {
        return MethodType.methodType(String.class, new Class<?>[]{String.class});
    }

    /**
     * Keeps a handle to decrypt in cell 2, which every siteString helper passes to the bootstrap
     * as its last argument.
     */
    private static MethodHandle fontHandle() {
        CallSiteCache cache = CallSiteCache.cells.get(2);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(2, MethodHandles.lookup().findStatic(Font2.class, "decrypt", stringType()), null);
            } catch (ReflectiveOperationException error) {
                cache = CallSiteCache.keep(2, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(2, null, error);
            }
        }
        return (MethodHandle) cache.get();
    }

    /**
     * Gives the warning text logged when the layout resource is missing; uses cell 3. From here
     * on, helper siteStringN uses cell N + 2, because cells 1 and 2 hold the bootstrap and target
     * handles.
     */
    private static String siteString1(String arg0) {
        CallSiteCache cache = CallSiteCache.cells.get(3);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), fontHandle()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(arg0);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Gives the warning text logged when parsing produced no glyphs; uses cell 4.
     */
    private static String siteString2(String arg0) {
        CallSiteCache cache = CallSiteCache.cells.get(4);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), fontHandle()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(arg0);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Gives the info text logged with fontId and the glyph count after a successful load; uses
     * cell 5.
     */
    private static String siteString3(String arg0) {
        CallSiteCache cache = CallSiteCache.cells.get(5);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(5, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), fontHandle()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(arg0);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Gives the error text logged when load catches an exception; uses cell 6.
     */
    private static String siteString4(String arg0) {
        CallSiteCache cache = CallSiteCache.cells.get(6);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(6, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), fontHandle()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(arg0);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Gives the key whose presence decides whether readLayout reads the atlas section; uses cell
     * 7.
     */
    private static String siteString5(String arg0) {
        CallSiteCache cache = CallSiteCache.cells.get(7);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(7, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), fontHandle()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(arg0);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Gives the key used to fetch the atlas object; uses cell 8. Each helper has its own cell, so
     * it links separately even if its text matches another helper's.
     */
    private static String siteString6(String arg0) {
        CallSiteCache cache = CallSiteCache.cells.get(8);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(8, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), fontHandle()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(arg0);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Gives the atlas key whose value becomes sheetWidth; uses cell 9.
     */
    private static String siteString7(String arg0) {
        CallSiteCache cache = CallSiteCache.cells.get(9);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(9, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), fontHandle()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(arg0);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Gives the atlas key whose value becomes sheetHeight; uses cell 10.
     */
    private static String siteString8(String arg0) {
        CallSiteCache cache = CallSiteCache.cells.get(10);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(10, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), fontHandle()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(arg0);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Gives the atlas key whose value becomes scale; uses cell 11.
     */
    private static String siteString9(String arg0) {
        CallSiteCache cache = CallSiteCache.cells.get(11);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(11, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), fontHandle()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(arg0);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Gives the atlas key whose value becomes spaceWidth; uses cell 12.
     */
    private static String siteString10(String arg0) {
        CallSiteCache cache = CallSiteCache.cells.get(12);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(12, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), fontHandle()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(arg0);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Gives the key whose presence in the atlas object decides whether flipped is set; uses cell
     * 13.
     */
    private static String siteString11(String arg0) {
        CallSiteCache cache = CallSiteCache.cells.get(13);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(13, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), fontHandle()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(arg0);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Gives the text that the flip value is compared with, ignoring case; uses cell 14.
     */
    private static String siteString12(String arg0) {
        CallSiteCache cache = CallSiteCache.cells.get(14);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(14, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), fontHandle()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(arg0);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Gives the key whose string value is read for the flip comparison; uses cell 15.
     */
    private static String siteString13(String arg0) {
        CallSiteCache cache = CallSiteCache.cells.get(15);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(15, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), fontHandle()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(arg0);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Gives the info text logged with the atlas values; uses cell 16.
     */
    private static String siteString14(String arg0) {
        CallSiteCache cache = CallSiteCache.cells.get(16);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(16, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), fontHandle()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(arg0);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Gives the label logged when flipped is true; uses cell 17.
     */
    private static String siteString15(String arg0) {
        CallSiteCache cache = CallSiteCache.cells.get(17);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(17, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), fontHandle()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(arg0);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Gives the label logged when flipped is false; uses cell 18.
     */
    private static String siteString16(String arg0) {
        CallSiteCache cache = CallSiteCache.cells.get(18);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(18, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), fontHandle()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(arg0);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Gives the key whose presence decides whether the font section is read; uses cell 19.
     */
    private static String siteString17(String arg0) {
        CallSiteCache cache = CallSiteCache.cells.get(19);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(19, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), fontHandle()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(arg0);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Gives the key used to fetch the font object; uses cell 20.
     */
    private static String siteString18(String arg0) {
        CallSiteCache cache = CallSiteCache.cells.get(20);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(20, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), fontHandle()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(arg0);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Gives the font key whose value becomes scaleFactor, default 1.0; uses cell 21.
     */
    private static String siteString19(String arg0) {
        CallSiteCache cache = CallSiteCache.cells.get(21);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(21, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), fontHandle()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(21, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(arg0);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Gives the font key for the relative line height, which is multiplied by scale; uses cell 22.
     */
    private static String siteString20(String arg0) {
        CallSiteCache cache = CallSiteCache.cells.get(22);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(22, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), fontHandle()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(22, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(arg0);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Gives the key whose presence decides whether the glyph array is read; uses cell 23.
     */
    private static String siteString21(String arg0) {
        CallSiteCache cache = CallSiteCache.cells.get(23);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(23, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), fontHandle()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(23, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(arg0);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Gives the key used to fetch the glyph array; uses cell 24.
     */
    private static String siteString22(String arg0) {
        CallSiteCache cache = CallSiteCache.cells.get(24);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(24, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), fontHandle()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(24, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(arg0);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Gives the first codepoint key that readGlyph checks, read as an integer; uses cell 25.
     */
    private static String siteString23(String arg0) {
        CallSiteCache cache = CallSiteCache.cells.get(25);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(25, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), fontHandle()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(25, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(arg0);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Gives the key read as an integer when the first codepoint key is present; uses cell 26.
     */
    private static String siteString24(String arg0) {
        CallSiteCache cache = CallSiteCache.cells.get(26);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(26, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), fontHandle()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(26, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(arg0);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Gives the second codepoint key checked, whose value is a string; uses cell 27.
     */
    private static String siteString25(String arg0) {
        CallSiteCache cache = CallSiteCache.cells.get(27);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(27, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), fontHandle()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(27, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(arg0);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Gives the key whose string's first codepoint is taken; uses cell 28.
     */
    private static String siteString26(String arg0) {
        CallSiteCache cache = CallSiteCache.cells.get(28);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(28, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), fontHandle()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(28, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(arg0);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Gives the third codepoint key checked, read as an integer; uses cell 29.
     */
    private static String siteString27(String arg0) {
        CallSiteCache cache = CallSiteCache.cells.get(29);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(29, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), fontHandle()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(29, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(arg0);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Gives the key read as an integer when only the third form is present; uses cell 30.
     */
    private static String siteString28(String arg0) {
        CallSiteCache cache = CallSiteCache.cells.get(30);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(30, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), fontHandle()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(30, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(arg0);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Gives the key for the relative advance, which is multiplied by scale; uses cell 31.
     */
    private static String siteString29(String arg0) {
        CallSiteCache cache = CallSiteCache.cells.get(31);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(31, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), fontHandle()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(31, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(arg0);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Gives the key for the absolute advance in pixels, read only when the relative result is 0;
     * uses cell 32.
     */
    private static String siteString30(String arg0) {
        CallSiteCache cache = CallSiteCache.cells.get(32);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(32, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), fontHandle()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(32, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(arg0);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Gives the key whose presence selects the nested rectangle form; uses cell 33.
     */
    private static String siteString31(String arg0) {
        CallSiteCache cache = CallSiteCache.cells.get(33);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(33, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), fontHandle()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(33, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(arg0);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Gives the key used to fetch the nested rectangle object; uses cell 34.
     */
    private static String siteString32(String arg0) {
        CallSiteCache cache = CallSiteCache.cells.get(34);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(34, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), fontHandle()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(34, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(arg0);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Gives the rectangle key whose value becomes rectLeft; uses cell 35.
     */
    private static String siteString33(String arg0) {
        CallSiteCache cache = CallSiteCache.cells.get(35);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(35, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), fontHandle()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(35, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(arg0);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Gives the rectangle key whose value becomes rectTop before any flip; uses cell 36.
     */
    private static String siteString34(String arg0) {
        CallSiteCache cache = CallSiteCache.cells.get(36);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(36, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), fontHandle()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(36, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(arg0);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Gives the rectangle key for the right edge, from which width is derived; uses cell 37.
     */
    private static String siteString35(String arg0) {
        CallSiteCache cache = CallSiteCache.cells.get(37);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(37, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), fontHandle()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(37, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(arg0);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Gives the rectangle key for the bottom edge, from which height and the flipped top are
     * derived; uses cell 38.
     */
    private static String siteString36(String arg0) {
        CallSiteCache cache = CallSiteCache.cells.get(38);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(38, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), fontHandle()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(38, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(arg0);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Gives the first of the four keys that must all be present for the flat rectangle form; uses
     * cell 39.
     */
    private static String siteString37(String arg0) {
        CallSiteCache cache = CallSiteCache.cells.get(39);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(39, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), fontHandle()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(39, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(arg0);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Gives the second required flat rectangle key; uses cell 40.
     */
    private static String siteString38(String arg0) {
        CallSiteCache cache = CallSiteCache.cells.get(40);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(40, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), fontHandle()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(40, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(arg0);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Gives the third required flat rectangle key; uses cell 41.
     */
    private static String siteString39(String arg0) {
        CallSiteCache cache = CallSiteCache.cells.get(41);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(41, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), fontHandle()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(41, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(arg0);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Gives the fourth required flat rectangle key; uses cell 42.
     */
    private static String siteString40(String arg0) {
        CallSiteCache cache = CallSiteCache.cells.get(42);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(42, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), fontHandle()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(42, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(arg0);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Gives the flat key whose value becomes rectLeft; uses cell 43.
     */
    private static String siteString41(String arg0) {
        CallSiteCache cache = CallSiteCache.cells.get(43);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(43, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), fontHandle()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(43, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(arg0);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Gives the flat key whose value becomes rectTop, with no flip applied; uses cell 44.
     */
    private static String siteString42(String arg0) {
        CallSiteCache cache = CallSiteCache.cells.get(44);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(44, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), fontHandle()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(44, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(arg0);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Gives the flat key whose value becomes rectWidth directly; uses cell 45.
     */
    private static String siteString43(String arg0) {
        CallSiteCache cache = CallSiteCache.cells.get(45);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(45, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), fontHandle()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(45, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(arg0);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Gives the flat key whose value becomes rectHeight directly; uses cell 46.
     */
    private static String siteString44(String arg0) {
        CallSiteCache cache = CallSiteCache.cells.get(46);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(46, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), fontHandle()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(46, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(arg0);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Gives the key whose presence selects the plane form of the offsets; uses cell 47.
     */
    private static String siteString45(String arg0) {
        CallSiteCache cache = CallSiteCache.cells.get(47);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(47, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), fontHandle()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(47, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(arg0);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Gives the key used to fetch the plane object; uses cell 48.
     */
    private static String siteString46(String arg0) {
        CallSiteCache cache = CallSiteCache.cells.get(48);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(48, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), fontHandle()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(48, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(arg0);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Gives the plane key whose value becomes bearingX, later multiplied by scale; uses cell 49.
     */
    private static String siteString47(String arg0) {
        CallSiteCache cache = CallSiteCache.cells.get(49);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(49, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), fontHandle()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(49, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(arg0);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Gives the second of the four plane keys read in readGlyph; uses cell 50.
     */
    private static String siteString48(String arg0) {
        CallSiteCache cache = CallSiteCache.cells.get(50);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(50, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), fontHandle()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(50, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(arg0);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Gives the third of the four plane keys read in readGlyph; uses cell 51.
     */
    private static String siteString49(String arg0) {
        CallSiteCache cache = CallSiteCache.cells.get(51);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(51, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), fontHandle()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(51, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(arg0);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Gives the plane key whose value becomes planeHeight, used for offsetY; uses cell 52.
     */
    private static String siteString50(String arg0) {
        CallSiteCache cache = CallSiteCache.cells.get(52);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(52, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), fontHandle()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(52, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(arg0);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Gives the first of the two keys that must both be present for flat offsets; uses cell 53.
     */
    private static String siteString51(String arg0) {
        CallSiteCache cache = CallSiteCache.cells.get(53);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(53, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), fontHandle()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(53, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(arg0);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Gives the second required flat offset key; uses cell 54.
     */
    private static String siteString52(String arg0) {
        CallSiteCache cache = CallSiteCache.cells.get(54);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(54, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), fontHandle()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(54, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(arg0);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Gives the flat key whose value becomes offsetX in pixels; uses cell 55.
     */
    private static String siteString53(String arg0) {
        CallSiteCache cache = CallSiteCache.cells.get(55);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(55, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), fontHandle()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(55, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(arg0);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Gives the flat key whose value becomes offsetY in pixels; uses cell 56, the last index the
     * 57-cell array allows.
     */
    private static String siteString54(String arg0) {
        CallSiteCache cache = CallSiteCache.cells.get(56);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(56, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), fontHandle()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(56, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(arg0);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * One cell's outcome: either a linked value or the LinkageError from linking it, never
     * replaced once stored. Cell 0 and cells 3 to 56 hold call sites, cell 1 the bootstrap handle
     * and cell 2 the decrypt handle.
     */
    private static final class CallSiteCache {
        /**
         * Sized 57 for indices 0 to 56; a new helper needs a fresh index inside that range, or
         * cells.get throws IndexOutOfBoundsException.
         */
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(57);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet keeps only the first result when threads race, and every caller then gets
         * the stored cell, so the losers drop their own result. Linking may run more than once,
         * but one outcome wins. A stored error is permanent, and later calls never retry.
         */
        static CallSiteCache keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteCache(value, error));
            return cells.get(index);
        }

        /**
         * Throws the kept error instead of returning, so each use of a failed cell fails the same
         * way.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * args holds the lookup, name, expected MethodType and target handle, so args[2] is the
         * type the site's target must match. A result that is not a CallSite, or has another type,
         * raises an exception that becomes a BootstrapMethodError; that is a LinkageError, so the
         * caller's catch keeps it in the cell.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object value = bootstrap.invokeWithArguments(args);
                if (!(value instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) value).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return value;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Checks that the bootstrap takes a Lookup first and at least two parameters, calls it,
         * and passes the result through an identity handle for the class in args[2], which makes
         * the result that class; failures become BootstrapMethodError as in site.
         */
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Maps a reflective exception to the LinkageError kind: for example, NoSuchMethodException
         * becomes NoSuchMethodError with the same message, and IllegalAccessException becomes
         * IllegalAccessError. A cause that is already a LinkageError is returned as is.
         */
        static LinkageError failure(ReflectiveOperationException error) {
            if (error.getCause() instanceof LinkageError) {
                return (LinkageError) error.getCause();
            }
            LinkageError linkage = new IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException) {
                linkage = new IllegalAccessError(error.getMessage());
            }
            if (error instanceof NoSuchMethodException) {
                linkage = new NoSuchMethodError(error.getMessage());
            }
            if (error instanceof NoSuchFieldException) {
                linkage = new NoSuchFieldError(error.getMessage());
            }
            // The new error's cause is the original cause, or the exception itself when it has
            // none, so the stack trace still leads to the reflective failure.
            linkage.initCause(error.getCause() == null ? error : error.getCause());
            return linkage;
        }

        /**
         * Generic erasure turns the cast into no check, so any Throwable, checked ones included,
         * is thrown unchanged. The RuntimeException return type only lets callers write throw
         * pass(...) so the compiler sees the branch end; the method never returns.
         */
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable error) throws T {
            throw (T) error;
        }
    }
}
