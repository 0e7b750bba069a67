/*
 * Provides a base HUD widget that registers a resizable frame with HudLayoutManager, eases that
 * frame's position and fade, and offers text helpers for fitting text to a width, formatting tick
 * counts and rendering key names. Position smoothing uses wall-clock deltas measured between
 * successive setPosition calls through lastUpdateTime, so the easing speed does not depend on how
 * often it is called. Fixed strings used by the helpers come from the stringSiteN methods. Each of
 * these links a CallSite once through a bootstrap method on BootstrapHost, passing decrypt as the
 * fallback target. The resulting call site, or the linkage error, is cached in a shared slot array
 * inside LinkageCell, so later calls reuse it without linking again.
 */
package app.render;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.minecraft.class_310;
import net.minecraft.class_408;

import unnamed.BootstrapHost;
import unnamed.StringDecoder;

/**
 * Subclasses supply the Widget behaviour; this base keeps the registered frame, the fade tween and
 * the smoothed coordinates that its helpers update in place.
 */
public abstract class AnimatedLabel implements Widget {
    public static final FontWeight2 boldStyle = FontWeight2.BOLD;
    public static final FontWeight2 titleStyle = FontWeight2.BOLD;

    public static final int whiteColor = ColorUtil2.argb(255, 255, 255, 245);
    public static final int grayColor = ColorUtil2.argb(183, 190, 202, 215);
    public static final int cyanColor = ColorUtil2.argb(127, 242, 255, 230);
    /**
     * Taken once per instance from class_310.method_1551(); isInMenu reads its field_1755 value on
     * every call.
     */
    public final class_310 client = class_310.method_1551();
    /**
     * Passed as the duration argument of Tween4.startWith on each updateFade call.
     */
    private static final float FADE_SPEED = 0.24F; // fade animation duration
    private final String text;
    public final ResizableFrame label;
    /**
     * Starts at construction time, so the first setPosition delta covers the time since the widget
     * was built, capped at 0.1 s by getDeltaSeconds.
     */
    private long lastUpdateTime = System.currentTimeMillis(); // last update timestamp for delta compute

    /**
     * Gates visibility: while false, setLabelVisible can never show the frame.
     */
    private boolean enabled = true;
    private float currentX; // smoothed x position
    private float currentY; // smoothed y position
    private final Tween4 animator = new Tween4();
    /**
     * Cache of one-character strings for code points 0 to 127, indexed by char value; twoDigits
     * and charToString read it instead of building new strings.
     */
    private static final String[] charStrings;
    static {
        charStrings = new String[128];
        for (int index = 0; index < charStrings.length; index++) {
            charStrings[index] = Character.toString((char) index);
        }
    }

    /**
     * initialX and initialY seed the smoothed position, so the first setPosition eases from them
     * toward its target rather than jumping.
     */
    public AnimatedLabel(String id, String text, float baseWidth, float baseHeight, float initialX, float initialY) {
        this.text = text;
        // String concatenation turns a null id into the text "null" rather than failing; the frame
        // gets a base minimum size of 12 by 12.
        this.label = HudLayoutManager.getInstance().registerWidget("" + id, text, baseWidth, baseHeight)
                .setBaseMinSize(12f, 12f);
        this.currentX = initialX;
        this.currentY = initialY;
    }

    public String getText() {
        return text;
    }

    /**
     * Pushes the flag straight to the frame, so disabling hides it at once without waiting for a
     * fade.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        label.setVisible(enabled);
    }

    public boolean isEnabled() {
        return (enabled);
    }

    /**
     * The frame is shown only when the widget is enabled and the caller asks for visibility.
     */
    public void setLabelVisible(boolean visible) {
        label.setVisible(enabled && visible);
    }

    /**
     * Intended to be called once per frame: tick advances the tween, then startWith aims it at 1
     * when visible or 0 otherwise, easing out on the way in and in on the way out. The frame stays
     * visible while fading out, as long as alpha exceeds 0.01 or the tween is still running. The
     * returned alpha lets the caller tint its drawing.
     */
    public float updateFade(boolean visible) {
        animator.tick();
        animator.startWith(visible ? 1.0 : 0.0, FADE_SPEED, visible ? Easings2.EASE_OUT_EXPO : Easings2.EASE_IN_EXPO, true);
        float alpha = animator.getFloatValue();
        setLabelVisible(visible || alpha > 0.01F || animator.isRunning());
        return (alpha);
    }

    /**
     * True when the client's field_1755 value is a class_408 or an OverlayScreen; a null value
     * fails both instanceof checks and gives false.
     */
    public boolean isInMenu() {
        return (client.field_1755 instanceof class_408) || client.field_1755 instanceof OverlayScreen;
    }

    /**
     * Each call eases both axes toward the target with speed 8. With a 1/60 s delta the step
     * factor is 1 - 0.001^(0.133), about 0.60, so a gap of 100 shrinks to about 40.
     */
    public void setPosition(float targetX, float targetY) {
        float deltaSeconds = getDeltaSeconds();
        currentX = smoothLerp(currentX, targetX, deltaSeconds, 8.0F);
        currentY = smoothLerp(currentY, targetY, deltaSeconds, 8.0F);

        // Snaps to the target once within 0.2, so the exponential approach, which never lands
        // exactly, settles instead of drifting by tiny fractions.
        if (Math.abs(currentX - targetX) < 0.2F) currentX = targetX;
        if (Math.abs(currentY - targetY) < 0.2F) currentY = targetY;

        // Rounds the smoothed coordinates up before handing them to the frame, then resyncs the
        // frame against the current screen bounds.
        label.setMinSize((float) Math.ceil(currentX), (float) Math.ceil(currentY));
        label.syncWithBounds(ScreenBounds.current());
    }

    /**
     * Returns "" for null and the input unchanged when it already fits. Otherwise it returns the
     * longest prefix that fits with the suffix from stringSite0 appended, or the suffix alone when
     * no character fits or the suffix itself is too wide.
     */
    public String trimToWidth(String value, FontWeight2 fontWeight, float fontSize, float maxWidth) {
        if (value == null) return ("");
        if (RenderSystem2.measureWidth(fontWeight, value, fontSize) <= maxWidth) return (value);

        // Measured once up front: if the suffix alone overflows, no prefix can fit with it, so the
        // search is skipped.
        String ellipsis = stringSite0("");
        if (RenderSystem2.measureWidth(fontWeight, ellipsis, fontSize) > maxWidth) {
            return (ellipsis);
        }

        // binary search for the longest prefix that still fits together with the suffix
        int low = 0;
        // The search covers prefix lengths 0 to the full length; it relies on measured width never
        // shrinking as the prefix grows.
        int high = value.length();
        int best = 0;
        // Example with 10 characters where prefixes up to 6 fit: mid 5 fits (best 5), mid 8 fails,
        // mid 6 fits (best 6), mid 7 fails, and the loop ends with 6 characters plus the suffix.
        while (low <= high) {
            // The unsigned shift halves the sum without a sign problem even if low + high were to
            // overflow int.
            int middle = (low + high) >>> 1;
            String candidate = value.substring(0, middle) + ellipsis;
            if (RenderSystem2.measureWidth(fontWeight, candidate, fontSize) <= maxWidth) {
                best = middle;
                low = middle + 1;
            } else {
                high = middle - 1;
            }
        }

        // best stays 0 only when no non-empty prefix fits, and then the bare suffix is returned.
        return (best <= 0 ? ellipsis : value.substring(0, best) + ellipsis);
    }

    /**
     * Negative input returns the string from stringSite1. Otherwise ticks divide by 20 to give
     * seconds, and the result is the unpadded minute count followed by two-digit seconds. For
     * example, 1250 ticks gives 62 s, which is minute 1 and seconds "02".
     */
    public String formatTime(int ticks) {
        if (ticks < 0) return (stringSite1(""));
        int totalSeconds = Math.max(0, ticks / 20);
        return ((totalSeconds / 60) + "" + twoDigits(totalSeconds % 60));
    }

    /**
     * Clamps to 0..99 and builds both digits from the cached table, where 48 is the code of '0'.
     * For example, 7 gives "07", 150 gives "99" and -3 gives "00".
     */
    public static String twoDigits(int value) {
        int clamped = Math.max(0, Math.min(99, value));
        return (charStrings[48 + (clamped / 10)] + charStrings[48 + (clamped % 10)]);
    }

    /**
     * Like formatTime, but the minutes are also padded and capped at 99. For example, 200000 ticks
     * gives 10000 s, which is 166 minutes capped to 99, with 40 seconds.
     */
    public static String formatDuration(int ticks) {
        if (ticks < 0) return (stringSite2(""));
        int totalSeconds = Math.max(0, ticks / 20);
        int minutes = Math.min(99, totalSeconds / 60);
        int seconds = totalSeconds % 60;
        return (twoDigits(minutes) + "" + twoDigits(seconds));
    }

    /**
     * Reuses the cached string for chars below 128 and builds a new one for any other char.
     */
    public static String charToString(char value) {
        return (value < charStrings.length ? charStrings[value] : Character.toString(value));
    }

    /**
     * Returns the string from stringSite15 when there is no binding or it is unbound. Otherwise it
     * applies six literal replacements to the display name in a fixed order. Each replace sees the
     * output of the previous ones, so reordering them can change the result.
     */
    public String sanitize(KeyBinding keyBinding) {
        if (keyBinding == null || !keyBinding.isBound()) {
            return (stringSite15(""));
        }

        return (keyBinding.getDisplayName()
                .replace(stringSite13(""), stringSite14(""))
                .replace(stringSite11(""), stringSite12(""))
                .replace(stringSite9(""), stringSite10(""))
                .replace(stringSite7(""), stringSite8(""))
                .replace(stringSite5(""), stringSite6(""))
                .replace(stringSite3(""), stringSite4("")));
    }

    /**
     * Frame-rate independent exponential approach: the gap left after deltaSeconds is gap *
     * 0.001^(deltaSeconds * speed). With speed 8, 0.125 s of total time leaves 0.1% of the gap,
     * however that time is split into calls. A negative delta is treated as 0 and leaves current
     * unchanged.
     */
    public static float smoothLerp(float current, float target, float deltaSeconds, float speed) {
        return (current + ((target - current) * (float) (1.0D - Math.pow(0.001D, Math.max(0F, deltaSeconds) * speed))));
    }

    /**
     * If min exceeds max, the result is min, because the outer max is applied last.
     */
    public static float clamp(float value, float min, float max) {
        return (Math.max(min, Math.min(max, value)));
    }

    /**
     * Reads and advances lastUpdateTime on each call, so only setPosition should call it, once per
     * update. The delta is clamped to 0..0.1 s. For example, a 250 ms stall counts as 0.1 s, and a
     * clock that steps backward counts as 0.
     */
    private float getDeltaSeconds() {
        long currentTime = System.currentTimeMillis();
        float deltaSeconds = Math.min(0.1F, Math.max(0F, (currentTime - lastUpdateTime) / 1000f));
        lastUpdateTime = currentTime;
        return (deltaSeconds);
    }

    /**
     * Only keys[0] is read in this class, by decrypt; the array is built when the class
     * initialises, so StringDecoder.mask() runs during class loading.
     */
    private static int[] keys = new int[]{
            0x3c87ce4e ^ StringDecoder.mask() ^ 0x6134ad4a
            , 0xc4fb0427 ^ StringDecoder.mask() ^ 0xc8e011ca
            , 0x96aaea66 ^ StringDecoder.mask() ^ 0xeacdfd5c
            , 0x3511520f ^ StringDecoder.mask() ^ 0x15da252a
    };
    /**
     * Fallback target handed to every bootstrap call; it forwards its argument to
     * StringDecoder.decodeString with keys[0] and a second mask-derived integer.
     */
    private static String decrypt(String value) {
        return (StringDecoder.decodeString(value, keys[0], 0x4475ccff ^ StringDecoder.mask() ^ 0xa621f4af));
    }

    /**
     * Slot 0, used by trimToWidth. The first call builds the CallSite through LinkageCell.site
     * with this class's lookup, the given name, a (String)String type and the decrypt handle.
     * Later calls read the cached cell.
     */
    private static String stringSite0(String argument) {
        LinkageCell linked = LinkageCell.cells.get(0);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(0
                        , LinkageCell.site(bootstrapHandle()
                                , MethodHandles.lookup()
                                , "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061"
                                , stringType()
                                , fallbackHandle())
                        , null);
            } catch (LinkageError error) {
                // A failed link is cached as well, so every later call rethrows the same error
                // from get() instead of retrying the bootstrap.
                linked = LinkageCell.keep(0, null, error);
            }
        }

        try {
            // invokeExact needs the call's static type to be exactly (String)String, which the
            // cast to String and the String argument provide; site has already checked that the
            // target has that type.
            return ((String) ((CallSite) linked.get()).getTarget().invokeExact(argument));
        } catch (Throwable thrown) {
            // pass rethrows the Throwable unchanged, and the surrounding throw satisfies the
            // compiler's need for a value.
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Slot 1 caches the handle to the static BootstrapHost method with the given name and the
     * (Lookup, String, MethodType, MethodHandle) to CallSite type; every stringSite call shares
     * it.
     */
    private static MethodHandle bootstrapHandle() {
        LinkageCell linked = LinkageCell.cells.get(1);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(1
                        , MethodHandles.lookup()
                                .findStatic(BootstrapHost.class
                                        , "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061"
                                        , bootstrapType())
                        , null);
            } catch (ReflectiveOperationException error) {
                // Reflective lookup exceptions are converted to a matching LinkageError so that
                // the cached cell can rethrow them as unchecked errors.
                linked = LinkageCell.keep(1, null, LinkageCell.failure(error));
            } catch (LinkageError error) {
                linked = LinkageCell.keep(1, null, error);
            }
        }

        return ((MethodHandle) linked.get());
    }

    /**
     * A new MethodType is built on each call; it is used only while linking, which happens once
     * per slot.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class<?>[]{
                MethodHandles.Lookup.class
                , String.class
                , MethodType.class
                , MethodHandle.class
        };
        return (MethodType.methodType(CallSite.class, parameters));
    }

    private static MethodType stringType() {
        Class<?>[] parameters = new Class<?>[]{String.class};
        return (MethodType.methodType(String.class, parameters));
    }

    /**
     * Slot 2 caches the handle to decrypt, resolved through this class's own lookup, so the
     * private method is accessible.
     */
    private static MethodHandle fallbackHandle() {
        LinkageCell linked = LinkageCell.cells.get(2);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(2
                        , MethodHandles.lookup()
                                .findStatic(AnimatedLabel.class
                                        , "decrypt"
                                        , stringType())
                        , null);
            } catch (ReflectiveOperationException error) {
                linked = LinkageCell.keep(2, null, LinkageCell.failure(error));
            } catch (LinkageError error) {
                linked = LinkageCell.keep(2, null, error);
            }
        }

        return ((MethodHandle) linked.get());
    }

    /**
     * Slot 3, used by formatTime for negative ticks; otherwise it links and calls exactly as
     * stringSite0.
     */
    private static String stringSite1(String argument) {
        LinkageCell linked = LinkageCell.cells.get(3);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(3
                        , LinkageCell.site(bootstrapHandle()
                                , MethodHandles.lookup()
                                , "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061"
                                , stringType()
                                , fallbackHandle())
                        , null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(3, null, error);
            }
        }

        try {
            return ((String) ((CallSite) linked.get()).getTarget().invokeExact(argument));
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Slot 4, used by formatDuration for negative ticks.
     */
    private static String stringSite2(String argument) {
        LinkageCell linked = LinkageCell.cells.get(4);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(4
                        , LinkageCell.site(bootstrapHandle()
                                , MethodHandles.lookup()
                                , "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061"
                                , stringType()
                                , fallbackHandle())
                        , null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(4, null, error);
            }
        }

        try {
            return ((String) ((CallSite) linked.get()).getTarget().invokeExact(argument));
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Slot 5, the search text of the last replacement in sanitize.
     */
    private static String stringSite3(String argument) {
        LinkageCell linked = LinkageCell.cells.get(5);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(5
                        , LinkageCell.site(bootstrapHandle()
                                , MethodHandles.lookup()
                                , "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061"
                                , stringType()
                                , fallbackHandle())
                        , null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(5, null, error);
            }
        }

        try {
            return ((String) ((CallSite) linked.get()).getTarget().invokeExact(argument));
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Slot 6, the replacement paired with stringSite3.
     */
    private static String stringSite4(String argument) {
        LinkageCell linked = LinkageCell.cells.get(6);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(6
                        , LinkageCell.site(bootstrapHandle()
                                , MethodHandles.lookup()
                                , "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061"
                                , stringType()
                                , fallbackHandle())
                        , null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(6, null, error);
            }
        }

        try {
            return ((String) ((CallSite) linked.get()).getTarget().invokeExact(argument));
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Slot 7, the search text of the fifth replacement in sanitize.
     */
    private static String stringSite5(String argument) {
        LinkageCell linked = LinkageCell.cells.get(7);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(7
                        , LinkageCell.site(bootstrapHandle()
                                , MethodHandles.lookup()
                                , "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061"
                                , stringType()
                                , fallbackHandle())
                        , null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(7, null, error);
            }
        }

        try {
            return ((String) ((CallSite) linked.get()).getTarget().invokeExact(argument));
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Slot 8, the replacement paired with stringSite5.
     */
    private static String stringSite6(String argument) {
        LinkageCell linked = LinkageCell.cells.get(8);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(8
                        , LinkageCell.site(bootstrapHandle()
                                , MethodHandles.lookup()
                                , "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061"
                                , stringType()
                                , fallbackHandle())
                        , null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(8, null, error);
            }
        }

        try {
            return ((String) ((CallSite) linked.get()).getTarget().invokeExact(argument));
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Slot 9, the search text of the fourth replacement in sanitize.
     */
    private static String stringSite7(String argument) {
        LinkageCell linked = LinkageCell.cells.get(9);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(9
                        , LinkageCell.site(bootstrapHandle()
                                , MethodHandles.lookup()
                                , "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061"
                                , stringType()
                                , fallbackHandle())
                        , null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(9, null, error);
            }
        }

        try {
            return ((String) ((CallSite) linked.get()).getTarget().invokeExact(argument));
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Slot 10, the replacement paired with stringSite7.
     */
    private static String stringSite8(String argument) {
        LinkageCell linked = LinkageCell.cells.get(10);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(10
                        , LinkageCell.site(bootstrapHandle()
                                , MethodHandles.lookup()
                                , "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061"
                                , stringType()
                                , fallbackHandle())
                        , null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(10, null, error);
            }
        }

        try {
            return ((String) ((CallSite) linked.get()).getTarget().invokeExact(argument));
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Slot 11, the search text of the third replacement in sanitize.
     */
    private static String stringSite9(String argument) {
        LinkageCell linked = LinkageCell.cells.get(11);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(11
                        , LinkageCell.site(bootstrapHandle()
                                , MethodHandles.lookup()
                                , "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061"
                                , stringType()
                                , fallbackHandle())
                        , null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(11, null, error);
            }
        }

        try {
            return ((String) ((CallSite) linked.get()).getTarget().invokeExact(argument));
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Slot 12, the replacement paired with stringSite9.
     */
    private static String stringSite10(String argument) {
        LinkageCell linked = LinkageCell.cells.get(12);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(12
                        , LinkageCell.site(bootstrapHandle()
                                , MethodHandles.lookup()
                                , "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061"
                                , stringType()
                                , fallbackHandle())
                        , null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(12, null, error);
            }
        }

        try {
            return ((String) ((CallSite) linked.get()).getTarget().invokeExact(argument));
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Slot 13, the search text of the second replacement in sanitize.
     */
    private static String stringSite11(String argument) {
        LinkageCell linked = LinkageCell.cells.get(13);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(13
                        , LinkageCell.site(bootstrapHandle()
                                , MethodHandles.lookup()
                                , "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061"
                                , stringType()
                                , fallbackHandle())
                        , null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(13, null, error);
            }
        }

        try {
            return ((String) ((CallSite) linked.get()).getTarget().invokeExact(argument));
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Slot 14, the replacement paired with stringSite11.
     */
    private static String stringSite12(String argument) {
        LinkageCell linked = LinkageCell.cells.get(14);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(14
                        , LinkageCell.site(bootstrapHandle()
                                , MethodHandles.lookup()
                                , "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061"
                                , stringType()
                                , fallbackHandle())
                        , null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(14, null, error);
            }
        }

        try {
            return ((String) ((CallSite) linked.get()).getTarget().invokeExact(argument));
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Slot 15, the search text of the first replacement in sanitize.
     */
    private static String stringSite13(String argument) {
        LinkageCell linked = LinkageCell.cells.get(15);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(15
                        , LinkageCell.site(bootstrapHandle()
                                , MethodHandles.lookup()
                                , "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061"
                                , stringType()
                                , fallbackHandle())
                        , null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(15, null, error);
            }
        }

        try {
            return ((String) ((CallSite) linked.get()).getTarget().invokeExact(argument));
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Slot 16, the replacement paired with stringSite13.
     */
    private static String stringSite14(String argument) {
        LinkageCell linked = LinkageCell.cells.get(16);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(16
                        , LinkageCell.site(bootstrapHandle()
                                , MethodHandles.lookup()
                                , "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061"
                                , stringType()
                                , fallbackHandle())
                        , null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(16, null, error);
            }
        }

        try {
            return ((String) ((CallSite) linked.get()).getTarget().invokeExact(argument));
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Slot 17, the result sanitize returns for a missing or unbound key binding.
     */
    private static String stringSite15(String argument) {
        LinkageCell linked = LinkageCell.cells.get(17);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(17
                        , LinkageCell.site(bootstrapHandle()
                                , MethodHandles.lookup()
                                , "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061"
                                , stringType()
                                , fallbackHandle())
                        , null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(17, null, error);
            }
        }

        try {
            return ((String) ((CallSite) linked.get()).getTarget().invokeExact(argument));
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Immutable holder of one linked value or one linkage error, stored in a fixed slot. Exactly
     * one of the two fields is set by every caller in this class.
     */
    private static final class LinkageCell {
        /**
         * Eighteen slots: 0 and 3 to 17 hold call sites, 1 the bootstrap handle and 2 the decrypt
         * handle. A new slot needs a larger array and a matching index in its helper.
         */
        static final AtomicReferenceArray<LinkageCell> cells = new AtomicReferenceArray<>(18);

        final Object value;
        final LinkageError error;

        LinkageCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static LinkageCell keep(int slot, Object value, LinkageError error) {
            // compareAndSet keeps only the first cell stored in a slot. When threads race, each
            // returns the winner read back on the next line, so all callers agree on one outcome.
            cells.compareAndSet(slot, null, new LinkageCell(value, error));
            return (cells.get(slot));
        }

        Object get() {
            // Rethrows the cached error on every access, so a failed slot fails the same way each
            // time.
            if (error != null) throw error;
            return (value);
        }

        /**
         * Expects args in the order lookup, name, type, fallback. It checks that the bootstrap
         * result is a CallSite whose target type equals args[2]. Errors pass through as they are,
         * and any other throwable is wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object site = bootstrap.invokeWithArguments(args);
                if (!(site instanceof CallSite call)) throw new ClassCastException();
                if (!call.getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
                return (site);
            } catch (Error failure) {
                throw failure;
            } catch (Throwable failure) {
                throw new BootstrapMethodError(failure);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }

                return MethodHandles.identity(((Class<?>) args[2])).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error failure) {
                throw failure;
            } catch (Throwable failure) {
                throw new BootstrapMethodError(failure);
            }
        }

        /**
         * A LinkageError cause is returned as it is. Otherwise the exception type picks the error:
         * IllegalAccessError, NoSuchMethodError or NoSuchFieldError, with
         * IncompatibleClassChangeError for any other type.
         */
        static LinkageError failure(ReflectiveOperationException failure) {
            if (failure.getCause() instanceof LinkageError error) return (error);
            LinkageError error = new IncompatibleClassChangeError(failure.getMessage());
            if (failure instanceof IllegalAccessException) {
                error = new IllegalAccessError(failure.getMessage());
            }

            if (failure instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(failure.getMessage());
            }

            if (failure instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(failure.getMessage());
            }

            // The new error's cause is the original cause when there is one, and otherwise the
            // reflective exception itself.
            error.initCause(failure.getCause() == null ? failure : failure.getCause());
            return (error);
        }

        /**
         * The unchecked cast to the inferred type parameter lets a checked Throwable leave without
         * being declared or wrapped; the method never returns normally.
         */
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable failure) throws T {
            throw (T) failure;
        }
    }
}
