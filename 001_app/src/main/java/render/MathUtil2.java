/*
 * Collects static helpers for a rendering client: random values in swapped-safe ranges, clamping,
 * hit testing, linear interpolation, interpolation by the client's partial tick, a sensitivity
 * curve, fade setup and key-name formatting. The key-name path runs getKeyName through thirteen
 * private string providers. Each provider binds a call site once through BootstrapHost, caches it
 * in CallSiteCell.cells at its own index and then invokes it on its argument. The position helpers
 * share partialTicks, which reads the running client's tick counter and falls back to 1.0 when
 * there is none.
 */
package render;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.ThreadLocalRandom;
import java.util.concurrent.atomic.AtomicReferenceArray;

import app.render.Direction;
import app.render.KeyBinding;
import app.render.Smoother;
import net.minecraft.class_1297;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_3532;

import unnamed.BootstrapHost;
import unnamed.StringDecoder;

/**
 * Helper para cálculos matemáticos e randomização.
 */
public final class MathUtil2 {
    public static final double TWO_PI = Math.PI * 2.0;

    /**
     * Built at class initialization from StringDecoder.key(), and decode reads KEYS[0] as its
     * first key.
     */
    private static int[] KEYS = {
            StringDecoder.key() ^ 0x64ced6c6 ^ 0xba2a34c2,
            StringDecoder.key() ^ 0xc556db3c ^ 0x982c72d,
            StringDecoder.key() ^ 0x5b8d1bc2 ^ 0xef620aa3,
            StringDecoder.key() ^ 0x40d0addb ^ 0xc69f50f7
    };

    private MathUtil2() { }

    /**
     * Both bounds are inclusive, and reversed bounds are swapped first, so randomInt(5, 2) becomes
     * nextInt(2, 6) and yields 2 through 5. With max equal to Integer.MAX_VALUE, max + 1 overflows
     * to Integer.MIN_VALUE, and nextInt then throws IllegalArgumentException.
     */
    public static int randomInt(int min, int max) {
        // Equal bounds return at once without touching the random source.
        if (min == max) {
            return min;
        }

        if (min > max) {
            int t = min;
            min = max;
            max = t;
        }

        return ThreadLocalRandom.current().nextInt(min, max + 1);
    }

    public static float randomFloat(float min, float max) {
        return (float) randomDouble(min, max);
    }

    /**
     * The result lies in the half-open range [min, max) after any swap, so randomDouble(3, 1)
     * draws from [1, 3).
     */
    public static double randomDouble(double min, double max) {
        if (min == max) {
            return min;
        }

        if (min > max) {
            double t = min;
            min = max;
            max = t;
        }

        return ThreadLocalRandom.current().nextDouble(min, max);
    }

    /**
     * Yields 0.0 when the client or field_1690 is missing. Otherwise it maps the option value v to
     * (0.6v + 0.2) cubed times 1.2. For example, v = 0.5 gives 0.5, then 0.125, then 0.15.
     */
    public static double getSensitivityFactor() {
        class_310 client = class_310.method_1551();
        if (client == null || client.field_1690 == null) {
            return 0.0D;
        }

        double s = client.field_1690.method_42495().method_41753() * 0.6D + 0.2D;
        return (s * s * s) * 1.2D;
    }

    /**
     * Only the lower bound is tested before Math.min, so reversed bounds give odd results:
     * clamp(5, 10, 0) returns 0 and clamp(-1, 10, 0) returns 10. A NaN value fails the first test
     * and comes back as NaN.
     */
    public static float clamp(float value, float min, float max) {
        if (value < min) {
            return min;
        }
        return Math.min(value, max);
    }

    /**
     * All four edges are inclusive. With x = 10 and width = 20, any mouseX from 10 through 30
     * passes the horizontal test.
     */
    public static boolean isPointInRect(double mouseX, double mouseY, float x, float y, float width, float height) {
        return mouseX >= x && mouseX <= x + width && mouseY >= y && mouseY <= y + height;
    }

    /**
     * The timer's start is moved hold + 1 milliseconds into the past, so more than hold
     * milliseconds have already passed on it when the fade is returned.
     */
    public static Smoother createFade(int hold, Direction startDir) {
        Smoother fade = new Smoother(hold, 1.0D);
        fade.setDirection(startDir);
        fade.timer.setStartTime(System.currentTimeMillis() - hold - 1);
        return fade;
    }

    /**
     * A null or unbound binding yields unboundText(""). Otherwise the display name goes through
     * six replace passes in order from first to sixth, and each pass works on the output of the
     * one before it. Every search and replacement string comes from its provider called with an
     * empty argument.
     */
    public static String getKeyName(KeyBinding keyBinding) {
        return keyBinding != null && keyBinding.isBound()
                ? keyBinding.getDisplayName().replace(firstSearch(""), firstReplacement(""))
                .replace(secondSearch(""), secondReplacement(""))
                .replace(thirdSearch(""), thirdReplacement(""))
                .replace(fourthSearch(""), fourthReplacement(""))
                .replace(fifthSearch(""), fifthReplacement(""))
                .replace(sixthSearch(""), sixthReplacement(""))
                : unboundText("");
    }

    /**
     * A delta of 0 returns start and a delta of 1 returns end; other values scale the gap. For
     * example, lerpFloat(2, 6, 0.25) = 2 + 4 * 0.25 = 3.
     */
    public static float lerpFloat(float start, float end, float delta) {
        return start + (end - start) * delta;
    }

    public static double lerpDouble(double start, double end, double delta) {
        return start + (end - start) * delta;
    }

    /**
     * Passes partialTicks() as the delta together with start and end to class_3532.method_16439.
     * When no client is running, the delta is 1.0F.
     */
    public static float lerpFloatByTicks(float start, float end) {
        return class_3532.method_16439(partialTicks(), start, end);
    }

    public static double lerpDoubleByTicks(double start, double end) {
        return class_3532.method_16436(partialTicks(), start, end);
    }

    /**
     * Combines a and b one component at a time through lerpDoubleByTicks, using field_1352,
     * field_1351 and field_1350 in that order. The result depends on the current partial tick, not
     * on a random source. A null argument yields class_243.field_1353.
     */
    public static class_243 randomBetween(class_243 a, class_243 b) {
        if (a == null || b == null) {
            return class_243.field_1353;
        }

        return new class_243(lerpDoubleByTicks(a.field_1352, b.field_1352), lerpDoubleByTicks(a.field_1351, b.field_1351), lerpDoubleByTicks(a.field_1350, b.field_1350));
    }

    /**
     * Pairs field_6014, field_6036 and field_5969 with method_23317, method_23318 and method_23321
     * respectively, and interpolates each pair by partial tick.
     */
    public static class_243 entityPos(class_1297 entity) {
        if (entity == null) {
            return class_243.field_1353;
        }

        return new class_243(lerpDoubleByTicks(entity.field_6014, entity.method_23317()), lerpDoubleByTicks(entity.field_6036, entity.method_23318()), lerpDoubleByTicks(entity.field_5969, entity.method_23321()));
    }

    /**
     * Returns 1.0F when the client or its tick counter is null; otherwise it returns the counter's
     * method_60637(false).
     */
    private static float partialTicks() {
        class_310 client = class_310.method_1551();
        return client == null || client.method_61966() == null ? 1.0F : client.method_61966().method_60637(false);
    }

    /**
     * Passes s to StringDecoder.decodeString with KEYS[0] and a second key derived from
     * StringDecoder.key(). It is reached only through the handle that stringCaller finds by the
     * name "decode" with type String(String), so renaming it or changing its signature breaks that
     * lookup.
     */
    private static String decode(String s) {
        return StringDecoder.decodeString(s, KEYS[0], StringDecoder.key() ^ 0x14acf64c ^ 0xf39f239f);
    }
    /**
     * Reads cell 0, and on a miss runs the bootstrap with the BootstrapHost handle, a lookup, a
     * name, the String(String) type and the decode handle. A LinkageError is cached as a failing
     * cell, so later calls rethrow that same error instead of retrying. invokeExact needs the
     * target to have exactly the type String(String), which bootstrap verifies. Any other
     * throwable passes out unchanged through rethrow.
     */
    private static String sixthSearch(String s) { CallSiteCell cell = CallSiteCell.cells.get(0); if (cell == null) { try { cell = CallSiteCell.keep(0, CallSiteCell.bootstrap(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), stringCaller()), null); } catch (LinkageError error) { cell = CallSiteCell.keep(0, null, error); } } try { return (String) ((CallSite) cell.get()).getTarget().invokeExact(s); } catch (Throwable throwable) { throw CallSiteCell.rethrow(throwable); } }
    /**
     * Cell 1 holds the BootstrapHost method found by name and bootstrapType. A reflective failure
     * is mapped to a LinkageError by failure and cached like any other error.
     */
    private static MethodHandle bootstrapHandle() { CallSiteCell cell = CallSiteCell.cells.get(1); if (cell == null) { try { cell = CallSiteCell.keep(1, MethodHandles.lookup().findStatic(BootstrapHost.class, "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", bootstrapType()), null); } catch (ReflectiveOperationException exception) { cell = CallSiteCell.keep(1, null, CallSiteCell.failure(exception)); } catch (LinkageError error) { cell = CallSiteCell.keep(1, null, error); } } return (MethodHandle) cell.get(); }
    /**
     * Its parameters match the arguments that bootstrap supplies: the lookup, the name, the
     * MethodType checked as args[2], and the decode handle.
     */
    private static MethodType bootstrapType() { return MethodType.methodType(CallSite.class, MethodHandles.Lookup.class, String.class, MethodType.class, MethodHandle.class); }
    private static MethodType stringType() { return MethodType.methodType(String.class, String.class); }
    /**
     * Cell 2 caches the handle to decode that every provider passes to the bootstrap method.
     */
    private static MethodHandle stringCaller() { CallSiteCell m = CallSiteCell.cells.get(2); if (m == null) { try { m = CallSiteCell.keep(2, MethodHandles.lookup().findStatic(MathUtil2.class, "decode", stringType()), null); } catch (ReflectiveOperationException exception) { m = CallSiteCell.keep(2, null, CallSiteCell.failure(exception)); } catch (LinkageError error) { m = CallSiteCell.keep(2, null, error); } } return (MethodHandle) m.get(); }
    /**
     * Follows the same pattern as sixthSearch, at cell 3. Each provider owns a distinct index, so
     * sharing an index would hand one provider another's cached call site.
     */
    private static String sixthReplacement(String s) { CallSiteCell cell = CallSiteCell.cells.get(3); if (cell == null) { try { cell = CallSiteCell.keep(3, CallSiteCell.bootstrap(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), stringCaller()), null); } catch (LinkageError error) { cell = CallSiteCell.keep(3, null, error); } } try { return (String) ((CallSite) cell.get()).getTarget().invokeExact(s); } catch (Throwable throwable) { throw CallSiteCell.rethrow(throwable); } }
    private static String fifthSearch(String s) { CallSiteCell cell = CallSiteCell.cells.get(4); if (cell == null) { try { cell = CallSiteCell.keep(4, CallSiteCell.bootstrap(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), stringCaller()), null); } catch (LinkageError error) { cell = CallSiteCell.keep(4, null, error); } } try { return (String) ((CallSite) cell.get()).getTarget().invokeExact(s); } catch (Throwable throwable) { throw CallSiteCell.rethrow(throwable); } }
    private static String fifthReplacement(String s) { CallSiteCell cell = CallSiteCell.cells.get(5); if (cell == null) { try { cell = CallSiteCell.keep(5, CallSiteCell.bootstrap(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), stringCaller()), null); } catch (LinkageError error) { cell = CallSiteCell.keep(5, null, error); } } try { return (String) ((CallSite) cell.get()).getTarget().invokeExact(s); } catch (Throwable throwable) { throw CallSiteCell.rethrow(throwable); } }
    private static String fourthSearch(String s) { CallSiteCell cell = CallSiteCell.cells.get(6); if (cell == null) { try { cell = CallSiteCell.keep(6, CallSiteCell.bootstrap(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), stringCaller()), null); } catch (LinkageError error) { cell = CallSiteCell.keep(6, null, error); } } try { return (String) ((CallSite) cell.get()).getTarget().invokeExact(s); } catch (Throwable throwable) { throw CallSiteCell.rethrow(throwable); } }
    private static String fourthReplacement(String s) { CallSiteCell cell = CallSiteCell.cells.get(7); if (cell == null) { try { cell = CallSiteCell.keep(7, CallSiteCell.bootstrap(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), stringCaller()), null); } catch (LinkageError error) { cell = CallSiteCell.keep(7, null, error); } } try { return (String) ((CallSite) cell.get()).getTarget().invokeExact(s); } catch (Throwable throwable) { throw CallSiteCell.rethrow(throwable); } }
    private static String thirdSearch(String s) { CallSiteCell cell = CallSiteCell.cells.get(8); if (cell == null) { try { cell = CallSiteCell.keep(8, CallSiteCell.bootstrap(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), stringCaller()), null); } catch (LinkageError error) { cell = CallSiteCell.keep(8, null, error); } } try { return (String) ((CallSite) cell.get()).getTarget().invokeExact(s); } catch (Throwable throwable) { throw CallSiteCell.rethrow(throwable); } }
    private static String thirdReplacement(String s) { CallSiteCell cell = CallSiteCell.cells.get(9); if (cell == null) { try { cell = CallSiteCell.keep(9, CallSiteCell.bootstrap(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), stringCaller()), null); } catch (LinkageError error) { cell = CallSiteCell.keep(9, null, error); } } try { return (String) ((CallSite) cell.get()).getTarget().invokeExact(s); } catch (Throwable throwable) { throw CallSiteCell.rethrow(throwable); } }
    private static String secondSearch(String s) { CallSiteCell cell = CallSiteCell.cells.get(10); if (cell == null) { try { cell = CallSiteCell.keep(10, CallSiteCell.bootstrap(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), stringCaller()), null); } catch (LinkageError error) { cell = CallSiteCell.keep(10, null, error); } } try { return (String) ((CallSite) cell.get()).getTarget().invokeExact(s); } catch (Throwable throwable) { throw CallSiteCell.rethrow(throwable); } }
    private static String secondReplacement(String s) { CallSiteCell cell = CallSiteCell.cells.get(11); if (cell == null) { try { cell = CallSiteCell.keep(11, CallSiteCell.bootstrap(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), stringCaller()), null); } catch (LinkageError error) { cell = CallSiteCell.keep(11, null, error); } } try { return (String) ((CallSite) cell.get()).getTarget().invokeExact(s); } catch (Throwable throwable) { throw CallSiteCell.rethrow(throwable); } }
    private static String firstSearch(String s) { CallSiteCell cell = CallSiteCell.cells.get(12); if (cell == null) { try { cell = CallSiteCell.keep(12, CallSiteCell.bootstrap(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), stringCaller()), null); } catch (LinkageError error) { cell = CallSiteCell.keep(12, null, error); } } try { return (String) ((CallSite) cell.get()).getTarget().invokeExact(s); } catch (Throwable throwable) { throw CallSiteCell.rethrow(throwable); } }
    private static String firstReplacement(String s) { CallSiteCell cell = CallSiteCell.cells.get(13); if (cell == null) { try { cell = CallSiteCell.keep(13, CallSiteCell.bootstrap(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), stringCaller()), null); } catch (LinkageError error) { cell = CallSiteCell.keep(13, null, error); } } try { return (String) ((CallSite) cell.get()).getTarget().invokeExact(s); } catch (Throwable throwable) { throw CallSiteCell.rethrow(throwable); } }
    /**
     * Uses cell 14, the last slot, which is why cells is sized 15.
     */
    private static String unboundText(String s) { CallSiteCell cell = CallSiteCell.cells.get(14); if (cell == null) { try { cell = CallSiteCell.keep(14, CallSiteCell.bootstrap(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), stringCaller()), null); } catch (LinkageError error) { cell = CallSiteCell.keep(14, null, error); } } try { return (String) ((CallSite) cell.get()).getTarget().invokeExact(s); } catch (Throwable throwable) { throw CallSiteCell.rethrow(throwable); } }

    /**
     * Call sites e handles ligados sob demanda, guardados por índice.
     */
    private final static class CallSiteCell {
        /**
         * Slots 0 through 14 are in use. Adding a provider needs a larger array, or get and
         * compareAndSet throw IndexOutOfBoundsException.
         */
        final static java.util.concurrent.atomic.AtomicReferenceArray<CallSiteCell> cells = new java.util.concurrent.atomic.AtomicReferenceArray<>(15);
        final Object value;
        final LinkageError error;

        CallSiteCell(Object value, LinkageError error) { this.value = value; this.error = error; }
        /**
         * compareAndSet from null lets the first writer win. A thread that loses the race gets the
         * winner's cell back, so all threads end up sharing one call site even if several of them
         * ran the bootstrap.
         */
        static CallSiteCell keep(int index, Object value, LinkageError error) { cells.compareAndSet(index, null, new CallSiteCell(value, error)); return cells.get(index); }
        /**
         * A failing cell throws its stored error on each access.
         */
        Object get() { if (this.error != null) throw this.error; return this.value; }
        /**
         * Errors pass through as they are, and any other throwable is wrapped in
         * BootstrapMethodError. The target's type must equal args[2], which the providers rely on
         * for invokeExact.
         */
        static Object bootstrap(MethodHandle method, Object... args) { try { Object result = method.invokeWithArguments(args); if (!(result instanceof CallSite)) throw new ClassCastException(); if (!((CallSite) result).getTarget().type().equals(args[2])) throw new WrongMethodTypeException(); return result; } catch (Error error) { throw error; } catch (Throwable throwable) { throw new BootstrapMethodError(throwable); } }
        /**
         * Rejects handles with fewer than two parameters or a first parameter other than Lookup.
         * It then returns the method's result through an identity handle for the class in args[2].
         */
        static Object constant(MethodHandle method, Object... args) { try { if (method.type().parameterCount() < 2 || method.type().parameterType(0) != MethodHandles.Lookup.class) throw new BootstrapMethodError(); return MethodHandles.identity((Class<?>) args[2]).invoke(method.invokeWithArguments(args)); } catch (Error error) { throw error; } catch (Throwable throwable) { throw new BootstrapMethodError(throwable); } }
        /**
         * A LinkageError cause is returned directly. Otherwise the exception maps to
         * IllegalAccessError, NoSuchMethodError, NoSuchFieldError or, for anything else,
         * IncompatibleClassChangeError. The new error's cause is the original cause, or the
         * exception itself when it has none.
         */
        static LinkageError failure(ReflectiveOperationException exception) { if (exception.getCause() instanceof LinkageError) return (LinkageError) exception.getCause(); LinkageError mapped = new IncompatibleClassChangeError(exception.getMessage()); if (exception instanceof IllegalAccessException) mapped = new IllegalAccessError(exception.getMessage()); if (exception instanceof NoSuchMethodException) mapped = new NoSuchMethodError(exception.getMessage()); if (exception instanceof NoSuchFieldException) mapped = new NoSuchFieldError(exception.getMessage()); mapped.initCause(exception.getCause() == null ? exception : exception.getCause()); return mapped; }
        /**
         * The unchecked cast lets checked throwables escape without a throws clause. It always
         * throws, and the declared return type only lets callers write throw rethrow(...).
         */
        static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T { throw (T) throwable; }
    }
}
