/*
 * Draws a client-side full-screen tint, scaled by a clamped strength setting, and then the module
 * list; tryRender separately draws a full-screen texture cropped to 16:9. renderOverlay advances
 * the shared animations on every call but advances the per-module ones at most once per 16 ms, and
 * it brackets all drawing with beginFrame and flushAll. The texture pass gets its strings from two
 * call sites that are linked lazily. bootstrapHandle finds a static bootstrap method,
 * decryptHandle finds the private (String)String method here, and the bootstrap combines them into
 * a CallSite whose target is then invoked. The nested cache keeps each linked object, or its
 * LinkageError, in one of four atomic cells, so each link is tried once and a failure is rethrown
 * identically afterwards.
 */
package app.render;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;
import net.minecraft.class_332;

import unnamed.BootstrapHost;
import unnamed.StringDecoder;

@Environment(value=EnvType.CLIENT)
public class VignetteOverlay
extends ClientContext {
    /**
     * Time in milliseconds of the last per-module update; because it starts at 0, the first call
     * always passes the 16 ms check.
     */
    private static long lastUpdateTime = 0L;
    private static final long FRAME_INTERVAL_MS = 16L;
    private static boolean initialized = false;
    private static boolean enabled = false;
    private static final int overlayColor;
    /**
     * Built once at class initialisation, each element combining a nextKey() result with two
     * constants; element 0 feeds the decoding method below.
     */
    private static int[] xorKeys = new int[]{0x3AF8E95F ^ StringDecoder.nextKey() ^ 0xCCA9AE7C, 0x872D5B05 ^ StringDecoder.nextKey() ^ 0xC7B1D087, 0x179CD3C4 ^ StringDecoder.nextKey() ^ 0xF6E7F0FD, 0x536E4996 ^ StringDecoder.nextKey() ^ 0xAA682C12};

    static {
        overlayColor = ColorUtil2.argb(0, 0, 0, 100);
    }

    /**
     * Order matters: mouse position and animations are updated before the strength is read, so a
     * zero strength still lets animations advance.
     */
    public static void renderOverlay(class_332 context, int mouseX, int mouseY) {
        class_310 client = class_310.method_1551();
        // Without a client or window nothing is updated, not even the recorded mouse position.
        if (client == null || client.method_22683() == null) {
            return;
        }
        lastMouseX = mouseX;
        lastMouseY = mouseY;
        strengthSetting.update();
        fadeIn.update();
        fadeOut.update();
        pulse.update();
        long currentTimeMillis = System.currentTimeMillis();
        // Example: calls at t=0, 10 and 20 ms update modules at 0 and 20 only, since 10 - 0 < 16
        // skips the middle one.
        if (currentTimeMillis - lastUpdateTime >= FRAME_INTERVAL_MS) {
            lastUpdateTime = currentTimeMillis;
            if (modules != null) {
                for (ToggleModule module : modules) {
                    VignetteOverlay.getSmootherFor(module).update();
                    VignetteOverlay.getSmootherBFor(module).update();
                    VignetteOverlay.getActiveAnimator(module).update();
                }
            }
        }
        // Clamps to [0, 1], e.g. 1.3 becomes 1 and -0.2 becomes 0, which then returns before
        // anything is drawn.
        float vignetteStrength = (float)Math.max(0.0, Math.min(1.0, strengthSetting.getValue()));
        if (vignetteStrength <= 0.0f) {
            return;
        }
        float screenWidth = RenderSystem2.scaledWindowWidth();
        float screenHeight = RenderSystem2.scaledWindowHeight();
        RenderSystem2.beginFrame(context);
        // The finally makes flushAll run even if either draw call throws, so a begun frame is
        // always flushed.
        try {
            DrawContext3 dc = new DrawContext3(context);
            // The tint is submitted before the module list, which receives the same strength.
            VignetteOverlay.drawVignette(screenWidth, screenHeight, vignetteStrength);
            ModuleListRenderer.renderModuleList(context, dc, mouseX, mouseY, vignetteStrength);
        }
        finally {
            RenderSystem2.flushAll();
        }
    }

    private static void drawVignette(float screenWidth, float screenHeight, float vignetteStrength) {
        // Overscan: the quad starts 5 units above and left of the screen and is 10 units wider and
        // taller, so it covers every edge.
        float depth = 5.0f;
        RenderSystem2.drawQuad(-depth, -depth, screenWidth + depth * 2.0f, screenHeight + depth * 2.0f, 0.0f, ColorUtil2.multiplyAlpha(overlayColor, vignetteStrength));
    }

    /**
     * Returns true only after the textured pass has drawn and flushed; every skip or failure
     * reports false.
     */
    public static boolean tryRender(class_332 graphics) {
        try {
            if (!ResourceReloadMod.isReloadEnabled()) {
                return false;
            }
            class_310 client = class_310.method_1551();
            // Draws only while field_1687 is null, in addition to needing a client and a window.
            if (client == null || client.field_1687 != null || client.method_22683() == null) {
                return false;
            }
            // lookupString may throw on its first linking; the catch below turns that into false.
            VanillaTextures.registerVanillaTexture(VignetteOverlay.lookupString(""));
            float sw = RenderSystem2.scaledWindowWidth();
            float sh = RenderSystem2.scaledWindowHeight();
            RenderSystem2.beginFrame(graphics);
            try {
                VignetteOverlay.applyAspectCrop(sw, sh);
            }
            finally {
                RenderSystem2.flushAll();
            }
            return true;
        }
        catch (Throwable e) {
            // Catching Throwable means linkage errors rethrown by the cache also end as false
            // instead of propagating.
            return false;
        }
    }

    // Draws the texture over the whole screen, cropping its coordinates so it keeps a 16:9 aspect ratio.
    public static void applyAspectCrop(float screenWidth, float screenHeight) {
        // 16:9 expressed as a single ratio.
        float targetAspect = 1.7777778f;
        // The max guards against a zero height; with height 0 the aspect is simply the width.
        float screenAspect = screenWidth / Math.max(1.0f, screenHeight);
        float u1 = 0.0f;
        float uUMin = 0.0f;
        float uVMax = 1.0f;
        float uUMax = 1.0f;
        // Example: 2560x1080 gives aspect about 2.37, visibleHorizontal about 0.75, crop 0.125, so
        // uUMin = 0.125 and uUMax = 0.875.
        if (screenAspect > targetAspect) {
            float visibleHorizontal = targetAspect / screenAspect;
            float crop = (1.0f - visibleHorizontal) * 0.5f;
            uUMin = crop;
            uUMax = (1.0f + visibleHorizontal) * 0.5f;
        } else {
            // Example: 1280x1024 gives aspect 1.25, visibleVertical about 0.703, crop about 0.148,
            // so u1 is about 0.148 and uVMax about 0.852.
            float visibleVertical = screenAspect / targetAspect;
            float crop = (1.0f - visibleVertical) * 0.5f;
            u1 = crop;
            uVMax = (1.0f + visibleVertical) * 0.5f;
        }
        RenderSystem2.drawTexturedRect(VignetteOverlay.lookupRegion(""), 0.0f, 0.0f, screenWidth, screenHeight, 0.0f, u1, uUMin, uVMax, uUMax, -1);
    }

    // Looked up by name through decryptHandle().
    private static String あいかぶがびろしはりもど(String string) {
        // Uses xorKeys[0] plus a further nextKey() value taken on every call.
        return StringDecoder.decodeString(string, xorKeys[0], 0xBA0D566D ^ StringDecoder.nextKey() ^ 0x2C9288FF);
    }

    private static String lookupString(String key) {
        // Cell 0 belongs to this method; only the first call links, and later calls reuse the
        // cached site or rethrow its error.
        CallSiteCache callSiteCache = CallSiteCache.cells.get(0);
        if (callSiteCache == null) {
            try {
                // The bootstrap receives a lookup, a name, the (String)String type and the decrypt
                // handle, and site checks that the result has that type.
                callSiteCache = CallSiteCache.keep(0, CallSiteCache.site(VignetteOverlay.bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", VignetteOverlay.stringType(), VignetteOverlay.decryptHandle()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(0, null, linkageError);
            }
        }
        try {
            // The String cast fixes the invokeExact signature to (String)String, which must match
            // the call site's type exactly.
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(key);
        }
        catch (Throwable throwable) {
            // Rethrows the original throwable unchanged; the throw only satisfies the compiler,
            // since pass never returns.
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Cell 1; reflective failures are converted to a LinkageError so they can be cached and
     * rethrown like linkage failures.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(1);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(BootstrapHost.class, "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", VignetteOverlay.bootstrapType()), null);
            }
            catch (ReflectiveOperationException reflectiveOperationException) {
                callSiteCache = CallSiteCache.keep(1, null, CallSiteCache.failure(reflectiveOperationException));
            }
            catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(1, null, linkageError);
            }
        }
        return (MethodHandle)callSiteCache.get();
    }

    /**
     * Matches the shape of an invokedynamic bootstrap: (Lookup, String, MethodType, MethodHandle)
     * returning CallSite.
     */
    private static MethodType bootstrapType() {
        Class<?>[] clsArray = new Class[4];
        clsArray[0] = MethodHandles.Lookup.class;
        clsArray[1] = String.class;
        clsArray[2] = MethodType.class;
        clsArray[3] = MethodHandle.class;
        return MethodType.methodType(CallSite.class, clsArray);
    }

    private static MethodType stringType() {
        Class<?>[] clsArray = new Class[1];
        clsArray[0] = String.class;
        return MethodType.methodType(String.class, clsArray);
    }

    /**
     * Cell 2; a lookup created inside this class can reach its private static method, which is why
     * the method is found from here.
     */
    private static MethodHandle decryptHandle() {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(2);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(2, MethodHandles.lookup().findStatic(VignetteOverlay.class, "\u3042\u3044\u304b\u3076\u304c\u3073\u308d\u3057\u306f\u308a\u3082\u3069", VignetteOverlay.stringType()), null);
            }
            catch (ReflectiveOperationException reflectiveOperationException) {
                callSiteCache = CallSiteCache.keep(2, null, CallSiteCache.failure(reflectiveOperationException));
            }
            catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(2, null, linkageError);
            }
        }
        return (MethodHandle)callSiteCache.get();
    }

    /**
     * Same as lookupString but in cell 3, so it links and caches its own separate call site.
     */
    private static String lookupRegion(String key) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(3);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(3, CallSiteCache.site(VignetteOverlay.bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", VignetteOverlay.stringType(), VignetteOverlay.decryptHandle()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(3, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(key);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    // Caches each linked call site or handle, or the linkage error it failed with.
    private static final class CallSiteCache {
        /**
         * Cells 0 to 3 are used by lookupString, bootstrapHandle, decryptHandle and lookupRegion
         * respectively.
         */
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(4);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int cell, Object value, LinkageError error) {
            // compareAndSet only fills an empty cell, so when threads race, every one gets back
            // whichever result landed first.
            cells.compareAndSet(cell, null, new CallSiteCache(value, error));
            return cells.get(cell);
        }

        /**
         * A cached failure is thrown again on every access instead of retrying the link.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * args is (lookup, name, type, extra), so args[2] is the requested MethodType that the
         * target must match.
         */
        static Object site(MethodHandle bootstrap, Object ... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                CallSite callSite = (CallSite)result;
                if (!callSite.getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error e) {
                // Errors pass through as they are; any other throwable is wrapped in
                // BootstrapMethodError.
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        static Object constant(MethodHandle bootstrap, Object ... args) {
            try {
                // Rejects a bootstrap that has fewer than two parameters or does not take a Lookup
                // first.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                Object value = bootstrap.invokeWithArguments(args);
                // Passing the value through an identity handle for the class in args[2] makes
                // invoke convert or check it against that type.
                return MethodHandles.identity((Class<?>)args[2]).invoke(value);
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        static LinkageError failure(ReflectiveOperationException exception) {
            // A cause that is already a LinkageError is returned as is.
            if (exception.getCause() instanceof LinkageError) {
                return (LinkageError)exception.getCause();
            }
            // IncompatibleClassChangeError is the default and is replaced by the matching error
            // for access, method or field failures.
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
            // The cause is the exception's own cause when it has one, otherwise the exception
            // itself.
            error.initCause(exception.getCause() == null ? (Throwable)exception : exception.getCause());
            return error;
        }

        /**
         * The unchecked cast lets any throwable, checked or not, be thrown without being declared;
         * the RuntimeException return type lets callers write throw pass(t).
         */
        @SuppressWarnings("unchecked")
        static <X extends Throwable> RuntimeException pass(Throwable thrown) throws X {
            throw (X)thrown;
        }
    }
}
