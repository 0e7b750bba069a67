/*
 * Publishes a Discord rich presence for the Minecraft client. start() initializes the RPC library
 * once, sends a first update, and launches a daemon thread that runs callbacks every two seconds
 * and then refreshes or clears the presence, depending on presenceEnabled. updatePresence() builds
 * each update from three parts: the client's current state, the details text, and an image key
 * chosen by currentImageKey(). Static setters change the overrides and flags that the next update
 * reads. Fixed text values come from dynamicString0 through dynamicString8, each of which links a
 * call site once, caches it in CallSiteLinkage and invokes it on its argument.
 */
package app.render;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.net.SocketAddress;
import java.util.function.Supplier;

import net.minecraft.class_310;
import net.minecraft.class_634;

import unnamed.BootstrapHost;
import unnamed.StringDecoder;

public class DiscordPresence {
    private static final String EMPTY_TEXT = "";
    private static final String ICON_KEY = "icon";
    private static final String VERSION_TEXT = "Rubidium V4.1";

    /**
     * Each entry combines two constants with a value from StringDecoder.nextKey(); only xorKeys[0]
     * is read in this class, by うぎたあつなぜりへへ.
     */
    private static int[] xorKeys = {
            0xda8e3caf ^ StringDecoder.nextKey() ^ 0x1d040000,
            0x59d2137d ^ StringDecoder.nextKey() ^ 0x6845f89,
            0x59f8068d ^ StringDecoder.nextKey() ^ 0x9d455851,
            0x187264ef ^ StringDecoder.nextKey() ^ 0x21fa58a6
    };

    /**
     * Computed once at class load; updatePresence() uses it whenever detailsOverride is null.
     */
    private static final String defaultDetails =
            StatusMessages.getPlayingStatus();

    /**
     * Volatile, so currentImageKey() reads the latest array reference; null means no rotation.
     */
    private static volatile String[] rotatingImageKeys = null;
    /**
     * With three keys the index advances once every 2000 ms and wraps after 6000 ms.
     */
    private static final long IMAGE_ROTATE_MILLIS = 2000L;

    /**
     * Takes precedence over rotatingImageKeys whenever it is non-null.
     */
    private static volatile String imageKeyOverride = null;
    private static String detailsOverride = null;

    private static final class_310 minecraftClient =
            class_310.method_1551();
    /**
     * Epoch seconds taken when the class loads, not when start() runs; the same value is sent with
     * every update.
     */
    private static final long startTimestamp =
            System.currentTimeMillis() / 1000L;

    /**
     * Guards start() against running twice; stop() clears it so start() can run again.
     */
    private static boolean initialized = false;

    /**
     * Read by the callback thread on each cycle to choose between sending an update and clearing
     * the presence.
     */
    private static boolean presenceEnabled = true;

    /**
     * The value evaluateEnabled() returns when there is no supplier, or when the supplier throws
     * or returns null.
     */
    private static boolean fallbackEnabled = true;

    /**
     * When non-null, consulted on every update before fallbackEnabled.
     */
    private static Supplier<Boolean> enabledSupplier = null;

    private static Thread callbackThread;

    public static void setImageKeyOverride(String key) {
        // Null or blank input clears the override, so a blank string never becomes the image key.
        imageKeyOverride = (key == null || key.isBlank()) ? null : key;
    }

    public static void setImageKeys(String... keys) {
        // Clones the array, so later changes the caller makes to its own array do not affect
        // rotation; a null or empty array turns rotation off.
        rotatingImageKeys = (keys == null || keys.length == 0) ? null
                               : keys.clone();
    }

    public static void clearImageKeys() {
        rotatingImageKeys = null;
    }

    private static String currentImageKey() {
        if (imageKeyOverride != null)
            return imageKeyOverride;
        String[] keys = rotatingImageKeys;
        if (keys != null && keys.length > 0) {
            // Cycle through the configured keys, one step per interval
            int idx = (int) ((System.currentTimeMillis()
                                      / IMAGE_ROTATE_MILLIS)
                    % keys.length);
            // Example: at 7100 ms after the epoch with 3 keys, 7100 / 2000 = 3 and 3 % 3 = 0, so
            // keys[0] is returned.
            return keys[idx];
        }
        // With no override and no rotating keys, the image key is the value from dynamicString0.
        return dynamicString0(EMPTY_TEXT);
    }

    public static void setDetailsOverride(String details) {
        detailsOverride = details;
    }

    public static String getDetailsOverride() {
        return detailsOverride;
    }

    public static boolean isPresenceEnabled() {
        return presenceEnabled;
    }

    public static void setFallbackEnabled(boolean enabled) {
        fallbackEnabled = enabled;
    }

    public static void setEnabledSupplier(Supplier<Boolean> supplier) {
        enabledSupplier = supplier;
    }

    /**
     * A supplier that throws or returns null falls through to fallbackEnabled instead of disabling
     * the state text.
     */
    private static boolean evaluateEnabled() {
        if (enabledSupplier != null) {
            try {
                Boolean live = enabledSupplier.get();
                if (live != null)
                    return live.booleanValue();
            } catch (Throwable ignored) {}
        }
        return fallbackEnabled;
    }

    public static boolean isFallbackEnabled() {
        return fallbackEnabled;
    }

    public static void setPresenceEnabled(boolean enabled) {
        presenceEnabled = enabled;
    }

    public static void togglePresence() {
        presenceEnabled = !presenceEnabled;
    }

    /**
     * Kept in a static field, so the handler object passed to Discord_Initialize stays reachable
     * after start() returns.
     */
    private static DiscordRpc.EventHandlers rpcHandlers;

    public static void start() {
        if (initialized)
            return;
        // Set before any RPC call, so a failed start is not retried until stop() clears the flag.
        initialized = true;

        // Any failure during setup, errors included, is swallowed; initialized stays true
        // afterwards.
        try {
            rpcHandlers = new DiscordRpc.EventHandlers();
            // Every event handler is a no-op, so no RPC event changes this class's state.
            rpcHandlers.ready = user -> {};
            rpcHandlers.disconnected = (code, msg) -> {};
            rpcHandlers.errored = (code, msg) -> {};
            rpcHandlers.joinGame = secret -> {};
            rpcHandlers.spectateGame = secret -> {};
            rpcHandlers.joinRequest = user -> {};

            // The first argument comes from dynamicString1; the remaining arguments are passed as
            // 1 and null.
            DiscordRpc.getInstance().Discord_Initialize(
                    dynamicString1(EMPTY_TEXT), rpcHandlers, 1, null);
            // Sends the first update at once rather than waiting for the loop's first cycle.
            updatePresence();

            callbackThread = new Thread(() -> {
                // The loop ends when the thread is interrupted, whether the interrupt is seen here
                // or during sleep; stop() triggers it.
                while (!Thread.currentThread().isInterrupted()) {
                    try {
                        // An exception from the callbacks, the update or the clear is swallowed,
                        // so one failed cycle does not end the thread.
                        DiscordRpc.getInstance().Discord_RunCallbacks();
                        if (presenceEnabled)
                            updatePresence();
                        else
                            DiscordRpc.getInstance().Discord_ClearPresence();
                    } catch (Exception ignored) {}
                    try {
                        Thread.sleep(2000L);
                    } catch (InterruptedException ex) {
                        // A sleep that throws InterruptedException clears the interrupt flag, so
                        // the loop must break here rather than rely on the while condition.
                        break;
                    }
                }
            }, dynamicString2(EMPTY_TEXT));
            // As a daemon, this thread alone does not keep the JVM running.
            callbackThread.setDaemon(true);
            callbackThread.start();
        } catch (Throwable ignored) {}
    }

    public static void stop() {
        // Clearing the flag first lets start() run again; a new thread is then created even if the
        // old one has not exited yet.
        initialized = false;
        if (callbackThread != null && callbackThread.isAlive())
            callbackThread.interrupt();
        try {
            // Called even when start() never ran or failed; any exception is swallowed.
            DiscordRpc.getInstance().Discord_Shutdown();
        } catch (Exception ignored) {}
    }

    public static boolean isInitialized() {
        return initialized;
    }

    private static void updatePresence() {
        // state stays null when evaluateEnabled() is false, so that update carries details and an
        // image but no state text.
        String state = null;
        class_634 handler = minecraftClient.method_1562();
        if (evaluateEnabled()) {
            // Cases are checked in order and the first match wins: no player or no world, then
            // method_47392(), then the entry from method_1558(), then the connection's remote
            // address, then a fixed fallback.
            if (minecraftClient.field_1724 == null
                        || minecraftClient.field_1687 == null) {
                state = dynamicString7(EMPTY_TEXT);
            } else if (minecraftClient.method_47392()) {
                state = dynamicString3(EMPTY_TEXT);
            } else if (minecraftClient.method_1558() != null) {
                // Concatenating with EMPTY_TEXT turns a null field_3761 into the text "null"
                // rather than a null state.
                state = EMPTY_TEXT
                        + minecraftClient.method_1558().field_3761;
            } else if (handler != null && handler.method_48296() != null) {
                // Every occurrence of the dynamicString4 value is removed from the address text; a
                // null address uses the dynamicString5 value instead.
                SocketAddress sa = handler.method_48296().method_10755();
                state = EMPTY_TEXT + ((sa != null)
                        ? sa.toString().replace(dynamicString4(EMPTY_TEXT),
                                  EMPTY_TEXT)
                        : dynamicString5(EMPTY_TEXT));
            } else {
                state = dynamicString6(EMPTY_TEXT);
            }
        }

        String details = (detailsOverride != null)
                ? detailsOverride
                : defaultDetails;

        DiscordRpc.RichPresence presence = new DiscordRpc.RichPresence();
        presence.state = state;
        presence.details = details;
        presence.largeImageKey = currentImageKey();
        presence.largeImageText = dynamicString8(EMPTY_TEXT);
        // The same class-load timestamp is sent with every update.
        presence.startTimestamp = startTimestamp;

        DiscordRpc.getInstance().Discord_UpdatePresence(presence);
    }

    // Looked up by this exact name in unmaskHandle()
    private static String うぎたあつなぜりへへ(String encoded) {
        // Passes the input to StringDecoder.decodeString together with xorKeys[0] and a second
        // key, which is built from two constants and StringDecoder.nextKey() on every call.
        int sk = xorKeys[0];
        int lk = 0x955a55d5 ^ StringDecoder.nextKey() ^ 0xb525dba7;
        return StringDecoder.decodeString(encoded, sk, lk);
    }

    /**
     * On first use this links slot 0: it invokes the bootstrap handle with this class's lookup, a
     * name, the String-to-String type and the handle to うぎたあつなぜりへへ, then caches the result; later
     * calls invoke the cached target on input.
     */
    private static String dynamicString0(String input) {
        CallSiteLinkage linkage =
                CallSiteLinkage.cells.get(0);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(
                        0,
                        CallSiteLinkage.site(
                                bootstrapMethod(),
                                MethodHandles.lookup(),
                                "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                                stringType(),
                                unmaskHandle()),
                        null);
            } catch (LinkageError error) {
                // A linkage failure is cached as well, so every later call rethrows the same error
                // without linking again.
                linkage = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact requires the String cast and a single String argument to match the
            // target type exactly; CallSiteLinkage.site has already checked that type.
            return (String) ((CallSite) linkage.get()).getTarget()
                    .invokeExact(input);
        } catch (Throwable thrown) {
            // pass rethrows the original throwable unchanged, checked exceptions included, without
            // wrapping it.
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Slot 1 caches the static method on BootstrapHost with the bootstrapType() signature; all
     * nine string methods share it.
     */
    private static MethodHandle bootstrapMethod() {
        CallSiteLinkage linkage =
                CallSiteLinkage.cells.get(1);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(
                        1,
                        MethodHandles.lookup().findStatic(
                                BootstrapHost.class,
                                "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                                bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                // Reflective failures are converted into the matching LinkageError, so they can be
                // cached and rethrown like any other linkage failure.
                linkage = CallSiteLinkage.keep(1, null,
                        CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linkage =
                        CallSiteLinkage.keep(1, null, error);
            }
        }
        // If the lookup failed, this throws the cached error on every call.
        return (MethodHandle) linkage.get();
    }

    /**
     * (Lookup, String, MethodType, MethodHandle) returning CallSite, matching the four arguments
     * each string method passes to site() after the bootstrap handle.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class<?>[]{
                MethodHandles.Lookup.class,
                String.class,
                MethodType.class,
                MethodHandle.class};
        return MethodType.methodType(CallSite.class, parameters);
    }

    /**
     * String to String; used both as the call site type and to look up うぎたあつなぜりへへ.
     */
    private static MethodType stringType() {
        Class<?>[] parameters =
                new Class<?>[] {String.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Slot 2 caches a handle to うぎたあつなぜりへへ, found by its exact name, so renaming that method
     * breaks every string method.
     */
    private static MethodHandle unmaskHandle() {
        CallSiteLinkage linkage =
                CallSiteLinkage.cells.get(2);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(
                        2,
                        MethodHandles.lookup().findStatic(
                                DiscordPresence.class,
                                "\u3046\u304e\u305f\u3042\u3064\u306a\u305c\u308a\u3078\u3078",
                                stringType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linkage = CallSiteLinkage.keep(2, null,
                        CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linkage =
                        CallSiteLinkage.keep(2, null, error);
            }
        }
        return (MethodHandle) linkage.get();
    }

    /**
     * Same pattern as dynamicString0, cached in slot 3; slots 0 and 3 to 10 each belong to exactly
     * one string method, and sharing a slot would return another method's call site.
     */
    private static String dynamicString1(String input) {
        CallSiteLinkage linkage =
                CallSiteLinkage.cells.get(3);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(
                        3,
                        CallSiteLinkage.site(
                                bootstrapMethod(),
                                MethodHandles.lookup(),
                                "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                                stringType(),
                                unmaskHandle()),
                        null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget()
                    .invokeExact(input);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String dynamicString2(String input) {
        CallSiteLinkage linkage =
                CallSiteLinkage.cells.get(4);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(
                        4,
                        CallSiteLinkage.site(
                                bootstrapMethod(),
                                MethodHandles.lookup(),
                                "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                                stringType(),
                                unmaskHandle()),
                        null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget()
                    .invokeExact(input);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String dynamicString3(String input) {
        CallSiteLinkage linkage =
                CallSiteLinkage.cells.get(5);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(
                        5,
                        CallSiteLinkage.site(
                                bootstrapMethod(),
                                MethodHandles.lookup(),
                                "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                                stringType(),
                                unmaskHandle()),
                        null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget()
                    .invokeExact(input);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String dynamicString4(String input) {
        CallSiteLinkage linkage =
                CallSiteLinkage.cells.get(6);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(
                        6,
                        CallSiteLinkage.site(
                                bootstrapMethod(),
                                MethodHandles.lookup(),
                                "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                                stringType(),
                                unmaskHandle()),
                        null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget()
                    .invokeExact(input);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String dynamicString5(String input) {
        CallSiteLinkage linkage =
                CallSiteLinkage.cells.get(7);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(
                        7,
                        CallSiteLinkage.site(
                                bootstrapMethod(),
                                MethodHandles.lookup(),
                                "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                                stringType(),
                                unmaskHandle()),
                        null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget()
                    .invokeExact(input);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String dynamicString6(String input) {
        CallSiteLinkage linkage =
                CallSiteLinkage.cells.get(8);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(
                        8,
                        CallSiteLinkage.site(
                                bootstrapMethod(),
                                MethodHandles.lookup(),
                                "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                                stringType(),
                                unmaskHandle()),
                        null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget()
                    .invokeExact(input);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String dynamicString7(String input) {
        CallSiteLinkage linkage =
                CallSiteLinkage.cells.get(9);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(
                        9,
                        CallSiteLinkage.site(
                                bootstrapMethod(),
                                MethodHandles.lookup(),
                                "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                                stringType(),
                                unmaskHandle()),
                        null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget()
                    .invokeExact(input);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Slot 10 is the last index of the eleven-cell array in CallSiteLinkage.
     */
    private static String dynamicString8(String input) {
        CallSiteLinkage linkage =
                CallSiteLinkage.cells.get(10);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(
                        10,
                        CallSiteLinkage.site(
                                bootstrapMethod(),
                                MethodHandles.lookup(),
                                "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                                stringType(),
                                unmaskHandle()),
                        null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget()
                    .invokeExact(input);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    // Lazily linked call sites and method handles, cached per slot
    private static final class CallSiteLinkage {
        /**
         * Eleven slots: 0 and 3 to 10 hold call sites, 1 holds the bootstrap handle and 2 holds
         * the handle to うぎたあつなぜりへへ; a new slot requires a larger array.
         */
        static final java.util.concurrent.atomic.
                AtomicReferenceArray<CallSiteLinkage> cells =
                        new java.util.concurrent.atomic
                                .AtomicReferenceArray<>(11);

        final Object value;
        /**
         * When error is set, value is null and get() throws the error instead of returning a
         * value.
         */
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * Only the first entry stored for a slot is kept; a racing thread's entry is discarded and
         * the stored one is returned, so all callers share one result.
         */
        static CallSiteLinkage keep(
                int slot, Object value, LinkageError error) {
            cells.compareAndSet(
                    slot, null, new CallSiteLinkage(value, error));
            return cells.get(slot);
        }

        Object get() {
            if (error != null)
                throw error;
            return value;
        }

        static Object site(
                MethodHandle bootstrap, Object... arguments) {
            // Errors pass through unchanged; any other throwable is wrapped in
            // BootstrapMethodError, a LinkageError that the keep() callers catch and cache.
            try {
                Object site =
                        bootstrap.invokeWithArguments(arguments);
                // arguments[2] is the requested MethodType; a result that is not a CallSite, or
                // whose target type differs from that type, is rejected.
                if (!(site instanceof CallSite))
                    throw new ClassCastException();
                if (!((CallSite) site).getTarget().type().equals(
                            arguments[2]))
                    throw new WrongMethodTypeException();
                return site;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(
                MethodHandle bootstrap, Object... arguments) {
            try {
                // Rejects a bootstrap handle with fewer than two parameters or with a first
                // parameter other than Lookup, then passes its result through an identity handle
                // for the class given in arguments[2].
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0)
                        != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) arguments[2])
                        .invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            // A cause that is already a LinkageError is returned as is; otherwise the three
            // reflective exception types map to their Error counterparts, anything else becomes
            // IncompatibleClassChangeError, and the original cause is kept.
            if (thrown.getCause() instanceof LinkageError)
                return (LinkageError) thrown.getCause();
            LinkageError error = new IncompatibleClassChangeError(
                    thrown.getMessage());
            if (thrown instanceof IllegalAccessException)
                error = new IllegalAccessError(thrown.getMessage());
            if (thrown instanceof NoSuchMethodException)
                error = new NoSuchMethodError(thrown.getMessage());
            if (thrown instanceof NoSuchFieldException)
                error = new NoSuchFieldError(thrown.getMessage());
            error.initCause(thrown.getCause() == null
                            ? thrown
                            : thrown.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(
                Throwable thrown) throws T {
            // The cast to T is erased, so the throwable is rethrown as is without being declared;
            // the RuntimeException return type only lets callers write throw pass(...), and the
            // method never returns.
            throw (T) thrown;
        }
    }
}
