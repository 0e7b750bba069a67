/*
 * Moves the camera to a point behind the player's eye along the reversed look vector, scaled by
 * the predictionTicks setting, whenever the firstPerson check is false. onCameraPosition does this
 * on each PositionWrapper event and keeps the result in offsetX/Y/Z. It resets those fields to NaN
 * whenever it stands aside or the module is disabled. Static accessors give other code the newest
 * instance, the drawPreview flag and the FOV setting. The setting labels come from literalN
 * helpers, which link a call site once per slot in CallSiteCache through a BootstrapHost bootstrap
 * method whose target is decryptString.
 */
package app.render;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.minecraft.class_243;

import unnamed.BootstrapHost;
import unnamed.StringDecoder;

public class PredictiveAim
extends Module3 {
    /**
     * Set by the constructor, so it holds the most recently constructed module and stays null
     * until one exists; the static accessors check for that null.
     */
    private static PredictiveAim instance;
    /**
     * When false, onCameraPosition clears the offsets and leaves the event's position untouched,
     * even while the module itself is enabled.
     */
    private final BooleanSetting enabledSetting = this.registerSetting(new BooleanSetting(literal0(""), literal1(""), true));
    /**
     * Read as a float on each event and used directly as the distance, in look-vector lengths,
     * that the camera moves back; the last argument widens 0.1f to double, so it is
     * 0.10000000149011612 rather than exactly 0.1.
     */
    private final NumberSetting predictionTicks = this.registerSetting(new NumberSetting(literal2(""), literal3(""), 5.0, 1.0, 20.0, (double)0.1f));
    /**
     * Only shouldPredict reads this; onCameraPosition ignores it.
     */
    private final BooleanSetting drawPreview = this.registerSetting(new BooleanSetting(literal4(""), literal5(""), false));
    /**
     * Exposed through getFov; its first numeric argument matches the 100 that getFov returns when
     * no instance exists.
     */
    private final NumberSetting fovSetting = this.registerSetting(new NumberSetting(literal6(""), literal7(""), 100.0, 30.0, 179.0, 1.0));
    /**
     * NaN marks that no offset is held; the three fields are always assigned together, so either
     * all hold a position or all are NaN.
     */
    private double offsetX = Double.NaN;
    private double offsetY = Double.NaN;
    private double offsetZ = Double.NaN;
    /**
     * Built once at class initialisation, each entry combining two constants with a
     * StringDecoder.nextKey() result; only the first entry is read, by decryptString.
     */
    private static int[] xorKeys = {0xd352506d ^ StringDecoder.nextKey() ^ 0x2174c2ee, 0xbf19eae4 ^ StringDecoder.nextKey() ^ 0x9a504eb6, 0x9885d3b ^ StringDecoder.nextKey() ^ 0xc9866616, 0x8094a3c2 ^ StringDecoder.nextKey() ^ 0xc8203fd5};

    public PredictiveAim() {
        // literal8 is static, so it can run before the super constructor; the setting fields are
        // only initialised and registered after super returns.
        super(literal8(""), "", ModuleCategory3.RENDER);
        // Overwrites any earlier instance, so the static accessors always see the newest module.
        instance = this;
    }

    public static PredictiveAim getInstance() {
        return instance;
    }

    /**
     * Needs an instance, the module enabled and drawPreview on; enabledSetting is not consulted,
     * so this can return true while onCameraPosition moves nothing.
     */
    public static boolean shouldPredict() {
        return instance != null && instance.isEnabled3() && instance.drawPreview.getValue();
    }

    public static float getFov() {
        // Falls back to 100 when no module has been constructed.
        return instance == null ? 100.0f : instance.fovSetting.getFloatValue();
    }

    @Override
    public void onDisable() {
        // Resets to the NaN sentinel so a later enable starts with no stored position.
        this.offsetX = Double.NaN;
        this.offsetY = Double.NaN;
        this.offsetZ = Double.NaN;
    }

    @EventHandler2
    private void onCameraPosition(PositionWrapper position) {
        // Nothing changes while the module is off or client.field_1724 is null, and the event's
        // position stays as the caller supplied it.
        if (!this.isEnabled3() || client.field_1724 == null) {
            return;
        }
        if (!this.enabledSetting.getValue().booleanValue()) {
            this.offsetX = Double.NaN;
            this.offsetY = Double.NaN;
            this.offsetZ = Double.NaN;
            return;
        }
        // A null field_1690 counts as not first-person, so the camera is still moved in that case.
        boolean firstPerson = client.field_1690 != null && client.field_1690.method_31044().method_31034();
        if (firstPerson) {
            this.offsetX = Double.NaN;
            this.offsetY = Double.NaN;
            this.offsetZ = Double.NaN;
            return;
        }
        // Place the point behind the eyes, opposite the look direction
        class_243 eye = client.field_1724.method_5836(1.0f);
        class_243 look = client.field_1724.method_5720();
        // Example: eye (10, 65, 10), look (0, 0, 1) and lead 5 give (10, 65, 5), five units back
        // along z.
        float lead = this.predictionTicks.getFloatValue();
        this.offsetX = eye.field_1352 - look.field_1352 * lead;
        this.offsetY = eye.field_1351 - look.field_1351 * lead;
        this.offsetZ = eye.field_1350 - look.field_1350 * lead;
        // The only place the event is changed; each early return above leaves its position as
        // supplied.
        position.setPosition(new class_243(this.offsetX, this.offsetY, this.offsetZ));
    }

    private static String decryptString(String s) {
        // The first key is fixed at class initialisation, while the second calls nextKey() again
        // on every decode.
        return StringDecoder.decodeString(s, xorKeys[0], 0xFE0B1DAA ^ StringDecoder.nextKey() ^ 0x72506174);
    }

    /**
     * On first use, links the call site for slot 0. It does this by running the BootstrapHost
     * method with this class's lookup, a name, the (String)String type and the decryptString
     * handle. It then invokes the site's target with the argument.
     */
    private static String literal0(String string) {
        MethodHandle methodHandle;
        Object object = CallSiteCache.cells.get(0);
        // Two threads may both link here; keep's compareAndSet lets the first stored cell win and
        // both continue with that one.
        if (object == null) {
            try {
                object = CallSiteCache.keep(0, CallSiteCache.site(PredictiveAim.bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", PredictiveAim.stringType(), PredictiveAim.targetHandle()), null);
            }
            catch (LinkageError linkageError) {
                // site turns other bootstrap failures into BootstrapMethodError, a LinkageError,
                // so every failure is cached here and rethrown by get() on each later call instead
                // of relinking.
                object = CallSiteCache.keep(0, null, linkageError);
            }
        }
        try {
            // invokeExact needs the target type to be exactly (String)String, which site() has
            // already checked against stringType().
            methodHandle = ((CallSite)((CallSiteCache)object).get()).getTarget();
            return (String)methodHandle.invokeExact(string);
        }
        catch (Throwable throwable) {
            // pass rethrows the original throwable unchanged, checked or not; the throw keyword
            // lets the compiler see the method ends here.
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Slot 1 holds the bootstrap handle shared by every literal helper, looked up once.
     */
    private static MethodHandle bootstrapHandle() {
        Object object = CallSiteCache.cells.get(1);
        if (object == null) {
            try {
                object = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(BootstrapHost.class, "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", PredictiveAim.bootstrapType()), null);
            }
            catch (ReflectiveOperationException reflectiveOperationException) {
                // failure converts the reflective exception into a LinkageError so it is cached
                // like the other errors.
                object = CallSiteCache.keep(1, null, CallSiteCache.failure(reflectiveOperationException));
            }
            catch (LinkageError linkageError) {
                object = CallSiteCache.keep(1, null, linkageError);
            }
        }
        return (MethodHandle)((CallSiteCache)object).get();
    }

    private static MethodType bootstrapType() {
        // Standard bootstrap shape plus one extra MethodHandle argument, which receives
        // targetHandle().
        return MethodType.methodType(CallSite.class, MethodHandles.Lookup.class, String.class, MethodType.class, MethodHandle.class);
    }

    private static MethodType stringType() {
        return MethodType.methodType(String.class, String.class);
    }

    /**
     * Slot 2 caches a handle to decryptString; the lookup is created inside PredictiveAim, so the
     * private method is accessible.
     */
    private static MethodHandle targetHandle() {
        Object object = CallSiteCache.cells.get(2);
        if (object == null) {
            try {
                object = CallSiteCache.keep(2, MethodHandles.lookup().findStatic(PredictiveAim.class, "decryptString", PredictiveAim.stringType()), null);
            }
            catch (ReflectiveOperationException reflectiveOperationException) {
                object = CallSiteCache.keep(2, null, CallSiteCache.failure(reflectiveOperationException));
            }
            catch (LinkageError linkageError) {
                object = CallSiteCache.keep(2, null, linkageError);
            }
        }
        return (MethodHandle)((CallSiteCache)object).get();
    }

    /**
     * Same pattern as literal0 on slot 3; used for the second argument of enabledSetting.
     */
    private static String literal1(String string) {
        MethodHandle methodHandle;
        Object object = CallSiteCache.cells.get(3);
        if (object == null) {
            try {
                object = CallSiteCache.keep(3, CallSiteCache.site(PredictiveAim.bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", PredictiveAim.stringType(), PredictiveAim.targetHandle()), null);
            }
            catch (LinkageError linkageError) {
                object = CallSiteCache.keep(3, null, linkageError);
            }
        }
        try {
            methodHandle = ((CallSite)((CallSiteCache)object).get()).getTarget();
            return (String)methodHandle.invokeExact(string);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Same pattern on slot 4; used for the first argument of predictionTicks.
     */
    private static String literal2(String string) {
        MethodHandle methodHandle;
        Object object = CallSiteCache.cells.get(4);
        if (object == null) {
            try {
                object = CallSiteCache.keep(4, CallSiteCache.site(PredictiveAim.bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", PredictiveAim.stringType(), PredictiveAim.targetHandle()), null);
            }
            catch (LinkageError linkageError) {
                object = CallSiteCache.keep(4, null, linkageError);
            }
        }
        try {
            methodHandle = ((CallSite)((CallSiteCache)object).get()).getTarget();
            return (String)methodHandle.invokeExact(string);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Same pattern on slot 5.
     */
    private static String literal3(String string) {
        MethodHandle methodHandle;
        Object object = CallSiteCache.cells.get(5);
        if (object == null) {
            try {
                object = CallSiteCache.keep(5, CallSiteCache.site(PredictiveAim.bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", PredictiveAim.stringType(), PredictiveAim.targetHandle()), null);
            }
            catch (LinkageError linkageError) {
                object = CallSiteCache.keep(5, null, linkageError);
            }
        }
        try {
            methodHandle = ((CallSite)((CallSiteCache)object).get()).getTarget();
            return (String)methodHandle.invokeExact(string);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Same pattern on slot 6.
     */
    private static String literal4(String string) {
        MethodHandle methodHandle;
        Object object = CallSiteCache.cells.get(6);
        if (object == null) {
            try {
                object = CallSiteCache.keep(6, CallSiteCache.site(PredictiveAim.bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", PredictiveAim.stringType(), PredictiveAim.targetHandle()), null);
            }
            catch (LinkageError linkageError) {
                object = CallSiteCache.keep(6, null, linkageError);
            }
        }
        try {
            methodHandle = ((CallSite)((CallSiteCache)object).get()).getTarget();
            return (String)methodHandle.invokeExact(string);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Same pattern on slot 7.
     */
    private static String literal5(String string) {
        MethodHandle methodHandle;
        Object object = CallSiteCache.cells.get(7);
        if (object == null) {
            try {
                object = CallSiteCache.keep(7, CallSiteCache.site(PredictiveAim.bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", PredictiveAim.stringType(), PredictiveAim.targetHandle()), null);
            }
            catch (LinkageError linkageError) {
                object = CallSiteCache.keep(7, null, linkageError);
            }
        }
        try {
            methodHandle = ((CallSite)((CallSiteCache)object).get()).getTarget();
            return (String)methodHandle.invokeExact(string);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Same pattern on slot 8.
     */
    private static String literal6(String string) {
        MethodHandle methodHandle;
        Object object = CallSiteCache.cells.get(8);
        if (object == null) {
            try {
                object = CallSiteCache.keep(8, CallSiteCache.site(PredictiveAim.bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", PredictiveAim.stringType(), PredictiveAim.targetHandle()), null);
            }
            catch (LinkageError linkageError) {
                object = CallSiteCache.keep(8, null, linkageError);
            }
        }
        try {
            methodHandle = ((CallSite)((CallSiteCache)object).get()).getTarget();
            return (String)methodHandle.invokeExact(string);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Same pattern on slot 9.
     */
    private static String literal7(String string) {
        MethodHandle methodHandle;
        Object object = CallSiteCache.cells.get(9);
        if (object == null) {
            try {
                object = CallSiteCache.keep(9, CallSiteCache.site(PredictiveAim.bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", PredictiveAim.stringType(), PredictiveAim.targetHandle()), null);
            }
            catch (LinkageError linkageError) {
                object = CallSiteCache.keep(9, null, linkageError);
            }
        }
        try {
            methodHandle = ((CallSite)((CallSiteCache)object).get()).getTarget();
            return (String)methodHandle.invokeExact(string);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Same pattern on slot 10; its result is the first argument to the super constructor.
     */
    private static String literal8(String string) {
        MethodHandle methodHandle;
        Object object = CallSiteCache.cells.get(10);
        if (object == null) {
            try {
                object = CallSiteCache.keep(10, CallSiteCache.site(PredictiveAim.bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", PredictiveAim.stringType(), PredictiveAim.targetHandle()), null);
            }
            catch (LinkageError linkageError) {
                object = CallSiteCache.keep(10, null, linkageError);
            }
        }
        try {
            methodHandle = ((CallSite)((CallSiteCache)object).get()).getTarget();
            return (String)methodHandle.invokeExact(string);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    // Lazily linked call sites and method handles, cached once per slot
    private static final class CallSiteCache {
        /**
         * Slots 0 and 3 to 10 hold call sites for literal0 to literal8, slot 1 the bootstrap
         * handle and slot 2 the decryptString handle; once set, a slot is never replaced.
         */
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray(11);
        final Object value;
        /**
         * Callers store either a value with a null error or a null value with an error.
         */
        final LinkageError error;

        CallSiteCache(Object value, LinkageError linkageError) {
            this.value = value;
            this.error = linkageError;
        }

        static CallSiteCache keep(int n, Object object, LinkageError linkageError) {
            // compareAndSet only succeeds on an empty slot, so a racing second result is dropped
            // and the returned cell is whichever was stored first.
            cells.compareAndSet(n, null, new CallSiteCache(object, linkageError));
            return cells.get(n);
        }

        Object get() {
            if (this.error != null) {
                // Cached failures are thrown again on every access and never retried.
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle methodHandle, Object ... objectArray) {
            try {
                Object object = methodHandle.invokeWithArguments(objectArray);
                // objectArray is (lookup, name, type, target), so index 2 is the expected
                // MethodType; a call site whose target has any other type is rejected.
                if (!(object instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite)object).getTarget().type().equals(objectArray[2])) throw new WrongMethodTypeException();
                return object;
            }
            catch (Error error) {
                // Errors pass through unchanged; any other throwable from the bootstrap is wrapped
                // in BootstrapMethodError, keeping it a LinkageError for the callers' catch
                // blocks.
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle methodHandle, Object ... objectArray) {
            try {
                // Rejects handles with fewer than two parameters or a first parameter other than
                // Lookup, then runs the handle and passes its result through an identity handle
                // typed by objectArray[2], which casts it to that class.
                if (methodHandle.type().parameterCount() < 2) throw new BootstrapMethodError();
                if (methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>)objectArray[2]).invoke(methodHandle.invokeWithArguments(objectArray));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException reflectiveOperationException) {
            Object object = reflectiveOperationException.getCause();
            // A cause that is already a LinkageError is returned as is.
            if (!(object instanceof LinkageError)) {
                object = new IncompatibleClassChangeError(reflectiveOperationException.getMessage());
                // Later checks override earlier ones, so IncompatibleClassChangeError remains only
                // when none match; a NoSuchMethodException, for example, becomes a
                // NoSuchMethodError with the same message.
                if (reflectiveOperationException instanceof IllegalAccessException) {
                    object = new IllegalAccessError(reflectiveOperationException.getMessage());
                }
                if (reflectiveOperationException instanceof NoSuchMethodException) {
                    object = new NoSuchMethodError(reflectiveOperationException.getMessage());
                }
                if (reflectiveOperationException instanceof NoSuchFieldException) {
                    object = new NoSuchFieldError(reflectiveOperationException.getMessage());
                }
                ((Throwable)object).initCause(reflectiveOperationException.getCause() == null ? reflectiveOperationException : reflectiveOperationException.getCause());
                return (LinkageError)object;
            }
            return (LinkageError)reflectiveOperationException.getCause();
        }

        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            // The cast is erased at runtime, so any throwable, checked ones included, escapes
            // without wrapping; the method never returns normally.
            throw (T)throwable;
        }
    }
}
