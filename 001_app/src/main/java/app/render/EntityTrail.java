/*
 * Keeps a timestamped position snapshot for each class_1309 entity named in an incoming class_2663
 * packet whose status is 35, and turns the age of those snapshots into a fade that drives a bloom
 * pass. onPacket appends points. getRecentPoints drops points older than the trail duration
 * setting, while getFade and getPointAlpha map each point's age onto two different curves. render
 * reads getFade and the color setting and passes them to BloomRenderer. The points list is the
 * shared state, and onDisable empties it and releases the renderer's targets. Setting labels come
 * from resolveName methods, which each link one call site lazily through CallSiteCache.
 */
package app.render;

import java.awt.Color;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.minecraft.class_10017;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_2663;
import net.minecraft.class_276;

import unnamed.BootstrapHost;
import unnamed.StringDecoder;

/**
 * Records living entities that receive entity status 35 and renders a fading bloom effect for them.
 */
public class EntityTrail extends Module3 {
    /**
     * Static handle set by the constructor, so the most recently constructed module wins; it stays
     * null until one is built, which findPoint checks for.
     */
    private static EntityTrail instance;
    /**
     * Default is opaque RGB 0/170/255; render divides each channel by 255 before use.
     */
    private final ColorSetting color = this.registerSetting(new ColorSetting(resolveName0(""), resolveName1(""), new Color(0, 170, 255, 255)));
    /**
     * Scale applied by getPointAlpha, default 1.5 in 0 to 6 with step 0.1, so a point's alpha can
     * exceed 1.
     */
    private final NumberSetting alpha = this.registerSetting(new NumberSetting(resolveName2(""), resolveName3(""), 1.5, 0.0, 6.0, 0.1));
    /**
     * Base line width in 0 to 1; render multiplies it by the current fade, so it shrinks as the
     * newest point ages out.
     */
    private final NumberSetting lineWidth = this.registerSetting(new NumberSetting(resolveName4(""), resolveName5(""), 0.9, 0.0, 1.0, 0.05));
    /**
     * Passed unchanged to BloomRenderer as the first float after the framebuffer, range 1 to 8 in
     * half steps.
     */
    private final NumberSetting thickness = this.registerSetting(new NumberSetting(resolveName6(""), resolveName7(""), 2.0, 1.0, 8.0, 0.5));
    /**
     * Lifetime of a point in milliseconds, since every reader compares it against differences of
     * System.currentTimeMillis; the value is truncated to a long before use.
     */
    private final NumberSetting trailDuration = this.registerSetting(new NumberSetting(resolveName8(""), resolveName9(""), 1200.0, 300.0, 4000.0, 100.0));
    /**
     * When false, onPacket skips the entity that is identical to mc.field_1724.
     */
    private final BooleanSetting includeSelf = this.registerSetting(new BooleanSetting(resolveName10(""), resolveName11(""), true));
    /**
     * Appended in arrival order by onPacket and pruned only by getRecentPoints, so it keeps
     * growing while nothing calls that method.
     */
    private final List<TrailPoint> points = new ArrayList<>();

    /**
     * Publishes this object through the static instance so that findPoint can reach the points
     * list without a reference.
     */
    public EntityTrail() {
        super(resolveName12(""), "", ModuleCategory3.VISUAL);
        instance = this;
    }

    public static EntityTrail getInstance() {
        return instance;
    }

    /**
     * Compares by reference, not equals, and returns the first match in insertion order; it yields
     * null when the argument is null, when no module has been built, or when no point matches.
     */
    public static TrailPoint findPoint(class_10017 world) {
        if (world == null || instance == null) {
            return null;
        }
        for (TrailPoint point : instance.points) {
            if (point.world == world) {
                return point;
            }
        }
        return null;
    }

    /**
     * Clearing here means that re-enabling starts with no stale points, so getFade returns 0 and
     * render skips until a new packet arrives.
     */
    @Override
    public void onDisable() {
        this.points.clear();
        BloomRenderer.releaseTargets();
    }

    /**
     * The pattern-binding instanceof both filters the packet type and gives the typed variable
     * that the status check on the same line needs.
     */
    @EventHandler2
    private void onPacket(PacketWrapper event) {
        // Only incoming entity status packets with status 35 are recorded
        if (!event.isReceiving() || !(event.getPacket() instanceof class_2663 packet) || packet.method_11470() != 35 || mc.field_1687 == null) {
            return;
        }
        // mc.field_1687 was null-checked above because it is the argument used to look the entity
        // up; a null or unrelated result fails the next check.
        class_1297 entity = packet.method_11469(mc.field_1687);
        if (!(entity instanceof class_1309 living)) {
            return;
        }
        // The check uses reference identity, so it only excludes the exact object held in
        // mc.field_1724.
        if (!this.includeSelf.getValue() && entity == mc.field_1724) {
            return;
        }
        // Coordinates are copied at receipt time, so the point stays where the event happened even
        // if the entity moves; the entity reference is kept alongside.
        this.points.add(new TrailPoint(System.currentTimeMillis(), living.method_23317(), living.method_23318(), living.method_23321(), living));
    }

    /**
     * Walks the live list once, removing expired points through the iterator to avoid a
     * ConcurrentModificationException and copying survivors into a new list, so callers can't
     * change points through the result.
     */
    public List<TrailPoint> getRecentPoints() {
        long now = System.currentTimeMillis();
        long duration = (long)this.trailDuration.getValue().doubleValue();
        Iterator<TrailPoint> iterator = this.points.iterator();
        List<TrailPoint> recent = new ArrayList<>();
        while (iterator.hasNext()) {
            TrailPoint point = iterator.next();
            // Strict greater-than keeps a point whose age equals the duration; with 1200 ms, a
            // 1200 ms old point survives and a 1201 ms old one is removed.
            if (now - point.time > duration) {
                iterator.remove();
                continue;
            }
            recent.add(point);
        }
        return recent;
    }

    public boolean hasPoints() {
        return !this.points.isEmpty();
    }

    /**
     * Returns early on a null framebuffer or when framebuffer.method_71639() is null, before any
     * setting is read.
     */
    public void render(class_276 framebuffer) {
        if (framebuffer == null || framebuffer.method_71639() == null) {
            return;
        }
        // The 0.01 cutoff skips the bloom call once the newest point has almost faded, for example
        // at 1194 of 1200 ms the fade is about 0.018, and at 1197 ms about 0.009, which is
        // skipped.
        float fade = this.getFade();
        if (fade <= 0.01F) {
            return;
        }
        // The same normalized color is passed twice below, filling both RGBA groups of the bloom
        // call.
        Color trail = this.color.getValue();
        float red = trail.getRed() / 255.0F;
        float green = trail.getGreen() / 255.0F;
        float blue = trail.getBlue() / 255.0F;
        float alpha = trail.getAlpha() / 255.0F;
        // Only thickness and the faded line width vary with settings here; with line width 0.9 and
        // fade 0.595 the value passed is about 0.536.
        BloomRenderer.applyBloom(
            framebuffer,
            this.thickness.getFloatValue(),
            1.0F,
            0.0F,
            this.lineWidth.getFloatValue() * fade,
            false,
            0.0F,
            12.0F,
            0.0F,
            red,
            green,
            blue,
            alpha,
            red,
            green,
            blue,
            alpha
        );
    }

    /**
     * Result is the maximum over all points, so the youngest point decides it; an empty list gives
     * 0, and expired points that have not been pruned add 0 because their curve clamps at 0.
     */
    public float getFade() {
        long now = System.currentTimeMillis();
        long duration = (long)this.trailDuration.getValue().doubleValue();
        float fade = 0.0F;
        for (TrailPoint point : this.points) {
            // A duration of zero or less forces progress 1, which avoids dividing by zero and
            // yields the fully faded value.
            float progress = duration <= 0L ? 1.0F : (float)(now - point.time) / (float)duration;
            // Fully visible for the first 72% of the duration, then fades out linearly
            float pointFade = progress < 0.72F ? 1.0F : Math.max(0.0F, 1.0F - (progress - 0.72F) / 0.28F);
            // Worked case with 1200 ms: at 864 ms progress is 0.72 and the fade is 1; at 1000 ms
            // progress is 0.833, so 1 - 0.113/0.28 gives about 0.595; at 1200 ms it reaches 0.
            fade = Math.max(fade, pointFade);
        }
        return fade;
    }

    /**
     * Unlike getFade this curve rises with age: progress is clamped to 0..1 and eased as
     * 1-(1-p)^2, then scaled by the alpha setting; a null point gives 0.
     */
    public double getPointAlpha(TrailPoint point) {
        if (point == null) {
            return 0.0;
        }
        long duration = (long)this.trailDuration.getValue().doubleValue();
        double progress = Math.max(0.0, Math.min(1.0, duration <= 0L ? 1.0 : (double)(System.currentTimeMillis() - point.time) / duration));
        // Example with alpha 1.5 and duration 1200: at 600 ms p is 0.5, 1-(0.5)^2 is 0.75, result
        // 1.125; at 1200 ms or later it is the full 1.5.
        return this.alpha.getValue().doubleValue() * (1.0 - (1.0 - progress) * (1.0 - progress));
    }

    /**
     * Immutable time and position with public mutable fields beside them; none of visible, scale
     * or world is assigned in this class, so findPoint only matches a world set elsewhere.
     */
    public static final class TrailPoint {
        /**
         * Milliseconds from System.currentTimeMillis at creation; every age computation subtracts
         * it from the current time.
         */
        public final long time;
        public final double x;
        public final double y;
        public final double z;
        public class_1297 entity;
        public boolean visible;
        public float scale;
        public class_10017 world;

        public TrailPoint(long time, double x, double y, double z, class_1297 entity) {
            this.time = time;
            this.x = x;
            this.y = y;
            this.z = z;
            this.entity = entity;
        }

        public double getX() {
            return this.x;
        }

        public double getY() {
            return this.y;
        }

        public double getZ() {
            return this.z;
        }

        public long getTime() {
            return this.time;
        }
    }

    /**
     * Passes the first xorKeys entry and a second key mixed from StringDecoder.mask() to
     * StringDecoder; it is reached only through the method handle built in targetHandle.
     */
    private static String decodeKeyed(String value) {
        return StringDecoder.decodeString(value, xorKeys[0], 0xb022bd1f ^ StringDecoder.mask() ^ 0x57c8f09a);
    }

    /**
     * Per-index cache of linked values: each cell holds either the linked object or the
     * LinkageError raised while linking, so a failure is cached and rethrown on every later use
     * instead of being retried.
     */
    private static final class CallSiteCache {
        /**
         * Fifteen cells: 0 and 3 to 14 hold call sites for resolveName0 to resolveName12, 1 holds
         * the bootstrap handle and 2 holds the decodeKeyed handle.
         */
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(15);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet only fills an empty cell, so when two threads race the first stored entry
         * wins, and both return whatever the cell holds afterwards.
         */
        static CallSiteCache store(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteCache(value, error));
            return cells.get(index);
        }

        /**
         * An entry holds a value or an error; the error takes precedence and is thrown as is.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Runs the bootstrap and checks two things: that the result is a CallSite and that its
         * target type equals args[2], the MethodType the caller will invoke with; Errors pass
         * through and any other throwable is wrapped in BootstrapMethodError.
         */
        static Object bootstrapSite(MethodHandle bootstrap, Object... args) {
            try {
                Object site = bootstrap.invokeWithArguments(args);
                if (!(site instanceof CallSite callSite)) {
                    throw new ClassCastException();
                }
                // Without this check a mismatched target would only fail at the invokeExact call
                // in the resolveName methods.
                if (!callSite.getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return site;
            } catch (Error error) {
                throw error;
            } catch (Throwable cause) {
                throw new BootstrapMethodError(cause);
            }
        }

        /**
         * Not called in this class; it requires a bootstrap whose first parameter is a Lookup and
         * that takes at least two parameters, then passes the result through an identity handle of
         * type args[2], which casts it to that class.
         */
        static Object bootstrapConstant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                Object value = bootstrap.invokeWithArguments(args);
                return MethodHandles.identity((Class<?>)args[2]).invoke(value);
            } catch (Error error) {
                throw error;
            } catch (Throwable cause) {
                throw new BootstrapMethodError(cause);
            }
        }

        /**
         * Keeps an existing LinkageError cause as is; otherwise it picks the most specific error,
         * checked in order so a later match replaces the IncompatibleClassChangeError default.
         */
        static LinkageError toLinkageError(ReflectiveOperationException exception) {
            if (exception.getCause() instanceof LinkageError cause) {
                return cause;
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
            // Uses the original exception as the cause when it has none of its own, so the stack
            // trace is not lost.
            error.initCause(exception.getCause() == null ? exception : exception.getCause());
            return error;
        }

        /**
         * Uses an unchecked generic cast so that checked throwables from invokeExact escape
         * without being declared; the RuntimeException return type exists only so callers can
         * write throw.
         */
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
            throw (T)throwable;
        }
    }

    /**
     * Links its call site on first use from the bootstrap handle, a Lookup, a fixed name, the
     * String-to-String type and the decodeKeyed handle, then calls the site's target with the key;
     * resolveName1 to resolveName12 repeat this with their own cell index.
     */
    private static String resolveName0(String key) {
        CallSiteCache cache = CallSiteCache.cells.get(0);
        if (cache == null) {
            try {
                cache = CallSiteCache.store(0, CallSiteCache.bootstrapSite(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringMethodType(), targetHandle()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.store(0, null, error);
            }
        }
        // The cast and argument type must match stringMethodType() exactly, or invokeExact throws
        // WrongMethodTypeException; that is why bootstrapSite checks the target type.
        try {
            return (String)((CallSite)cache.get()).getTarget().invokeExact(key);
        } catch (Throwable throwable) {
            throw CallSiteCache.rethrow(throwable);
        }
    }

    /**
     * Looks up a static method on BootstrapHost with the bootstrapType signature, caches it in
     * cell 1, and turns lookup failures into LinkageErrors via toLinkageError.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCache cache = CallSiteCache.cells.get(1);
        if (cache == null) {
            try {
                cache = CallSiteCache.store(1, MethodHandles.lookup().findStatic(BootstrapHost.class, "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                cache = CallSiteCache.store(1, null, CallSiteCache.toLinkageError(error));
            } catch (LinkageError error) {
                cache = CallSiteCache.store(1, null, error);
            }
        }
        return (MethodHandle)cache.get();
    }

    /**
     * Standard bootstrap shape: a Lookup, a name and a MethodType, plus one extra MethodHandle
     * argument that receives targetHandle().
     */
    private static MethodType bootstrapType() {
        return MethodType.methodType(CallSite.class, MethodHandles.Lookup.class, String.class, MethodType.class, MethodHandle.class);
    }

    private static MethodType stringMethodType() {
        return MethodType.methodType(String.class, String.class);
    }

    /**
     * Cell 2 caches a handle to decodeKeyed, which is private, so it must be found through this
     * class's own lookup.
     */
    private static MethodHandle targetHandle() {
        CallSiteCache cache = CallSiteCache.cells.get(2);
        if (cache == null) {
            try {
                cache = CallSiteCache.store(2, MethodHandles.lookup().findStatic(EntityTrail.class, "decodeKeyed", stringMethodType()), null);
            } catch (ReflectiveOperationException error) {
                cache = CallSiteCache.store(2, null, CallSiteCache.toLinkageError(error));
            } catch (LinkageError error) {
                cache = CallSiteCache.store(2, null, error);
            }
        }
        return (MethodHandle)cache.get();
    }

    /**
     * Same steps as resolveName0 with cell 3.
     */
    private static String resolveName1(String key) {
        CallSiteCache cache = CallSiteCache.cells.get(3);
        if (cache == null) {
            try {
                cache = CallSiteCache.store(3, CallSiteCache.bootstrapSite(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringMethodType(), targetHandle()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.store(3, null, error);
            }
        }
        try {
            return (String)((CallSite)cache.get()).getTarget().invokeExact(key);
        } catch (Throwable throwable) {
            throw CallSiteCache.rethrow(throwable);
        }
    }

    /**
     * Same steps as resolveName0 with cell 4.
     */
    private static String resolveName2(String key) {
        CallSiteCache cache = CallSiteCache.cells.get(4);
        if (cache == null) {
            try {
                cache = CallSiteCache.store(4, CallSiteCache.bootstrapSite(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringMethodType(), targetHandle()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.store(4, null, error);
            }
        }
        try {
            return (String)((CallSite)cache.get()).getTarget().invokeExact(key);
        } catch (Throwable throwable) {
            throw CallSiteCache.rethrow(throwable);
        }
    }

    private static String resolveName3(String key) {
        CallSiteCache cache = CallSiteCache.cells.get(5);
        if (cache == null) {
            try {
                cache = CallSiteCache.store(5, CallSiteCache.bootstrapSite(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringMethodType(), targetHandle()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.store(5, null, error);
            }
        }
        try {
            return (String)((CallSite)cache.get()).getTarget().invokeExact(key);
        } catch (Throwable throwable) {
            throw CallSiteCache.rethrow(throwable);
        }
    }

    private static String resolveName4(String key) {
        CallSiteCache cache = CallSiteCache.cells.get(6);
        if (cache == null) {
            try {
                cache = CallSiteCache.store(6, CallSiteCache.bootstrapSite(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringMethodType(), targetHandle()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.store(6, null, error);
            }
        }
        try {
            return (String)((CallSite)cache.get()).getTarget().invokeExact(key);
        } catch (Throwable throwable) {
            throw CallSiteCache.rethrow(throwable);
        }
    }

    private static String resolveName5(String key) {
        CallSiteCache cache = CallSiteCache.cells.get(7);
        if (cache == null) {
            try {
                cache = CallSiteCache.store(7, CallSiteCache.bootstrapSite(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringMethodType(), targetHandle()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.store(7, null, error);
            }
        }
        try {
            return (String)((CallSite)cache.get()).getTarget().invokeExact(key);
        } catch (Throwable throwable) {
            throw CallSiteCache.rethrow(throwable);
        }
    }

    private static String resolveName6(String key) {
        CallSiteCache cache = CallSiteCache.cells.get(8);
        if (cache == null) {
            try {
                cache = CallSiteCache.store(8, CallSiteCache.bootstrapSite(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringMethodType(), targetHandle()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.store(8, null, error);
            }
        }
        try {
            return (String)((CallSite)cache.get()).getTarget().invokeExact(key);
        } catch (Throwable throwable) {
            throw CallSiteCache.rethrow(throwable);
        }
    }

    private static String resolveName7(String key) {
        CallSiteCache cache = CallSiteCache.cells.get(9);
        if (cache == null) {
            try {
                cache = CallSiteCache.store(9, CallSiteCache.bootstrapSite(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringMethodType(), targetHandle()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.store(9, null, error);
            }
        }
        try {
            return (String)((CallSite)cache.get()).getTarget().invokeExact(key);
        } catch (Throwable throwable) {
            throw CallSiteCache.rethrow(throwable);
        }
    }

    private static String resolveName8(String key) {
        CallSiteCache cache = CallSiteCache.cells.get(10);
        if (cache == null) {
            try {
                cache = CallSiteCache.store(10, CallSiteCache.bootstrapSite(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringMethodType(), targetHandle()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.store(10, null, error);
            }
        }
        try {
            return (String)((CallSite)cache.get()).getTarget().invokeExact(key);
        } catch (Throwable throwable) {
            throw CallSiteCache.rethrow(throwable);
        }
    }

    private static String resolveName9(String key) {
        CallSiteCache cache = CallSiteCache.cells.get(11);
        if (cache == null) {
            try {
                cache = CallSiteCache.store(11, CallSiteCache.bootstrapSite(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringMethodType(), targetHandle()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.store(11, null, error);
            }
        }
        try {
            return (String)((CallSite)cache.get()).getTarget().invokeExact(key);
        } catch (Throwable throwable) {
            throw CallSiteCache.rethrow(throwable);
        }
    }

    private static String resolveName10(String key) {
        CallSiteCache cache = CallSiteCache.cells.get(12);
        if (cache == null) {
            try {
                cache = CallSiteCache.store(12, CallSiteCache.bootstrapSite(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringMethodType(), targetHandle()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.store(12, null, error);
            }
        }
        try {
            return (String)((CallSite)cache.get()).getTarget().invokeExact(key);
        } catch (Throwable throwable) {
            throw CallSiteCache.rethrow(throwable);
        }
    }

    private static String resolveName11(String key) {
        CallSiteCache cache = CallSiteCache.cells.get(13);
        if (cache == null) {
            try {
                cache = CallSiteCache.store(13, CallSiteCache.bootstrapSite(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringMethodType(), targetHandle()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.store(13, null, error);
            }
        }
        try {
            return (String)((CallSite)cache.get()).getTarget().invokeExact(key);
        } catch (Throwable throwable) {
            throw CallSiteCache.rethrow(throwable);
        }
    }

    /**
     * Used by the constructor for the module name, so a linking failure here would surface while
     * the module is being built.
     */
    private static String resolveName12(String key) {
        CallSiteCache cache = CallSiteCache.cells.get(14);
        if (cache == null) {
            try {
                cache = CallSiteCache.store(14, CallSiteCache.bootstrapSite(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringMethodType(), targetHandle()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.store(14, null, error);
            }
        }
        try {
            return (String)((CallSite)cache.get()).getTarget().invokeExact(key);
        } catch (Throwable throwable) {
            throw CallSiteCache.rethrow(throwable);
        }
    }

    /**
     * Each entry is mixed from two constants and StringDecoder.mask() during static
     * initialization; only index 0 is read, by decodeKeyed, and it is set before any instance
     * exists because static initializers finish before the constructor runs.
     */
    private static int[] xorKeys = {
        0x22090a94 ^ StringDecoder.mask() ^ 0xea6b264c,
        0xec830d6 ^ StringDecoder.mask() ^ 0xa7eaef3,
        0x149a0569 ^ StringDecoder.mask() ^ 0x206f2486,
        0xd6842758 ^ StringDecoder.mask() ^ 0x73653933
    };
}
