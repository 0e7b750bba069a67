/*
 * Replaces the local player's name, and optionally each name held in ArmorChecks, with a
 * configurable text, both in rendered text events and through the static censorName helper for
 * other code. The module name and setting labels come from private string sites. Each site links
 * once, through a bootstrap method on BootstrapHost, to a call site built around decodeString, and
 * caches the outcome in a shared AtomicReferenceArray. Constructing an instance runs all six
 * sites, since the super call and both setting fields take their text from them.
 */
package app.render;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.minecraft.class_310;

import unnamed.BootstrapHost;
import unnamed.StringDecoder;

/**
 * Hides player names in renders.
 */
public final class PlayerNameHider extends Module3 {
    /**
     * Text substituted for matching names; it is read fresh on every replacement, so a change
     * applies at the next render or censorName call.
     */
    private final StringSetting2 replacement = registerSetting(new StringSetting2(stringSite0(""), stringSite1(""),
            stringSite2( ""), 32));
    /**
     * When true, which is the default, names from ArmorChecks.getEntries() are replaced as well as
     * the one from method_1548().
     */
    private final BooleanSetting enabled2 = registerSetting(new BooleanSetting(stringSite3(""), stringSite4(""),
            true));
    /**
     * Built in the static initializer from constants XORed with StringDecoder.seed(), so keys[0]
     * is ready before any constructor reaches decodeString.
     */
    private static int[] keys = new int[]{0x4ebf75e0 ^ StringDecoder.seed() ^ 0x559abbe4,
            0xb650ae36 ^ StringDecoder.seed() ^ 0xd2da6dd0,
            0x240cb568 ^ StringDecoder.seed() ^ 0x12d5733f,
            0xcd5fd5c5 ^ StringDecoder.seed() ^ 0xc77d5d84};

    public PlayerNameHider() {
        // The super call runs before the field initializers, so stringSite5 links first and fills
        // cells 1 and 2, which the setting fields' sites then reuse.
        super(stringSite5( ""), "", ModuleCategory3.PLAYER);
    }

    /**
     * Rewrites each dispatched text through replaceText: first the name from
     * method_1548().method_1676(), then, if enabled2 holds, each ArmorChecks entry, all swapped
     * for the current replacement value.
     */
    @EventHandler2
    private void renderNameTag(MutableText text) {
        class_310 minecraft = class_310.method_1551();

        // Both null checks cover a missing method_1551() or method_1548() result; in that case
        // only the ArmorChecks pass can run.
        if (minecraft != null && minecraft.method_1548() != null) {
            text.replaceText(minecraft.method_1548().method_1676(), replacement.getValue());
        }

        if (enabled2.getValue()) {
            for (TextHolder entry : ArmorChecks.getEntries()) {
                text.replaceText(entry.getText(), replacement.getValue());
            }
        }
    }

    /**
     * Censors a player name if hide names is enabled.
     *
     * @param name The player name to potentially censor
     * @return The censored name if hiding is enabled, otherwise the original name
     */
    public static String censorName(String name) {
        // Null and empty names come back as given, before any client lookup.
        if (name == null || name.isEmpty()) {
            return name;
        }

        // With no current renderer, or no enabled PlayerNameHider found in it, the name also
        // passes through unchanged.
        FeatureRegistry client = ClientMod2.getCurrentRenderer();
        if (client == null) {
            return name;
        }

        PlayerNameHider hider = client.findFeature(PlayerNameHider.class).orElse(null);
        if (hider == null || !hider.isEnabled3()) {
            return name;
        }

        // String.replace swaps every literal occurrence, not a pattern: with name "Abc joined",
        // player name "Abc" and replacement "***", the result is "*** joined".
        String replacement = hider.replacement.getValue();
        String result = name;

        // Replace current player name
        class_310 minecraft = class_310.method_1551();
        if (minecraft != null && minecraft.method_1548() != null) {
            String playerName = minecraft.method_1548().method_1676();
            result = result.replace(playerName, replacement);
        }

        // Replace names from ArmorChecks if enabled
        if (hider.enabled2.getValue()) {
            // Entries apply in getEntries() order to the already rewritten text, so a replacement
            // that contains a later entry's text is rewritten again.
            for (TextHolder entry : ArmorChecks.getEntries()) {
                result = result.replace(entry.getText(), replacement);
            }
        }

        return result;
    }

    /**
     * Found by targetHandle and handed to the bootstrap as its extra argument; its (String)String
     * type matches siteType(), the type site() demands of the linked target.
     */
    private static String decodeString(String encoded) {
        return StringDecoder.decodeString(encoded, keys[0], 0x21a982ee ^ StringDecoder.seed() ^ 0xda53653f);
    }

    // Each string site links once through the bootstrap method and caches the call site or the linkage error.
    private static String stringSite0(String key) {
        // Cell 0 belongs to stringSite0, cells 1 and 2 hold the shared bootstrap and target
        // handles, and cells 3 to 7 belong to stringSite1 to stringSite5.
        app.render.PlayerNameHider.CallSiteCache cache = app.render.PlayerNameHider.CallSiteCache.cells.get(0);
        // A stored error also fills the cell, so a failed link is never retried.
        if (cache == null) {
            try {
                // The arguments after the bootstrap handle follow its (Lookup, String, MethodType,
                // MethodHandle) order; site() checks the returned target against the third,
                // siteType().
                cache = app.render.PlayerNameHider.CallSiteCache.keep(0, app.render.PlayerNameHider.CallSiteCache.site(app.render.PlayerNameHider.bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", app.render.PlayerNameHider.siteType(), app.render.PlayerNameHider.targetHandle()), (LinkageError)null);
            } catch (LinkageError error) {
                // A BootstrapMethodError from site(), or a cached error rethrown by
                // bootstrapHandle() or targetHandle(), is stored for this cell.
                cache = app.render.PlayerNameHider.CallSiteCache.keep(0, (Object)null, error);
            }
        }

        try {
            // invokeExact needs the call shape to be exactly (String)String, which the cast and
            // the String argument supply; cache.get() inside the try may also throw a stored
            // linkage error.
            return (String)((CallSite)cache.get()).getTarget().invokeExact(key);
        } catch (Throwable throwable) {
            // pass rethrows the throwable itself, unwrapped.
            throw app.render.PlayerNameHider.CallSiteCache.pass(throwable);
        }
    }

    /**
     * Finds the static bootstrap method on BootstrapHost by name and bootstrapType(), caching the
     * handle or the failure in cell 1 for every site.
     */
    private static MethodHandle bootstrapHandle() {
        app.render.PlayerNameHider.CallSiteCache cache = app.render.PlayerNameHider.CallSiteCache.cells.get(1);
        if (cache == null) {
            try {
                cache = app.render.PlayerNameHider.CallSiteCache.keep(1, MethodHandles.lookup().findStatic(BootstrapHost.class, "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", bootstrapType()), (LinkageError)null);
            } catch (ReflectiveOperationException error) {
                // Reflective failures become LinkageErrors so that the cell can store them and
                // get() can throw them unchecked.
                cache = app.render.PlayerNameHider.CallSiteCache.keep(1, (Object)null, app.render.PlayerNameHider.CallSiteCache.failure(error));
            } catch (LinkageError error) {
                cache = app.render.PlayerNameHider.CallSiteCache.keep(1, (Object)null, error);
            }
        }

        // Once the lookup has failed, this throws the stored error on every call.
        return (MethodHandle)cache.get();
    }

    /**
     * Lookup, name and call-site type plus one extra MethodHandle, returning a CallSite.
     */
    private static MethodType bootstrapType() {
        Class<?>[] types = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class, MethodHandle.class};
        return MethodType.methodType(CallSite.class, types);
    }

    /**
     * Serves both as the call-site type and for finding decodeString.
     */
    private static MethodType siteType() {
        Class<?>[] types = new Class[]{String.class};
        return MethodType.methodType(String.class, types);
    }

    /**
     * Caches the decodeString handle in cell 2, the same way bootstrapHandle uses cell 1.
     */
    private static MethodHandle targetHandle() {
        app.render.PlayerNameHider.CallSiteCache cache = app.render.PlayerNameHider.CallSiteCache.cells.get(2);
        if (cache == null) {
            try {
                cache = app.render.PlayerNameHider.CallSiteCache.keep(2, MethodHandles.lookup().findStatic(PlayerNameHider.class, "decodeString", app.render.PlayerNameHider.siteType()), (LinkageError)null);
            } catch (ReflectiveOperationException error) {
                cache = app.render.PlayerNameHider.CallSiteCache.keep(2, (Object)null, app.render.PlayerNameHider.CallSiteCache.failure(error));
            } catch (LinkageError error) {
                cache = app.render.PlayerNameHider.CallSiteCache.keep(2, (Object)null, error);
            }
        }

        return (MethodHandle)cache.get();
    }

    /**
     * Same as stringSite0, using cell 3.
     */
    private static String stringSite1(String key) {
        app.render.PlayerNameHider.CallSiteCache cache = app.render.PlayerNameHider.CallSiteCache.cells.get(3);
        if (cache == null) {
            try {
                cache = app.render.PlayerNameHider.CallSiteCache.keep(3, app.render.PlayerNameHider.CallSiteCache.site(app.render.PlayerNameHider.bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", app.render.PlayerNameHider.siteType(), app.render.PlayerNameHider.targetHandle()), (LinkageError)null);
            } catch (LinkageError error) {
                cache = app.render.PlayerNameHider.CallSiteCache.keep(3, (Object)null, error);
            }
        }

        try {
            return (String)((CallSite)cache.get()).getTarget().invokeExact(key);
        } catch (Throwable throwable) {
            throw app.render.PlayerNameHider.CallSiteCache.pass(throwable);
        }
    }

    /**
     * Same as stringSite0, using cell 4.
     */
    private static String stringSite2(String key) {
        app.render.PlayerNameHider.CallSiteCache cache = app.render.PlayerNameHider.CallSiteCache.cells.get(4);
        if (cache == null) {
            try {
                cache = app.render.PlayerNameHider.CallSiteCache.keep(4, app.render.PlayerNameHider.CallSiteCache.site(app.render.PlayerNameHider.bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", app.render.PlayerNameHider.siteType(), app.render.PlayerNameHider.targetHandle()), (LinkageError)null);
            } catch (LinkageError error) {
                cache = app.render.PlayerNameHider.CallSiteCache.keep(4, (Object)null, error);
            }
        }

        try {
            return (String)((CallSite)cache.get()).getTarget().invokeExact(key);
        } catch (Throwable throwable) {
            throw app.render.PlayerNameHider.CallSiteCache.pass(throwable);
        }
    }

    /**
     * Same as stringSite0, using cell 5.
     */
    private static String stringSite3(String key) {
        app.render.PlayerNameHider.CallSiteCache cache = app.render.PlayerNameHider.CallSiteCache.cells.get(5);
        if (cache == null) {
            try {
                cache = app.render.PlayerNameHider.CallSiteCache.keep(5, app.render.PlayerNameHider.CallSiteCache.site(app.render.PlayerNameHider.bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", app.render.PlayerNameHider.siteType(), app.render.PlayerNameHider.targetHandle()), (LinkageError)null);
            } catch (LinkageError error) {
                cache = app.render.PlayerNameHider.CallSiteCache.keep(5, (Object)null, error);
            }
        }

        try {
            return (String)((CallSite)cache.get()).getTarget().invokeExact(key);
        } catch (Throwable throwable) {
            throw app.render.PlayerNameHider.CallSiteCache.pass(throwable);
        }
    }

    /**
     * Same as stringSite0, using cell 6.
     */
    private static String stringSite4(String key) {
        app.render.PlayerNameHider.CallSiteCache cache = app.render.PlayerNameHider.CallSiteCache.cells.get(6);
        if (cache == null) {
            try {
                cache = app.render.PlayerNameHider.CallSiteCache.keep(6, app.render.PlayerNameHider.CallSiteCache.site(app.render.PlayerNameHider.bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", app.render.PlayerNameHider.siteType(), app.render.PlayerNameHider.targetHandle()), (LinkageError)null);
            } catch (LinkageError error) {
                cache = app.render.PlayerNameHider.CallSiteCache.keep(6, (Object)null, error);
            }
        }

        try {
            return (String)((CallSite)cache.get()).getTarget().invokeExact(key);
        } catch (Throwable throwable) {
            throw app.render.PlayerNameHider.CallSiteCache.pass(throwable);
        }
    }

    /**
     * Same as stringSite0, using cell 7.
     */
    private static String stringSite5(String key) {
        app.render.PlayerNameHider.CallSiteCache cache = app.render.PlayerNameHider.CallSiteCache.cells.get(7);
        if (cache == null) {
            try {
                cache = app.render.PlayerNameHider.CallSiteCache.keep(7, app.render.PlayerNameHider.CallSiteCache.site(app.render.PlayerNameHider.bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", app.render.PlayerNameHider.siteType(), app.render.PlayerNameHider.targetHandle()), (LinkageError)null);
            } catch (LinkageError error) {
                cache = app.render.PlayerNameHider.CallSiteCache.keep(7, (Object)null, error);
            }
        }

        try {
            return (String)((CallSite)cache.get()).getTarget().invokeExact(key);
        } catch (Throwable throwable) {
            throw app.render.PlayerNameHider.CallSiteCache.pass(throwable);
        }
    }

    // Holds a linked value or the error raised while linking it, one cell per site.
    private static final class CallSiteCache {
        /**
         * Eight slots, one for each index from 0 to 7 used above; an entry is written once and
         * never cleared.
         */
        static final AtomicReferenceArray<app.render.PlayerNameHider.CallSiteCache> cells = new AtomicReferenceArray<>(8);
        /**
         * Each keep call shown sets either value or error, never both.
         */
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * Stores a new entry only while the cell is empty and returns whatever the cell holds, so
         * racing threads all use the first entry stored.
         */
        static app.render.PlayerNameHider.CallSiteCache keep(int cell, Object value, LinkageError error) {
            app.render.PlayerNameHider.CallSiteCache cached = new CallSiteCache(value, error);
            cells.compareAndSet(cell, null, cached);
            return cells.get(cell);
        }

        /**
         * Turns a cached failure into a throw at every use.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        /**
         * Accepts only a CallSite whose target type equals args[2]; any other result, and any
         * non-Error throwable, becomes a BootstrapMethodError, which callers catch as a
         * LinkageError.
         */
        static Object site(MethodHandle boot, Object... args) {
            try {
                Object linked = boot.invokeWithArguments(args);
                if (!(linked instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (!((CallSite)linked).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                } else {
                    return linked;
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle boot, Object... args) {
            try {
                if (boot.type().parameterCount() >= 2 && boot.type().parameterType(0) == MethodHandles.Lookup.class) {
                    return MethodHandles.identity((Class<?>)args[2]).invoke(boot.invokeWithArguments(args));
                } else {
                    throw new BootstrapMethodError();
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * A LinkageError cause is returned as is; otherwise, for example, a NoSuchMethodException
         * without a cause becomes a NoSuchMethodError whose cause is that exception.
         */
        static LinkageError failure(ReflectiveOperationException error) {
            LinkageError translated;
            resolved: {
                if (error.getCause() instanceof LinkageError) {
                    translated = (LinkageError)error.getCause();
                    break resolved;
                }

                if (error instanceof IllegalAccessException) {
                    translated = new IllegalAccessError(error.getMessage());
                } else if (error instanceof NoSuchMethodException) {
                    translated = new NoSuchMethodError(error.getMessage());
                } else if (error instanceof NoSuchFieldException) {
                    translated = new NoSuchFieldError(error.getMessage());
                } else {
                    // Any other reflective exception maps to IncompatibleClassChangeError.
                    translated = new IncompatibleClassChangeError(error.getMessage());
                }

                // The cause is the original's cause when it has one, else the original itself.
                translated.initCause(error.getCause() != null ? error.getCause() : error);
            }

            return translated;
        }

        /**
         * The cast to T is erased, so the throwable leaves unchanged and checked exceptions escape
         * without wrapping; the RuntimeException return type lets callers write throw pass(...).
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
