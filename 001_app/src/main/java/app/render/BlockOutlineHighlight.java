/*
 * Draws an outline, and optionally a translucent fill, around the block found by tracing a ray
 * from the player's eye along the look direction for the configured reach. onRender runs the trace
 * each render event, moves a smoothed position toward the hit block, and draws each box of that
 * block's shape offset to the smoothed position. resetSmoothing clears that state when nothing is
 * hit and when the module is disabled, so the next hit starts from the new block. Setting labels
 * come from static accessors that link a call site once per cell through the nested Linkage cache
 * and then invoke it.
 */
package app.render;

import java.awt.Color;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_239;
import net.minecraft.class_243;
import net.minecraft.class_265;
import net.minecraft.class_3959;
import net.minecraft.class_3965;

import unnamed.BootstrapHost;
import unnamed.StringDecoder;

/**
 * Seven registered settings drive drawing; the smoothing fields and lastTargetPos persist between
 * render events and are reset together by resetSmoothing.
 */
public class BlockOutlineHighlight extends Module3 {
    /**
     * Controls whether the fill pass runs in both the shape loop and the fallback box.
     */
    private final BooleanSetting fillToggle = registerSetting(new BooleanSetting(fillToggleName(""), fillToggleDescription(""), true));
    private final BooleanSetting smoothToggle = registerSetting(new BooleanSetting(smoothToggleName(""), smoothToggleDescription(""), true));
    /**
     * Default outline colour is fully opaque, while the fill default below shares the hue but has
     * alpha 90.
     */
    private final ColorSetting outlineColor = registerSetting(new ColorSetting(outlineColorName(""), outlineColorDescription(""), new Color(0, 170, 255, 255)));
    private final ColorSetting fillColor = registerSetting(new ColorSetting(fillColorName(""), fillColorDescription(""), new Color(0, 170, 255, 90)));
    /**
     * Default 2.0 within 0.5 to 5.0; read once per renderBox call as the line width.
     */
    private final NumberSetting outlineWidth = registerSetting(new NumberSetting(outlineWidthName(""), outlineWidthDescription(""), 2.0, 0.5, 5.0, 0.1f));
    /**
     * Amount added on every side of each drawn box, default 0.012 and at most 0.06; with 0.012 a
     * box spanning 0 to 1 is drawn from -0.012 to 1.012.
     */
    private final NumberSetting fillExpand = registerSetting(new NumberSetting(fillExpandName(""), fillExpandDescription(""), 0.012f, 0.0, 0.06f, 0.002f));
    /**
     * Ray length in blocks, default 5.0, limited to 3.0 to 6.0.
     */
    private final NumberSetting reachRange = registerSetting(new NumberSetting(reachRangeName(""), reachRangeDescription(""), 5.0, 3.0, 6.0, 0.1f));
    /**
     * NaN marks that there is no smoothed position yet; onRender tests only smoothX for it because
     * all three fields are always set and cleared together.
     */
    private double smoothX = Double.NaN;
    private double smoothY = Double.NaN;
    private double smoothZ = Double.NaN;
    /**
     * Compared with each new hit position only to tell whether the targeted block changed.
     */
    private class_2338 lastTargetPos;
    /**
     * Four keys built from StringDecoder.mask(); the decoder method below reads only index 0.
     */
    private static int[] decodeKeys = {0x00000000 ^ StringDecoder.mask() ^ 0x00000000,
            0x00000000 ^ StringDecoder.mask() ^ 0x00000000,
            0x00000000 ^ StringDecoder.mask() ^ 0x00000000,
            0x00000000 ^ StringDecoder.mask() ^ 0x00000000};

    /**
     * Passes the decoded module name and an empty second argument to the superclass under the
     * RENDER category.
     */
    public BlockOutlineHighlight() {
        super(moduleName(""), "", ModuleCategory3.RENDER);
        // Makes the fill colour setting's condition follow the fill toggle's current value.
        fillColor.setCondition(fillToggle::getValue);
    }

    /**
     * Clears smoothing so that re-enabling snaps to the first target instead of sliding from a
     * stale position.
     */
    @Override
    public void onDisable() {
        resetSmoothing();
    }

    /**
     * Restores the "no target" state; the NaN values force the next hit to snap straight to its
     * block.
     */
    private void resetSmoothing() {
        lastTargetPos = null;
        smoothX = Double.NaN;
        smoothY = Double.NaN;
        smoothZ = Double.NaN;
    }

    /**
     * Called once per render event; does the trace, updates smoothing and draws, in that order.
     */
    @EventHandler2
    private void onRender(RenderContext event) {
        // When either client field is null the method returns without resetting, so smoothing
        // state is kept until a later event can trace.
        if (GameClient2.field_1687 == null || GameClient2.field_1724 == null) return;
        class_243 eye = GameClient2.field_1724.method_33571();
        class_243 look = GameClient2.field_1724.method_5720();
        // The end point is eye plus look scaled by this distance, so with look (0, 0, 1) and 5.0
        // the ray ends 5 units along z.
        double distance = reachRange.getFloatValue();
        // Builds the trace from the eye to that end point with two fixed mode constants and the
        // player as the context entity.
        class_3965 ray = GameClient2.field_1687.method_17742(new class_3959(eye, eye.method_1031(look.field_1352 * distance, look.field_1351 * distance, look.field_1350 * distance), class_3959.class_3960.field_17558, class_3959.class_242.field_1348, GameClient2.field_1724));
        // Any result other than a field_1332 hit, or no result at all, clears smoothing and skips
        // drawing for this event.
        if (ray == null || ray.method_17783() != class_239.class_240.field_1332) {
            resetSmoothing();
            return;
        }
        // The hit position's three integer coordinates become the target the smoothed position
        // moves toward.
        class_2338 pos = ray.method_17777();
        double targetX = pos.method_10263();
        double targetY = pos.method_10264();
        double targetZ = pos.method_10260();
        // Compared before lastTargetPos is overwritten on the next line, so it reflects the
        // previous event's target.
        boolean targetChanged = !pos.equals(lastTargetPos);
        // With smoothing off, a new target snaps immediately.
        if (targetChanged && !smoothToggle.getValue()) {
            smoothX = targetX;
            smoothY = targetY;
            smoothZ = targetZ;
        }
        lastTargetPos = pos;
        // First hit after a reset: jump to the target rather than interpolating from NaN, which
        // would keep the position NaN forever.
        if (Double.isNaN(smoothX)) {
            smoothX = targetX;
            smoothY = targetY;
            smoothZ = targetZ;
        } else if (smoothToggle.getValue()) {
            // Each event closes 35 percent of the remaining gap: from 10 toward 12 the x value
            // goes 10.7, then 11.155, then about 11.45, approaching but never exactly reaching 12.
            smoothX += (targetX - smoothX) * 0.35;
            smoothY += (targetY - smoothY) * 0.35;
            smoothZ += (targetZ - smoothZ) * 0.35;
        } else {
            // Smoothing off: the drawn box always sits exactly on the target.
            smoothX = targetX;
            smoothY = targetY;
            smoothZ = targetZ;
        }

        // The hit block's shape is taken from field_1687 at the unsmoothed pos, while drawing
        // below uses the smoothed coordinates, so during a slide the new block's shape is drawn
        // moving across.
        class_265 shape = GameClient2.field_1687.method_8320(pos).method_26220(GameClient2.field_1687, pos);
        int color = outlineColor.getValue().getRGB();
        int fill = fillColor.getValue().getRGB();
        float expand = fillExpand.getFloatValue();

        // An empty shape still gets a unit cube so a hit block is always marked.
        if (shape.method_1110()) {
            renderFallbackBox(expand, color, fill);
            return;
        }
        // The shape's boxes are treated as relative to the block, so each one is shifted by the
        // smoothed position.
        for (class_238 box : shape.method_1090()) {
            // Each corner is pushed outward by expand: a box from 0 to 0.5 in y at smoothY 64 with
            // expand 0.012 spans 63.988 to 64.512.
            class_238 renderBox = new class_238(box.field_1323 + smoothX - expand, box.field_1322 + smoothY - expand, box.field_1321 + smoothZ - expand, box.field_1320 + smoothX + expand, box.field_1325 + smoothY + expand, box.field_1324 + smoothZ + expand);
            // The fill is drawn before the outline so the outline ends up over it; its colour
            // passes through multiplyAlpha with 0.35, making it more transparent than the chosen
            // fill colour.
            if (fillToggle.getValue()) {
                LineRenderer.renderBox(renderBox, ColorUtil2.multiplyAlpha(fill, 0.35f), outlineWidth.getFloatValue(), false, true, false);
            }
            // The outline call differs from the fill call only in its colour and its first two
            // boolean flags.
            LineRenderer.renderBox(renderBox, color, outlineWidth.getFloatValue(), true, false, false);
        }
    }

    /**
     * Same fill-then-outline sequence as the shape loop, applied to one unit cube at the smoothed
     * position.
     */
    private void renderFallbackBox(float expand, int color, int fill) {
        // For a smoothed position of (3, 70, -2) with expand 0.01, the cube spans 2.99 to 4.01,
        // 69.99 to 71.01 and -2.01 to -0.99.
        class_238 renderBox = new class_238(smoothX - expand, smoothY - expand, smoothZ - expand, smoothX + 1.0 + expand, smoothY + 1.0 + expand, smoothZ + 1.0 + expand);
        if (fillToggle.getValue()) {
            LineRenderer.renderBox(renderBox, ColorUtil2.multiplyAlpha(fill, 0.35f), outlineWidth.getFloatValue(), false, true, false);
        }
        LineRenderer.renderBox(renderBox, color, outlineWidth.getFloatValue(), true, false, false);
    }

    // Looked up by name through decoderHandle(); the name must stay as it is.
    private static String いねええほかくふわこゆでべんも(String s) {
        // Reads key index 0 and passes a second key computed from mask() and two constants.
        return StringDecoder.decode(s, decodeKeys[0],
                0x228588b6 ^ StringDecoder.mask() ^ 0x5f48c0f);
    }

    /**
     * Cell 0 holds the linked call site; on later calls the cached site or cached error is reused
     * without relinking.
     */
    private static String fillToggleName(String encoded) {
        // Cells 1 and 2 belong to the bootstrap and decoder handles, so the string accessors use 0
        // and 3 through 16.
        Linkage linked = Linkage.cells.get(0);
        // Concurrent first callers may both link, but keep stores only the first result and
        // returns it to each of them.
        if (linked == null) {
            // A LinkageError raised while fetching either handle or while bootstrapping lands in
            // the catch below and is cached in this cell as well.
            try {
                linked = Linkage.keep(0,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        decoderType(), decoderHandle()), null);
            } catch (LinkageError error) {
                // Caching the error makes every later call to this accessor rethrow the same error
                // instead of retrying the bootstrap.
                linked = Linkage.keep(0, null, error);
            }
        }
        // invokeExact needs a target of exactly (String)String, which Linkage.site already checked
        // against decoderType().
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(encoded);
        } catch (Throwable thrown) {
            // pass rethrows the original throwable unchanged, whether it is the cached
            // LinkageError or an exception from the target, without wrapping it.
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Looks up the static bootstrap in BootstrapHost once, using the four-parameter type from
     * bootstrapType, and caches the handle or failure in cell 1.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup()
                        .findStatic(BootstrapHost.class,
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // Reflective lookup failures are turned into the matching LinkageError so that
                // they can be cached and rethrown like the others.
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        // Outside any try, so a cached error propagates straight to the accessor that is linking.
        return (MethodHandle) linked.get();
    }

    /**
     * The standard bootstrap shape: Lookup, name, type and one extra MethodHandle argument,
     * returning a CallSite.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class, MethodHandle.class};
        return MethodType.methodType(CallSite.class, parameters);
    }

    /**
     * One String in, one String out; used both to find the decoder method and as the call site
     * type passed to the bootstrap.
     */
    private static MethodType decoderType() {
        Class<?>[] parameters = {String.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Finds the decoder method of this class by name and caches it in cell 2; the call sites are
     * built around this handle.
     */
    private static MethodHandle decoderHandle() {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2,
                        MethodHandles.lookup()
                        .findStatic(BlockOutlineHighlight.class,
                        "\u3044\u306d\u3048\u3048\u307b\u304b\u304f\u3075\u308f\u3053\u3086\u3067\u3079\u3093\u3082",
                        decoderType()), null);
            } catch (ReflectiveOperationException error) {
                // A missing or renamed decoder method is turned here into a NoSuchMethodError.
                linked = Linkage.keep(2, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Same link-then-invoke sequence as fillToggleName, using cell 3.
     */
    private static String fillToggleDescription(String encoded) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        decoderType(), decoderHandle()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(encoded);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String smoothToggleName(String encoded) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        decoderType(), decoderHandle()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(encoded);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String smoothToggleDescription(String encoded) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        decoderType(), decoderHandle()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(encoded);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String outlineColorName(String encoded) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        decoderType(), decoderHandle()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(encoded);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String outlineColorDescription(String encoded) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        decoderType(), decoderHandle()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(encoded);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String fillColorName(String encoded) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        decoderType(), decoderHandle()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(encoded);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String fillColorDescription(String encoded) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        decoderType(), decoderHandle()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(encoded);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String outlineWidthName(String encoded) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        decoderType(), decoderHandle()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(encoded);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String outlineWidthDescription(String encoded) {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        decoderType(), decoderHandle()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(encoded);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String fillExpandName(String encoded) {
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        decoderType(), decoderHandle()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(encoded);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String fillExpandDescription(String encoded) {
        Linkage linked = Linkage.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage.keep(13,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        decoderType(), decoderHandle()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(encoded);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String reachRangeName(String encoded) {
        Linkage linked = Linkage.cells.get(14);
        if (linked == null) {
            try {
                linked = Linkage.keep(14,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        decoderType(), decoderHandle()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(encoded);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String reachRangeDescription(String encoded) {
        Linkage linked = Linkage.cells.get(15);
        if (linked == null) {
            try {
                linked = Linkage.keep(15,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        decoderType(), decoderHandle()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(encoded);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Called from the constructor's super call, so cell 16 is usually linked before the field
     * initializers run the other accessors.
     */
    private static String moduleName(String encoded) {
        Linkage linked = Linkage.cells.get(16);
        if (linked == null) {
            try {
                linked = Linkage.keep(16,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        decoderType(), decoderHandle()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(encoded);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Lazily links call sites and handles once, caching either the result or the linkage error.
    private static final class Linkage {
        /**
         * Seventeen slots, one per cached handle or call site; a null slot means not yet
         * attempted.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(17);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet only replaces null, so the first stored value or error is permanent and a
         * later one is discarded.
         */
        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * A stored error is thrown on each call; otherwise the stored value is returned, which
         * callers cast to the type they expect.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Calls the bootstrap with the given arguments and validates what it returns before
         * anything is cached.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // arguments[2] is the requested MethodType, so a site whose target has another
                // type is rejected here, before invokeExact could fail on every call.
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Maps a reflective exception to a LinkageError, returning its cause directly when that
         * cause already is one.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            // IncompatibleClassChangeError is the default; the checks below replace it for access,
            // method and field failures, and the last match wins.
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
            // The cause is the underlying cause when there is one, otherwise the reflective
            // exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
