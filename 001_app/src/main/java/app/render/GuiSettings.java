/*
 * Holds the client GUI's theme, render mode and style in memory and keeps them in a Properties
 * file. init must run first: it fixes the file path, creates the folder and file from the current
 * defaults when absent, or else loads the stored values. Each setter rewrites the whole file at
 * once, and load falls back to a default for any missing key. Property keys and the file header
 * come from the resolveString methods, which link a call site once through a BootstrapHost method,
 * giving it the decrypt handle, and cache the result in CallSiteCache slots.
 */
package app.render;

import dev.bravoro.rubidium.Rubidium;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;

import unnamed.BootstrapHost;
import unnamed.StringDecoder;

@Environment(value=EnvType.CLIENT)
public class GuiSettings {
    /**
     * Set only by init, and read by save and load, so init must run before any setter calls save.
     */
    private File configFile;
    /**
     * These defaults stay in effect when the file is new, unreadable or holds values that fail to
     * parse.
     */
    private Palette theme = Palette.THEME1;
    private ModuleCategory renderMode = ModuleCategory.Render;
    
    private UiStyle style = UiStyle.MODERN;

    /**
     * Captured once by the static block when the class initializes.
     */
    public static class_310 client;

    public void init() {
        // The path is the Rubidium root plus rubidium/configs/gui.cfg, built with the platform
        // separator.
        this.configFile = new File(Rubidium.get.root, "rubidium" + File.separator + "configs" + File.separator + "gui.cfg");
        // Any exception from creating, writing or reading the file is dropped here, so the fields
        // keep whatever values they had.
        try {
            // The folders are made first because createNewFile fails when the parent directory is
            // missing.
            if (!this.configFile.getParentFile().exists()) {
                this.configFile.getParentFile().mkdirs();
            }
            if (!this.configFile.exists()) {
                this.configFile.createNewFile();
                // A new file is filled with the in-memory defaults right away, so the next start
                // takes the load branch.
                this.save();
            } else {
                this.load();
            }
        }
        catch (Exception exception) {
            // empty catch block
        }
    }

    public void setTheme(Palette theme) {
        this.theme = theme;
        // Every setter saves at once, writing all three values, not only the one that changed.
        this.save();
    }

    public void setRenderMode(ModuleCategory renderMode) {
        this.renderMode = renderMode;
        this.save();
    }

    public UiStyle getStyle() { return this.style; }
    public void setStyle(UiStyle style) {
        // A null argument maps to MODERN, so save never calls name() on null.
        this.style = (style == null) ? UiStyle.MODERN : style;
        this.save();
    }

    public Palette getTheme() {
        return this.theme;
    }

    public ModuleCategory getRenderMode() {
        return this.renderMode;
    }

    /**
     * Trims the text and compares it to each constant ignoring case, so " classic " gives CLASSIC.
     * Null or unknown text gives MODERN instead of throwing, unlike the valueOf calls in load.
     */
    private static UiStyle parseStyle(String name) {
        if (name != null) {
            for (UiStyle style : UiStyle.values()) {
                if (style.name().equalsIgnoreCase(name.trim())) return style;
            }
        }
        return UiStyle.MODERN;
    }


    private void save() {
        // FileWriter truncates the file, so each save replaces it entirely. Only IOException is
        // absorbed.
        try (FileWriter fw = new FileWriter(this.configFile);){
            Properties properties = new Properties();
            // Keys come from resolveString0, 1 and 2, while load reads with resolveString4, 6 and
            // 7. Each pair must yield the same string, or saved values are never read back.
            properties.setProperty(resolveString0(""), this.theme.name());
            properties.setProperty(resolveString1(""), this.renderMode.name());
            properties.setProperty(resolveString2(""), this.style.name());
            // The resolveString3 text is written as the header comment above the entries.
            properties.store(fw, resolveString3(""));
        }
        catch (IOException ex) {
        }
    }

    private void load() {
        try (FileReader fr = new FileReader(this.configFile);){
            Properties properties = new Properties();
            properties.load(fr);
            // A missing theme key falls back to THEME1.
            String theme = properties.getProperty(resolveString4(""), Palette.THEME1.name());
            // A stored value that matches the resolveString5 text, ignoring case, is replaced by
            // RUBIDIUM before the lookup.
            if (resolveString5("").equalsIgnoreCase(theme)) {
                theme = Palette.RUBIDIUM.name();
            }
            // valueOf is exact and case-sensitive. An unknown name throws
            // IllegalArgumentException, which is caught below, and the load stops there. Because
            // theme is assigned before renderMode, a valid theme with a bad render mode keeps the
            // new theme but leaves renderMode and style at their old values.
            this.theme = Palette.valueOf(theme);
            this.renderMode = ModuleCategory.valueOf(properties.getProperty(resolveString6(""), ModuleCategory.Render.name()));

            // Style goes through parseStyle, so bad style text never stops the load.
            this.style = parseStyle(properties.getProperty(resolveString7(""), UiStyle.MODERN.name()));

            
        }
        catch (IOException | IllegalArgumentException exception) {
            // empty catch block
        }
    }

    // Decodes an encoded string with this class's key table.
    private static String decrypt(String s) {
        // Uses decryptKeys[0] and a value mixed with StringDecoder.seed(). Its String(String)
        // signature matches stringType, which targetHandle needs to find it.
        return StringDecoder.decode(s, decryptKeys[0], 0xb4289c8 ^ StringDecoder.seed() ^ 0x66553a55);
    }

    // Each resolveString method links its own call site once, caches it, and invokes its target.
    private static String resolveString0(String input) {
        // Slot 0 holds this method's call site. Slots 3 to 9 serve resolveString1 to 7, slot 1
        // holds the bootstrap handle and slot 2 the decrypt handle.
        CallSiteCache linked = CallSiteCache.cells.get(0);
        if (linked == null) {
            try {
                // site calls the bootstrap with the lookup, the name, stringType and the decrypt
                // handle, then checks the result. A LinkageError is stored, including one rethrown
                // by bootstrapHandle from its own cached failure, so later calls rethrow it
                // without linking again.
                linked = CallSiteCache.keep(0,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        stringType(), targetHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact String(String) type, which site already checked. get
            // rethrows a cached error in place of a call site.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(input);
        } catch (Throwable thrown) {
            // pass rethrows the throwable unchanged, checked or not.
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Finds the static BootstrapHost method with bootstrapType once and keeps the handle in slot
     * 1, so every resolveString shares it.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(1,
                        MethodHandles.lookup()
                        .findStatic(BootstrapHost.class,
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // failure turns the reflective exception into a LinkageError, so a missing or
                // inaccessible method is cached and rethrown like any other link failure.
                linked = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * (Lookup, String, MethodType, MethodHandle) returning CallSite, matching the four arguments
     * that site passes, in that order.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class, MethodHandle.class};
        return MethodType.methodType(CallSite.class, parameters);
    }

    /**
     * String(String), used for the decrypt lookup, the type check in site and the invokeExact
     * calls.
     */
    private static MethodType stringType() {
        Class<?>[] parameters = {String.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Slot 2 caches a handle to decrypt. The lookup is made inside GuiSettings, which lets it
     * reach the private method.
     */
    private static MethodHandle targetHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(2,
                        MethodHandles.lookup()
                        .findStatic(GuiSettings.class,
                        "decrypt",
                        stringType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCache.keep(2, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(2, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Works like resolveString0, using slot 3.
     */
    private static String resolveString1(String input) {
        CallSiteCache linked = CallSiteCache.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(3,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        stringType(), targetHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(input);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Works like resolveString0, using slot 4.
     */
    private static String resolveString2(String input) {
        CallSiteCache linked = CallSiteCache.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(4,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        stringType(), targetHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(input);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Works like resolveString0, using slot 5.
     */
    private static String resolveString3(String input) {
        CallSiteCache linked = CallSiteCache.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(5,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        stringType(), targetHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(input);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Works like resolveString0, using slot 6.
     */
    private static String resolveString4(String input) {
        CallSiteCache linked = CallSiteCache.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(6,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        stringType(), targetHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(input);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Works like resolveString0, using slot 7.
     */
    private static String resolveString5(String input) {
        CallSiteCache linked = CallSiteCache.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(7,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        stringType(), targetHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(input);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Works like resolveString0, using slot 8.
     */
    private static String resolveString6(String input) {
        CallSiteCache linked = CallSiteCache.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(8,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        stringType(), targetHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(input);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Works like resolveString0, using slot 9.
     */
    private static String resolveString7(String input) {
        CallSiteCache linked = CallSiteCache.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(9,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        stringType(), targetHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(input);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    static {
        // Runs once at class initialization, before decryptKeys is built, because static
        // initializers run in the order they appear in the source.
        client = class_310.method_1551();
    }

    /**
     * The value parseStyle falls back to, and the one setStyle uses for null, is MODERN.
     */
    public static enum UiStyle {
        MODERN,
        CLASSIC
    }
    /**
     * Computed once at class initialization from StringDecoder.seed(). Only index 0 is read in
     * this class.
     */
    private static int[] decryptKeys = new int[]{0x236c96d8 ^ StringDecoder.seed() ^ 0x2b4b2a96, 0x2933931 ^ StringDecoder.seed() ^ 0x28d7065, 0xd72d2c1f ^ StringDecoder.seed() ^ 0xaa44486, 0x1040e87a ^ StringDecoder.seed() ^ 0x8532a30d};

    private static final class CallSiteCache {
        /**
         * Ten slots, 0 to 9, each filled at most once.
         */
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(10);
        /**
         * Holds the linked object, a CallSite or a MethodHandle depending on the slot, or null
         * when error is set.
         */
        final Object value;
        final LinkageError error;

        CallSiteCache(Object object, LinkageError throwable) {
            this.value = object;
            this.error = throwable;
        }

        /**
         * compareAndSet fills only an empty slot. When two threads race, the first entry stored
         * wins and both return it. A slot never changes once set, so a cached failure is never
         * retried.
         */
        static CallSiteCache keep(int n, Object object, LinkageError throwable) {
            cells.compareAndSet(n, null, new CallSiteCache(object, throwable));
            return cells.get(n);
        }

        Object get() {
            // A stored failure is thrown again on every use.
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Invokes the bootstrap with the given arguments and accepts the result only if it is a
         * CallSite whose target type equals the requested MethodType.
         */
        static Object site(MethodHandle methodHandle, Object ... objectArray) {
            try {
                Object object = methodHandle.invokeWithArguments(objectArray);
                if (!(object instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // objectArray[2] is the MethodType argument, which is stringType in every call
                // here.
                if (!((CallSite)object).getTarget().type().equals(objectArray[2])) {
                    throw new WrongMethodTypeException();
                }
                return object;
            }
            catch (Error error) {
                // Errors pass unchanged, and every other throwable is wrapped in
                // BootstrapMethodError, a LinkageError. An Error that is not a LinkageError
                // escapes the resolveString catch and is not cached.
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Requires a handle with at least two parameters and Lookup first, invokes it, then passes
         * the result through identity for the class in objectArray[2]. A result of the wrong class
         * fails there and ends up wrapped in BootstrapMethodError.
         */
        static Object constant(MethodHandle methodHandle, Object ... objectArray) {
            try {
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>)objectArray[2]).invoke(methodHandle.invokeWithArguments(objectArray));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * A LinkageError cause is returned as it is. Otherwise the exception type picks
         * IllegalAccessError, NoSuchMethodError or NoSuchFieldError, with
         * IncompatibleClassChangeError as the default.
         */
        static LinkageError failure(ReflectiveOperationException reflectiveOperationException) {
            if (reflectiveOperationException.getCause() instanceof LinkageError) {
                return (LinkageError)reflectiveOperationException.getCause();
            }
            LinkageError linkageError = new IncompatibleClassChangeError(reflectiveOperationException.getMessage());
            if (reflectiveOperationException instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(reflectiveOperationException.getMessage());
            }
            // Links the new error to the original cause, or to the exception itself when there is
            // no cause.
            linkageError.initCause(reflectiveOperationException.getCause() == null ? (Throwable)reflectiveOperationException : reflectiveOperationException.getCause());
            return linkageError;
        }

        // Rethrows any throwable without declaring it.
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            // T is inferred as RuntimeException at the call sites, so checked exceptions get
            // through undeclared. The RuntimeException return type lets callers write throw
            // pass(...).
            throw (T) throwable;
        }
    }
}
