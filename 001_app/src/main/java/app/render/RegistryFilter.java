/*
 * Tests whether id strings name entries in registries chosen by a SettingType, and filters lists
 * down to the entries that do not. Ids are trimmed and lower-cased, then prefixed with
 * "minecraft:" unless they contain a marker string obtained at runtime from decodeViaSite. That
 * string comes through a lazily linked call site: bootstrapHandle finds a static bootstrap method
 * on BootstrapHost, decodeHandle finds the private decode method here, and CallSiteCache keeps
 * each linked object, or its linkage error, in a fixed slot that every later call reuses.
 */
package app.render;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.minecraft.class_2960;
import net.minecraft.class_7923;

import unnamed.BootstrapHost;
import unnamed.StringDecoder;

/**
 * Registry id helpers for id-list settings.
 */
public final class RegistryFilter {

    /**
     * Seed-mixed key words computed at class initialisation; the decode method reads the first of
     * them.
     */
    private static int[] decodeKeys = {0xC9983F43 ^ StringDecoder.seed() ^ 0xF36F979B, 0xAB193ECD ^ StringDecoder.seed() ^ 0x7679E88C, 0xB5FC6047 ^ StringDecoder.seed() ^ 0x9E30B8EA,
            0xEAC33ACF ^ StringDecoder.seed() ^ 0xAD06B960};

    private RegistryFilter() {
    }

    /**
     * Checks whether an entry matches a search query by id (plain or namespaced).
     */
    public static boolean matchesId(String entry, String query) {
        // A null entry or query never matches.
        if (entry == null || query == null) return false;
        // For example, the query " Stone " becomes "stone" and matches the entries "stone" or
        // "minecraft:stone", but not "minecraft:cobblestone", because the suffix test requires the
        // colon.
        String normalized = query.trim().toLowerCase(Locale.ROOT);
        return entry.equalsIgnoreCase(normalized) || entry.toLowerCase(Locale.ROOT).endsWith(":" + normalized);
    }

    /**
     * Returns the non-blank entries that do NOT resolve to a registry id.
     */
    public static List<String> keepUnregistered(SettingType settingType, List<String> entries) {
        List<String> unregistered = new ArrayList<>();
        // A null list yields an empty list; a null element inside a non-null list would throw on
        // isBlank.
        if (entries == null) return unregistered;
        for (String entry : entries) {
            // Blank entries are dropped instead of being reported, and input order is kept.
            if (!entry.isBlank() && !isRegistered(settingType, entry)) unregistered.add(entry);
        }
        return unregistered;
    }

    public static boolean isRegistered(SettingType settingType, String entry) {
        String identifier = normalizeId(entry);
        // This expression is always false, so STORAGE_LIST entries never count as registered and
        // keepUnregistered keeps all of them.
        if (settingType == SettingType.STORAGE_LIST) return null != null;

        class_2960 parsed = class_2960.method_12829(identifier);
        // An id that method_12829 cannot turn into a class_2960 counts as unregistered.
        if (parsed == null) return false;

        // Each list type checks its own class_7923 field, and only a present lookup result counts
        // as registered; any other type falls to false.
        return switch (settingType) {
            case ITEM_LIST -> class_7923.field_41178.method_17966(parsed).isPresent();
            case BLOCK_LIST -> class_7923.field_41175.method_17966(parsed).isPresent();
            case ENTITY_TYPE_LIST -> class_7923.field_41177.method_17966(parsed).isPresent();
            case SOUND_EVENT_LIST -> class_7923.field_41172.method_17966(parsed).isPresent();
            default -> false;
        };
    }

    public static String normalizeId(String id) {
        // A null id normalizes to an empty string instead of throwing.
        if (id == null) return "";
        String normalized = id.trim().toLowerCase(Locale.ROOT);
        // An id without the decoded marker gets the "minecraft:" prefix, so " Stone " becomes
        // "minecraft:stone" when the marker is absent.
        return normalized.contains(decodeViaSite("")) ? normalized : ("minecraft:" + normalized);
    }

    // Reached through decodeHandle(), which looks this method up by name.
    private static String えぢえはいこのるとわつよぎれべが(String carrier) {
        // The method name must match the string that decodeHandle looks up, or linking fails with
        // NoSuchMethodError.
        return StringDecoder.decodeString(carrier, decodeKeys[0], 0xC294E5BC ^ StringDecoder.seed() ^ 0x28C4673E);
    }

    private static String decodeViaSite(String carrier) {
        // Slot 0 holds the linked call site, or the LinkageError linking threw, which get() then
        // rethrows on every later call.
        CallSiteCache linked = CallSiteCache.cells.get(0);
        if (linked == null) {
            try {
                // The bootstrap receives a lookup, a name, the (String)String type and the decode
                // handle; site() rejects a target whose type differs.
                linked = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        decodeType(), decodeHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the call's static types to be exactly (String)String, hence the
            // String argument and the cast of the result.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(carrier);
        } catch (Throwable thrown) {
            // pass rethrows the throwable unchecked and unwrapped, so failures from the target
            // reach the caller as they are.
            throw CallSiteCache.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Slot 1 caches the bootstrap method handle, or the error from finding it.
        CallSiteCache linked = CallSiteCache.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(BootstrapHost.class,
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // Reflective failures become matching LinkageError subclasses so they can be
                // cached and rethrown like link errors.
                linked = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(CallSite.class, MethodHandles.Lookup.class, String.class, MethodType.class, MethodHandle.class);
    }

    private static MethodType decodeType() {
        return MethodType.methodType(String.class, String.class);
    }

    private static MethodHandle decodeHandle() {
        // Slot 2 caches the handle to the local decode method.
        CallSiteCache linked = CallSiteCache.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(2, MethodHandles.lookup().findStatic(RegistryFilter.class,
                        "\u3048\u3062\u3048\u306f\u3044\u3053\u306e\u308b\u3068\u308f\u3064\u3088\u304e\u308c\u3079\u304c",
                        decodeType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCache.keep(2, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(2, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Caches each lazily linked call site or method handle, or the linkage error it failed with.
     */
    private static final class CallSiteCache {
        /**
         * Slots: 0 is the call site, 1 the bootstrap handle, 2 the decode handle.
         */
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(3);

        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int index, Object value, LinkageError error) {
            // compareAndSet keeps only the first result stored, and reading the slot back gives a
            // thread that lost a race the winner's value.
            cells.compareAndSet(index, null, new CallSiteCache(value, error));
            return cells.get(index);
        }

        Object get() {
            if (error != null) throw error;
            return value;
        }

        static Object site(MethodHandle handle, Object... args) {
            try {
                Object value = handle.invokeWithArguments(args);
                if (value instanceof CallSite) {
                    // args[2] is the expected MethodType, given the argument order decodeViaSite
                    // passes.
                    if (!((CallSite) value).getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
                    return value;
                }
                // A result that is not a CallSite ends up wrapped in BootstrapMethodError by the
                // catch below.
                throw new ClassCastException();
            } catch (Error thrown) {
                // Errors propagate unchanged; any other throwable is wrapped as
                // BootstrapMethodError.
                throw thrown;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle handle, Object... args) {
            try {
                // The handle must take a Lookup first and at least two parameters.
                if (handle.type().parameterCount() < 2 || handle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // The result passes through identity on the class in args[2], which checks its
                // type.
                return MethodHandles.identity((Class<?>) args[2]).invoke(handle.invokeWithArguments(args));
            } catch (Error thrown) {
                throw thrown;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException exception) {
            // A LinkageError cause is reused directly rather than wrapped.
            if (exception.getCause() instanceof LinkageError) return (LinkageError) exception.getCause();
            LinkageError error = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException) error = new IllegalAccessError(exception.getMessage());
            if (exception instanceof NoSuchMethodException) error = new NoSuchMethodError(exception.getMessage());
            if (exception instanceof NoSuchFieldException) error = new NoSuchFieldError(exception.getMessage());
            // The cause becomes the underlying cause when there is one, otherwise the exception
            // itself.
            error.initCause(exception.getCause() == null ? exception : exception.getCause());
            return error;
        }

        /**
         * The generic throws declaration lets a checked throwable escape unchecked, and the
         * RuntimeException return type lets callers write "throw pass(...)".
         */
        @SuppressWarnings("unchecked") static <T extends Throwable> RuntimeException pass(Throwable exception) throws T { throw (T) exception; }
    }

}
