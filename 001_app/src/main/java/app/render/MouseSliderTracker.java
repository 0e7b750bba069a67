/*
 * Tracks draggable on-screen elements keyed by id, turning the cursor position read from GLFW into
 * clamped pixel offsets and remembering each element's resting spot as fractions of the tracking
 * area. A frame begins with startTracking, which records the area size, the cursor and the
 * left-button state. Each element then calls trackSlider, which returns a DragResult and may push
 * a scale onto the widget, and then finishDrag, which pops that scale and drops per-element state
 * once it is at rest; stopTracking ends the frame. Per-element drag state and a scale spring live
 * in sliderStates, while saved fractional positions live in savedPositions: they are written when
 * a drag is released and exchanged with callers through loadPositions and getSavedPositions. Error
 * message texts come from call sites that are linked once per slot in CallSiteCache.
 */
package app.render;

import dev.bravoro.rubidium.Rubidium;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1041;
import net.minecraft.class_310;
import net.minecraft.class_408;

import org.lwjgl.glfw.GLFW;

import unnamed.StringDecoder;
import unnamed.StringCipher;

@Environment(EnvType.CLIENT)
public final class MouseSliderTracker {
    /**
     * Single shared instance; the constructor is private, so getInstance is the only way to reach
     * the tracker.
     */
    private static final MouseSliderTracker INSTANCE = new MouseSliderTracker();

    /**
     * Scale targets for the spring: 0.65 while an element is being dragged, 1.0 at rest.
     */
    private static final float activeScale = 0.65F;
    private static final float idleScale = 1.0F;
    private static final float zeroOffset = 0.0F;
    private static final float unitScale = 1.0F;
    /**
     * Tolerance for the spring being at scale 1 in isSettled; it is also handed to each spring by
     * createSpring.
     */
    private static final float epsilon = 0.0005F;
    /**
     * Two saved fractions closer than this on both axes count as the same position, so a drop that
     * moves an element by under 0.05 percent of the area writes nothing.
     */
    private static final float positionEpsilon = 0.0005F;
    private static final float dragThreshold = 0.001F;

    /**
     * Shared spring parameters passed to every interpolator that createSpring builds.
     */
    private static final Dimensions spring = Dimensions.of(2.5F, 0.9F);

    /**
     * Per-element drag state keyed by the id exactly as given, untrimmed; entries are created on
     * the first trackSlider call and removed by finishDrag once their spring is back at rest.
     */
    private final Map<String, SliderState> sliderStates = new HashMap<>();
    /**
     * Resting positions keyed by the trimmed id, stored as fractions in [0, 1] of the tracking
     * area so they survive a change of area size.
     */
    private final Map<String, ScaledPoint> savedPositions = new ConcurrentHashMap<>();

    /**
     * Per-frame snapshot set by startTracking and reset by stopTracking; trackSlider requires
     * active to be true and widget to be non-null.
     */
    private RenderHelper widget;
    private int width;
    private int height;
    private float mouseX;
    private float mouseY;
    private boolean mouseDown;
    /**
     * True only when the cursor read back as finite floats; together with screenOpen it gates any
     * dragging.
     */
    private boolean mouseValid;
    private boolean screenOpen;
    private boolean active;

    /**
     * Values combined with StringCipher.seed() when the class loads; the first entry is passed to
     * StringCipher.decodeString.
     */
    private static int[] cipherKeys = {
            (0xBA6A0D28 ^ StringCipher.seed() ^ 0x61731861),
            (0x4E1E3048 ^ StringCipher.seed() ^ 0xBC98E727),
            (0x6A38994E ^ StringCipher.seed() ^ 0x84C00C84),
            (0x95F960A7 ^ StringCipher.seed() ^ 0xBBC28ABE)
    };

    private MouseSliderTracker() {
    }

    public static MouseSliderTracker getInstance() {
        return INSTANCE;
    }

    /**
     * Resets all per-frame input to a state where nothing can be dragged, then fills it in step by
     * step. Each early return (null client, no window, zero handle) leaves mouseValid and
     * screenOpen false, so trackSlider still clamps positions but never starts a drag. Negative
     * sizes become 0, which makes trackSlider return its inactive result.
     */
    public void startTracking(class_310 mc, RenderHelper widget, int maxWidth, int maxHeight) {
        // Fails fast on a null widget, with message text from widgetNullMessage.
        this.widget = Objects.requireNonNull(widget, widgetNullMessage(""));
        this.width = Math.max(0, maxWidth);
        this.height = Math.max(0, maxHeight);
        this.active = true;
        this.mouseValid = false;
        this.mouseDown = false;
        this.screenOpen = false;
        this.mouseX = 0.0F;
        this.mouseY = 0.0F;

        if (mc == null) {
            return;
        }

        // screenOpen is true only when field_1755 holds a class_408; dragging is allowed only
        // then.
        this.screenOpen = mc.field_1755 instanceof class_408;

        class_1041 window = mc.method_22683();
        if (window == null) {
            return;
        }

        long handle = window.method_4490();
        if (handle == 0L) {
            return;
        }

        double[] px = new double[1];
        double[] py = new double[1];
        // GLFW fills the one-element arrays with the cursor position in window coordinates.
        GLFW.glfwGetCursorPos(handle, px, py);
        double rawX = px[0];
        double rawY = py[0];

        // Both checks are needed: a finite double can still overflow to infinity when narrowed to
        // float, for example 1e300.
        if (Double.isFinite(rawX) && Double.isFinite(rawY)) {
            float candidateX = (float) rawX;
            float candidateY = (float) rawY;
            if (Float.isFinite(candidateX) && Float.isFinite(candidateY)) {
                this.mouseX = candidateX;
                this.mouseY = candidateY;
                this.mouseValid = true;
            }
        }

        // Button 0 is polled only when the position is usable and the screen is open; GLFW reports
        // 1 when it is pressed.
        if (this.mouseValid && this.screenOpen) {
            this.mouseDown = GLFW.glfwGetMouseButton(handle, 0) == 1;
        }
    }

    /**
     * Ends the frame; after this, trackSlider throws IllegalStateException until the next
     * startTracking, while saved positions and per-element state are kept.
     */
    public void stopTracking() {
        this.active = false;
        this.widget = null;
        this.mouseValid = false;
        this.mouseDown = false;
        this.screenOpen = false;
        this.width = 0;
        this.height = 0;
    }

    /**
     * Per-element step, called once per frame for each id between startTracking and stopTracking.
     * Here maxX and maxY act as the element's size: they bound the hit test and shrink the range
     * the element may move in. The width and height parameters serve as the fallback position when
     * nothing is saved for the id.
     */
    public DragResult trackSlider(String id, float width, float height, float maxX, float maxY) {
        requireActive();
        Objects.requireNonNull(id, keyNullMessage(""));

        // Non-finite input, a non-positive size or an empty tracking area drops the element's
        // state with its spring snapped to 1. It then returns the given width and height as the
        // position, not dragging and not changed, so finishDrag has nothing to pop.
        if (!Float.isFinite(width) || !Float.isFinite(height) || !Float.isFinite(maxX) || !Float.isFinite(maxY)
                || maxX <= 0.0F || maxY <= 0.0F || this.width <= 0 || this.height <= 0) {
            snapSpring(sliderStates.remove(id));

            return new DragResult(id, width, height, maxX, maxY, false, false);
        }

        // Saved positions use the trimmed id while sliderStates uses the raw one; a blank id never
        // reads or writes a saved position.
        String storageKey = normalizeKey(id);
        ScaledPoint saved = storageKey == null ? null : savedPositions.get(storageKey);
        SliderState state = sliderStates.computeIfAbsent(id, ignored -> new SliderState());

        // Recorded before this frame's update so that a release can be detected below and stored.
        boolean wasDragging = state.dragging;
        boolean mouseCaptured = mouseValid && screenOpen;

        // Example: area 800 wide, element 100 wide, saved fraction 0.5 gives 400, which lies
        // inside the allowed range [0, 700].
        float currentX = clampX(saved, width, maxX);
        float currentY = clampY(saved, height, maxY);

        // While not dragging, the saved or fallback position is applied again each frame, so it
        // follows loadPositions and changes in area size.
        if (!state.dragging) {
            state.currentX = currentX;
            state.currentY = currentY;
        }

        // A drag starts only on a frame where the button is down and the cursor lies inside the
        // element's rectangle at its current spot; the grab offset keeps the cursor on the same
        // point of the element. Any frame without a pressed, captured button ends the drag.
        if (mouseDown && mouseCaptured) {
            if (!state.dragging && pointInRect(mouseX, mouseY, currentX, currentY, maxX, maxY)) {
                state.dragging = true;
                state.grabOffsetX = mouseX - currentX;
                state.grabOffsetY = mouseY - currentY;
            }
        } else {
            state.dragging = false;
        }

        float maxOffsetX = Math.max(0.0F, this.width - maxX);
        float maxOffsetY = Math.max(0.0F, this.height - maxY);
        boolean dragging = state.dragging && mouseDown && mouseCaptured;
        float outputX;
        float outputY;

        // Example: grabbing at x 430 on an element at 400 gives offset 30; when the cursor moves
        // to 900 it asks for 870, which clamps to 700 on an 800-wide area with a 100-wide element.
        if (dragging) {
            float desiredX = mouseX - state.grabOffsetX;
            float desiredY = mouseY - state.grabOffsetY;

            outputX = clampValue(desiredX, zeroOffset, maxOffsetX);
            outputY = clampValue(desiredY, zeroOffset, maxOffsetY);
            state.currentX = outputX;
            state.currentY = outputY;
        } else {
            float storedX = state.currentX;
            float storedY = state.currentY;

            // Clamping the held position again keeps it inside the area if the area shrank since
            // the last frame.
            outputX = clampValue(storedX, zeroOffset, maxOffsetX);
            outputY = clampValue(storedY, zeroOffset, maxOffsetY);
            state.currentX = outputX;
            state.currentY = outputY;
            state.dragging = false;
        }

        // Only the frame that ends a drag saves the spot; for example, 700 of 800 is stored as
        // 0.875.
        if (wasDragging && !dragging) {
            storePosition(storageKey, outputX, outputY);
        }

        // The spring eases toward 0.65 while dragging and back to 1.0 afterwards; its value is
        // clamped to [0, 1] before use.
        float targetScale = dragging ? activeScale : idleScale;
        state.spring.setTarget(targetScale);

        float currentScale = clampUnit(state.spring.getValue());
        boolean changed = false;

        // When needsUpdate holds, the scale is pushed onto the widget and changed is set, so the
        // caller must pass this result to finishDrag for the matching popScale to run.
        if (needsUpdate(state, currentScale, targetScale, dragging)) {
            widget.scale(currentScale);
            changed = true;
        }

        return new DragResult(id, outputX, outputY, maxX, maxY, dragging, changed);
    }

    /**
     * Call this with each result from trackSlider: it undoes the widget scale pushed there and,
     * once a released element's spring is back at 1, drops its state so idle elements keep no
     * entry. A null result is ignored.
     */
    public void finishDrag(DragResult result) {
        if (result == null) {
            return;
        }

        // widget is null if stopTracking ran in between; then no pop is done.
        if (result.isChanged() && widget != null) {
            widget.popScale();
        }

        if (!result.isDragging()) {
            SliderState state = sliderStates.get(result.getKey());
            if (state == null) {
                sliderStates.remove(result.getKey());
                return;
            }

            // While the spring is still easing back to 1, the state is kept so later frames keep
            // animating it.
            if (isSettled(state)) {
                snapSpring(sliderStates.remove(result.getKey()));
            }
        }
    }

    /**
     * Replaces all saved positions with a copy of the given map. Per-element state is dropped
     * first with springs snapped to 1, so a drag in progress ends without being stored. Entries
     * with blank keys or null values are skipped, keys are trimmed, and ScaledPoint clamps the
     * fractions into [0, 1].
     */
    public void loadPositions(Map<String, ScaledPoint> positions) {
        clearStates();
        sliderStates.clear();
        savedPositions.clear();

        if (positions == null || positions.isEmpty()) {
            return;
        }

        for (Map.Entry<String, ScaledPoint> entry : positions.entrySet()) {
            String key = normalizeKey(entry.getKey());
            ScaledPoint value = entry.getValue();
            if (key == null || value == null) {
                continue;
            }

            // Rebuilding the point runs its finiteness check again; a rejected value is skipped
            // rather than failing the whole load.
            try {
                savedPositions.put(key, new ScaledPoint(value.getNormalizedX(), value.getNormalizedY()));
            } catch (IllegalArgumentException ignored) {
            }
        }
    }

    /**
     * Returns a read-only snapshot ordered by key without regard to case, or an empty immutable
     * map when nothing is saved; later drags do not change a map already returned.
     */
    public Map<String, ScaledPoint> getSavedPositions() {
        if (savedPositions.isEmpty()) {
            return Map.of();
        }

        List<String> keys = new ArrayList<>(savedPositions.keySet());
        keys.sort(String.CASE_INSENSITIVE_ORDER);

        Map<String, ScaledPoint> ordered = new LinkedHashMap<>();
        for (String key : keys) {
            ScaledPoint point = savedPositions.get(key);
            // A key can vanish between reading keySet and calling get, since savedPositions is a
            // concurrent map; such keys are left out.
            if (point != null) {
                ordered.put(key, point);
            }
        }

        return Collections.unmodifiableMap(ordered);
    }

    /**
     * Guards trackSlider: calling it outside a startTracking and stopTracking pair throws
     * IllegalStateException with text from stateMessage.
     */
    private void requireActive() {
        if (!active || widget == null) {
            throw new IllegalStateException(stateMessage(""));
        }
    }

    /**
     * Without a saved point, or with an empty area, the caller's fallback is returned unclamped,
     * and trackSlider clamps it later. Otherwise the fraction is scaled by the area width and kept
     * inside [0, width - maxX].
     */
    private float clampX(ScaledPoint saved, float width, float maxX) {
        if (saved == null || this.width <= 0) {
            return width;
        }

        float maxOffset = Math.max(0.0F, this.width - maxX);
        return clampValue(saved.getNormalizedX() * this.width, zeroOffset, maxOffset);
    }

    private float clampY(ScaledPoint saved, float height, float maxY) {
        if (saved == null || this.height <= 0) {
            return height;
        }

        float maxOffset = Math.max(0.0F, this.height - maxY);
        return clampValue(saved.getNormalizedY() * this.height, zeroOffset, maxOffset);
    }

    /**
     * Converts a pixel offset back to fractions of the area. It writes only when the position
     * moved beyond positionEpsilon, then asks the global configManager to save; any exception from
     * saving is swallowed so the drag still completes.
     */
    private void storePosition(String key, float left, float top) {
        if (width <= 0 || height <= 0 || key == null) {
            return;
        }

        // Example: left 700 in an 800-wide area gives 0.875; against a stored 0.8752 the
        // difference is 0.0002, so nothing is written.
        float normalizedX = left / width;
        float normalizedY = top / height;
        if (!Float.isFinite(normalizedX) || !Float.isFinite(normalizedY)) {
            return;
        }

        ScaledPoint point;
        try {
            point = new ScaledPoint(normalizedX, normalizedY);
        } catch (IllegalArgumentException ignored) {
            return;
        }

        ScaledPoint existing = savedPositions.get(key);
        if (!samePosition(existing, point)) {
            savedPositions.put(key, point);
            try {
                if (Rubidium.get != null && Rubidium.get.configManager != null) {
                    Rubidium.get.configManager.save();
                }
            } catch (Exception ignored) {}
        }
    }

    /**
     * Two nulls count as the same and one null never matches, so the first release of an element
     * always stores its position.
     */
    private static boolean samePosition(ScaledPoint a, ScaledPoint b) {
        if (a == b) {
            return true;
        }

        return a != null && b != null
                && Math.abs(a.getNormalizedX() - b.getNormalizedX()) <= positionEpsilon
                && Math.abs(a.getNormalizedY() - b.getNormalizedY()) <= positionEpsilon;
    }

    private static boolean nearlyEqual(float value, float target, float tolerance) {
        return Math.abs(value - target) <= tolerance;
    }

    /**
     * Builds each element's own scale spring from the shared parameters and constants, with
     * smoothstep easing.
     */
    private static SpringInterpolator createSpring() {
        SpringInterpolator spring = new SpringInterpolator(FrameTimer.getInstance(), MouseSliderTracker.spring, unitScale, zeroOffset, unitScale, epsilon, positionEpsilon);
        spring.setEasing(Easings.EASE_IN_OUT_SMOOTHSTEP);
        return spring;
    }

    /**
     * Decides whether the widget scale must be applied this frame: always while dragging, whenever
     * the scale or its target is below 0.999, and while the spring has not settled. At rest at 1
     * the push is skipped, so finishDrag has nothing to pop.
     */
    private static boolean needsUpdate(SliderState state, float currentScale, float targetScale, boolean dragging) {
        if (state == null) {
            return false;
        }

        if (dragging) {
            return true;
        }

        if (currentScale < 0.999F) {
            return true;
        }

        if (targetScale < 0.999F) {
            return true;
        }

        return !state.spring.isSettled();
    }

    /**
     * An element counts as settled when both the spring's current value and its target are within
     * 0.0005 of 1 and the spring reports itself settled; a null state counts as settled.
     */
    private boolean isSettled(SliderState state) {
        if (state == null) {
            return true;
        }

        float position = state.spring.getCurrent();
        float progress = state.spring.getTarget();

        boolean nearTarget = nearlyEqual(position, unitScale, epsilon) && nearlyEqual(progress, unitScale, epsilon);
        return nearTarget && state.spring.isSettled();
    }

    /**
     * Snaps every spring to 1 without removing entries; loadPositions clears the map afterwards.
     */
    private void clearStates() {
        if (sliderStates.isEmpty()) {
            return;
        }

        for (SliderState state : sliderStates.values()) {
            snapSpring(state);
        }
    }

    private void snapSpring(SliderState state) {
        if (state != null) {
            state.spring.snapTo(unitScale);
        }
    }

    /**
     * Inclusive on all edges, so a cursor exactly on the right or bottom border still grabs the
     * element.
     */
    private static boolean pointInRect(float pointX, float pointY, float left, float top, float width, float height) {
        return pointX >= left && pointX <= left + width && pointY >= top && pointY <= top + height;
    }

    /**
     * The callers in this class pass 0 as min and a max of at least 0, so the range is never
     * inverted.
     */
    private static float clampValue(float value, float min, float max) {
        if (value < min) {
            return min;
        }

        if (value > max) {
            return max;
        }

        return value;
    }

    /**
     * Used for both spring scales and normalized coordinates. NaN is returned as is, since both
     * comparisons fail; ScaledPoint rejects non-finite values before calling this.
     */
    private static float clampUnit(float value) {
        if (value < 0.0F) {
            return 0.0F;
        }

        if (value > unitScale) {
            return unitScale;
        }

        return value;
    }

    /**
     * Trims the id and maps null or blank ids to null, which callers treat as "do not persist".
     */
    private static String normalizeKey(String id) {
        if (id == null) {
            return null;
        }

        String trimmed = id.trim();
        return trimmed.isEmpty() ? null : trimmed;
    }

    /**
     * Passes its argument, the first cipherKeys entry and a value mixed from StringCipher.seed()
     * to StringCipher.decodeString; unscrambleHandle looks up a String-to-String method in this
     * class by name for the call sites.
     */
    private static String うはへらがぼごばむらがてさきを(String str) {
        int k = 0xF7BEC78 ^ StringCipher.seed() ^ 0x26c99a3a;
        return StringCipher.decodeString(str, cipherKeys[0], k);
    }

    /**
     * Produces the message for a null widget. On first use it links a call site in slot 0 by
     * running the bootstrap handle with this class's lookup, a fixed name, the String-to-String
     * type and the handle from unscrambleHandle. Later calls reuse the cached site and invoke its
     * target on the argument.
     */
    private static String widgetNullMessage(String str) {
        CallSite cs;
        MethodHandle bootstrap;
        CallSiteCache cell = CallSiteCache.cells.get(0);

        if (cell == null) {
            try {
                bootstrap = bootstrapHandle();
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                MethodType stringToStringType = stringToStringType();
                MethodHandle unscrambleHandle = unscrambleHandle();

                cell = CallSiteCache.keep(0, CallSiteCache.site(

                        bootstrap, lookup, "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringToStringType,
                        unscrambleHandle

                ), null);
            } catch (LinkageError error) {
                // Any link failure, including a BootstrapMethodError from site, is cached, so
                // every later call rethrows the same error instead of retrying.
                cell = CallSiteCache.keep(0, null, error);
            }
        }

        try {

            cs = (CallSite) cell.get(); // rethrows a stored LinkageError
            MethodHandle target = cs.getTarget();
            String result = (String) target.invokeExact(str);
            return result;
        } catch (Throwable throwable) {
            // pass rethrows whatever the target threw without wrapping it, checked or not; the
            // throw keyword here only satisfies the compiler.
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Looks up the static bootstrap method on StringDecoder once and caches the handle in slot 1;
     * a reflective failure is turned into the matching LinkageError and cached in its place.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCache cell = CallSiteCache.cells.get(1);

        if (cell == null) {
            try {
                MethodHandle unscrambleHandle = MethodHandles.lookup().findStatic(StringDecoder.class, "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", bootstrapType());
                cell = CallSiteCache.keep(1, unscrambleHandle, null);
            } catch (ReflectiveOperationException failure) {
                cell = CallSiteCache.keep(1, null, CallSiteCache.failure(failure));
            } catch (LinkageError error) {
                cell = CallSiteCache.keep(1, null, error);
            }
        }

        return (MethodHandle) cell.get(); // rethrows a stored LinkageError
    }

    /**
     * The usual call site bootstrap shape: lookup, name and type, plus one extra MethodHandle
     * argument.
     */
    private static MethodType bootstrapType() {
        return MethodType.methodType(
                CallSite.class,
                MethodHandles.Lookup.class, String.class, MethodType.class,
                MethodHandle.class
        );
    }

    private static MethodType stringToStringType() {
        return MethodType.methodType(String.class, String.class);
    }

    /**
     * Same caching as bootstrapHandle, in slot 2, for the String-to-String method of this class
     * that is passed as the bootstrap's extra argument.
     */
    private static MethodHandle unscrambleHandle() {
        CallSiteCache cell = CallSiteCache.cells.get(2);

        if (cell == null) {
            try {
                MethodHandle unscrambleHandle = MethodHandles.lookup().findStatic(MouseSliderTracker.class, "\u3046\u306f\u3078\u3089\u304c\u307c\u3054\u3070\u3080\u3089\u304c\u3066\u3055\u304d\u3092", stringToStringType());
                cell = CallSiteCache.keep(2, unscrambleHandle, null);
            } catch (ReflectiveOperationException failure) {
                cell = CallSiteCache.keep(2, null, CallSiteCache.failure(failure));
            } catch (LinkageError error) {
                cell = CallSiteCache.keep(2, null, error);
            }
        }

        return (MethodHandle) cell.get(); // rethrows a stored LinkageError
    }

    /**
     * Same linking as widgetNullMessage, cached in slot 3, for the message used when trackSlider
     * gets a null id.
     */
    private static String keyNullMessage(String str) {
        CallSite cs;
        MethodHandle bootstrap;
        CallSiteCache cell = CallSiteCache.cells.get(3);

        if (cell == null) {
            try {
                bootstrap = bootstrapHandle();
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                MethodType stringToStringType = stringToStringType();
                MethodHandle unscrambleHandle = unscrambleHandle();

                cell = CallSiteCache.keep(3, CallSiteCache.site(

                        bootstrap, lookup, "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringToStringType,
                        unscrambleHandle

                ), null);
            } catch (LinkageError error) {
                cell = CallSiteCache.keep(3, null, error);
            }
        }

        try {

            cs = (CallSite) cell.get(); // rethrows a stored LinkageError
            MethodHandle target = cs.getTarget();
            String result = (String) target.invokeExact(str);
            return result;
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Same linking, cached in slot 4, for the message thrown by requireActive.
     */
    private static String stateMessage(String str) {
        CallSite cs;
        MethodHandle bootstrap;
        CallSiteCache cell = CallSiteCache.cells.get(4);

        if (cell == null) {
            try {
                bootstrap = bootstrapHandle();
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                MethodType stringToStringType = stringToStringType();
                MethodHandle unscrambleHandle = unscrambleHandle();

                cell = CallSiteCache.keep(4, CallSiteCache.site(

                        bootstrap, lookup, "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringToStringType,
                        unscrambleHandle

                ), null);
            } catch (LinkageError error) {
                cell = CallSiteCache.keep(4, null, error);
            }
        }

        try {

            cs = (CallSite) cell.get(); // rethrows a stored LinkageError
            MethodHandle target = cs.getTarget();
            String result = (String) target.invokeExact(str);
            return result;
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Immutable outcome of one trackSlider call: the element's id, its pixel position, the size it
     * was tracked with, whether it is being dragged, and whether a scale was pushed that
     * finishDrag must pop.
     */
    @Environment(EnvType.CLIENT)
    public static final class DragResult {
        private final String key;
        private final float x;
        private final float y;
        private final float width;
        private final float height;
        private final boolean dragging;
        private final boolean changed;

        private DragResult(String key, float x, float y, float width, float height, boolean dragging, boolean changed) {
            this.key = key;
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
            this.dragging = dragging;
            this.changed = changed;
        }

        public String getKey() {
            return key;
        }

        public float getX() {
            return x;
        }

        public float getY() {
            return y;
        }

        public float getWidth() {
            return width;
        }

        public float getHeight() {
            return height;
        }

        public boolean isDragging() {
            return dragging;
        }

        public boolean isChanged() {
            return changed;
        }
    }

    /**
     * Mutable per-element data kept across frames: the drag flag, the cursor's offset from the
     * element's corner at grab time, the last clamped position and the scale spring.
     */
    @Environment(EnvType.CLIENT)
    private static final class SliderState {
        private boolean dragging;
        private float grabOffsetX;
        private float grabOffsetY;
        private float currentX;
        private float currentY;
        private final SpringInterpolator spring = MouseSliderTracker.createSpring();
    }

    /**
     * Position as fractions of the tracking area. Construction rejects non-finite values with
     * IllegalArgumentException and clamps the rest into [0, 1], so 1.4 becomes 1 and -0.2 becomes
     * 0.
     */
    @Environment(EnvType.CLIENT)
    public static final class ScaledPoint {
        private final float normalizedX;
        private final float normalizedY;

        public ScaledPoint(float normalizedX, float normalizedY) {
            if (!Float.isFinite(normalizedX) || !Float.isFinite(normalizedY)) {
                throw new IllegalArgumentException(finiteMessage(""));
            }

            this.normalizedX = MouseSliderTracker.clampUnit(normalizedX);
            this.normalizedY = MouseSliderTracker.clampUnit(normalizedY);
        }

        public float getNormalizedX() {
            return normalizedX;
        }

        public float getNormalizedY() {
            return normalizedY;
        }

        /**
         * Counterpart of the outer class's String-to-String method, using ScaledPoint's own keys
         * table and seed mix; it is reached through scaledNameHandle.
         */
        private static String unscramble(String str) {
            int k = 0x60490ECA ^ StringCipher.seed() ^ 0x22b83d5b;
            return StringCipher.decodeString(str, keys[0], k);
        }

        /**
         * Builds the message for the finiteness check. It is linked and cached in slot 5 the same
         * way as the outer class's messages, but with this class's lookup and helpers.
         */
        private static String finiteMessage(String str) {
            CallSite cs;
            MethodHandle bootstrap;
            CallSiteCache cell = CallSiteCache.cells.get(5);

            if (cell == null) {
                try {
                    bootstrap = scaledBootstrapHandle();
                    MethodHandles.Lookup lookup = MethodHandles.lookup();
                    MethodType stringToStringType = scaledStringType();
                    MethodHandle unscrambleHandle = scaledNameHandle();

                    cell = CallSiteCache.keep(5, CallSiteCache.site(

                            bootstrap, lookup, "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringToStringType,
                            unscrambleHandle

                    ), null);
                } catch (LinkageError error) {
                    cell = CallSiteCache.keep(5, null, error);
                }
            }

            try {

                cs = (CallSite) cell.get(); // rethrows a stored LinkageError
                MethodHandle target = cs.getTarget();
                String result = (String) target.invokeExact(str);
                return result;
            } catch (Throwable throwable) {
                throw CallSiteCache.pass(throwable);
            }
        }

        /**
         * Slot 6 counterpart of bootstrapHandle, resolved from within ScaledPoint.
         */
        private static MethodHandle scaledBootstrapHandle() {
            CallSiteCache cell = CallSiteCache.cells.get(6);

            if (cell == null) {
                try {
                    MethodHandle unscrambleHandle = MethodHandles.lookup().findStatic(StringDecoder.class, "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", scaledBootstrapType());
                    cell = CallSiteCache.keep(6, unscrambleHandle, null);
                } catch (ReflectiveOperationException failure) {
                    cell = CallSiteCache.keep(6, null, CallSiteCache.failure(failure));
                } catch (LinkageError error) {
                    cell = CallSiteCache.keep(6, null, error);
                }
            }

            return (MethodHandle) cell.get(); // rethrows a stored LinkageError
        }

        private static MethodType scaledBootstrapType() {
            return MethodType.methodType(
                    CallSite.class,
                    MethodHandles.Lookup.class, String.class, MethodType.class,
                    MethodHandle.class
            );
        }

        private static MethodType scaledStringType() {
            return MethodType.methodType(String.class, String.class);
        }

        /**
         * Slot 7 holds the handle to unscramble above, the extra argument for the slot 5 call
         * site.
         */
        private static MethodHandle scaledNameHandle() {
            CallSiteCache cell = CallSiteCache.cells.get(7);

            if (cell == null) {
                try {
                    MethodHandle unscrambleHandle = MethodHandles.lookup().findStatic(ScaledPoint.class, "unscramble", scaledStringType());
                    cell = CallSiteCache.keep(7, unscrambleHandle, null);
                } catch (ReflectiveOperationException failure) {
                    cell = CallSiteCache.keep(7, null, CallSiteCache.failure(failure));
                } catch (LinkageError error) {
                    cell = CallSiteCache.keep(7, null, error);
                }
            }

            return (MethodHandle) cell.get(); // rethrows a stored LinkageError
        }

        /**
         * Values mixed with StringCipher.seed() when the class loads; only the first is read, by
         * unscramble.
         */
        private static int[] keys = {
                (0x5A924C44 ^ StringCipher.seed() ^ 0x732E8543),
                (0x32340C09 ^ StringCipher.seed() ^ 0x4A54B08B),
                (0x8DFCB459 ^ StringCipher.seed() ^ 0x4F4CF4C3),
                (0x0A6C918C ^ StringCipher.seed() ^ 0xB421A8C3)
        };
    }

    /**
     * Eight write-once slots, one for each handle or call site linked in this file; each cell
     * holds either a value or the LinkageError its creation raised.
     */
    private static final class CallSiteCache {
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(8);

        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * Because compareAndSet only replaces null, the first stored cell wins; a thread that
         * loses a race gets the winner's cell back, so all callers share one result per slot.
         */
        static CallSiteCache keep(int i, Object value, LinkageError error) {
            cells.compareAndSet(i, null, new CallSiteCache(value, error));
            return cells.get(i);
        }

        /**
         * Rethrowing the stored error makes a failed link fail the same way on every use.
         */
        Object get() {
            if (error != null) {
                throw error;
            }

            return value;
        }

        /**
         * Runs a bootstrap with args laid out as lookup, name, type, extra; args[2] is the
         * requested MethodType, and the produced site's target must match it exactly. Errors pass
         * through; anything else is wrapped in BootstrapMethodError, which is itself a
         * LinkageError that callers cache.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {

                Object made = bootstrap.invokeWithArguments(args);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (!((CallSite) made).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }

                // On successful construction of the CallSite, return the CallSite itself.
                return made;
            } catch (Error e) {
                // Errors pass through unchanged.
                throw e;
            } catch (Throwable throwable) {
                // Otherwise, wrap the exception in an BootstrapMethodError and throw.
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Variant for bootstraps that return a value instead of a site. It requires at least two
         * parameters with a Lookup first, treats args[2] as the expected Class, and converts the
         * result through an identity handle of that class. A mismatched result therefore fails
         * with a ClassCastException wrapped in BootstrapMethodError.
         */
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (
                        bootstrap.type().parameterCount() < 2 ||
                                bootstrap.type().parameterType(0) != MethodHandles.Lookup.class
                ) {
                    throw new BootstrapMethodError();
                }

                // Pass the bootstrap result through an identity handle of the requested type.
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                // Errors pass through unchanged.
                throw e;
            } catch (Throwable throwable) {
                // Otherwise, wrap the exception in an BootstrapMethodError and throw.
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Maps a reflective lookup failure to a LinkageError. A LinkageError cause is returned as
         * is. Otherwise IllegalAccessException, NoSuchMethodException and NoSuchFieldException map
         * to their Error counterparts and anything else to IncompatibleClassChangeError, with the
         * original cause, or the exception itself, attached.
         */
        static LinkageError failure(ReflectiveOperationException exception) {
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

            error.initCause(exception.getCause() == null ? exception : exception.getCause());
            return error;
        }

        /**
         * The unchecked cast to the type variable lets any Throwable escape without being
         * declared. The method never returns normally; its RuntimeException return type lets
         * callers write throw pass(t).
         */
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }
}
