/*
 * Groups the features of a FeatureRegistry into Menu wrappers, indexes them by UI category and by
 * setting owner, and forwards change events to an update callback. Loading is lazy: every public
 * lookup first calls ensureLoaded, which builds all wrappers once; getOrCreate and addModule then
 * extend the same list, category map and ComponentHolder. One static instance is shared, built on
 * demand from ClientMod2 and ClientMod. The nested Linkage class links one method-handle call site
 * lazily, caching each handle or its LinkageError in an atomic array so later calls reuse the
 * outcome.
 */
package app.render;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReferenceArray;

import unnamed.BootstrapHost;
import unnamed.StringDecoder;

public final class ClientSession2 implements ChangeListener {
    private static ClientSession2 INSTANCE;

    private final FeatureRegistry featureRegistry;
    private final ComponentHolder components;
    private final List<Module4> modules = new ArrayList<>();
    private final List<Module4> unmodifiableModules = Collections.unmodifiableList(modules);
    private final Map<ModuleCategory2, List<Module4>> modulesByCategory = new EnumMap<>(ModuleCategory2.class);
    private final Map<Module3, Menu> wrappers = new IdentityHashMap<>();
    private final Map<ObservableProperty<?>, Module3> hookToModule = new IdentityHashMap<>();

    private boolean initialized;
    private Runnable updateCallback = () -> {};

    public ClientSession2(FeatureRegistry registry, ComponentHolder componentHolder) {
        featureRegistry = registry;
        components = componentHolder;
    }

    public static ClientSession2 getInstance() {
        // Lazy and unsynchronized; returns null, without caching anything, until ClientMod2, its
        // renderer and ClientMod.INSTANCE all exist, so callers must handle null during startup.
        if (INSTANCE == null) {
            ClientMod2 instance = ClientMod2.getInstance();
            if (instance == null || instance.getRenderer() == null || ClientMod.INSTANCE == null) {
                return null;
            }
            INSTANCE = new ClientSession2(instance.getRenderer(), ClientMod.INSTANCE.getModuleManager());
        }
        return INSTANCE;
    }

    /**
     * Replaces any existing instance and loads it at once, unlike getInstance, which defers
     * loading to the first lookup.
     */
    public static ClientSession2 create(FeatureRegistry registry, ComponentHolder componentHolder) {
        INSTANCE = new ClientSession2(registry, componentHolder);
        INSTANCE.ensureLoaded();
        return INSTANCE;
    }

    public static void setInstance(ClientSession2 instance) {
        INSTANCE = instance;
    }

    public FeatureRegistry getRegistry() {
        return featureRegistry;
    }

    public ComponentHolder getComponents() {
        return components;
    }

    public List<Module4> getModules() {
        ensureLoaded();
        return unmodifiableModules;
    }

    public List<Module4> getModulesByCategory(ModuleCategory2 category) {
        ensureLoaded();
        return modulesByCategory.getOrDefault(category, List.of());
    }

    public Menu getWrapper(Module3 module) {
        ensureLoaded();
        return wrappers.get(module);
    }

    /**
     * Linear scan in insertion order, so the first Menu whose category key equals the normalized
     * input wins; a null input becomes an empty string rather than failing.
     */
    public Menu findByKey(String s) {
        ensureLoaded();
        String s1 = normalize(s);
        for (Module4 item : modules) {
            if (item instanceof Menu menu && menu.getCategoryKey().equals(s1)) {
                return menu;
            }
        }
        return null;
    }

    public List<Menu> getMenus() {
        ensureLoaded();
        List list = new ArrayList<>();
        for (Module4 item : modules) {
            if (item instanceof Menu menu) {
                list.add(menu);
            }
        }
        return Collections.unmodifiableList(list);
    }

    /**
     * Idempotent per module: the identity-keyed wrappers map returns the existing Menu, so a
     * second call neither duplicates the list entry nor adds another listener.
     */
    public Menu getOrCreate(Module3 module) {
        if (module == null) {
            return null;
        }
        ensureLoaded();
        Menu menu = wrappers.get(module);
        if (menu != null) {
            return menu;
        }

        Menu created = new Menu(module, categoryOf(module));
        wrappers.put(module, created);
        modules.add(created);
        modulesByCategory.computeIfAbsent(created.getCategory(), category -> new ArrayList<>()).add(created);
        // Settings already claimed by an earlier module keep that owner, because registerSettings
        // uses putIfAbsent.
        registerSettings(module);
        addComponent(created);
        module.addListener(this);
        // Fires only when a wrapper is actually created, not on the early returns above.
        updateCallback.run();
        return created;
    }

    /**
     * Deduplicates with List.contains, which uses equals, and does not enter wrappers, so
     * getWrapper and onChanged never see items added here.
     */
    public void addModule(Module4 item) {
        if (item == null) {
            return;
        }
        ensureLoaded();
        if (modules.contains(item)) {
            return;
        }

        modules.add(item);
        modulesByCategory.computeIfAbsent(item.getCategory(), category -> new ArrayList<>()).add(item);
        addComponent(item);
        updateCallback.run();
    }

    /**
     * True only when the setting has a recorded owner that is a different module; an unowned
     * setting or one owned by the same module yields false.
     */
    public boolean isBoundToOther(Module3 module, ObservableProperty<?> setting) {
        if (module == null || setting == null) {
            return false;
        }
        Module3 owner = hookToModule.get(setting);
        return owner != null && owner != module;
    }

    public Module3 getOwner(ObservableProperty<?> setting) {
        return setting == null ? null : hookToModule.get(setting);
    }

    @SuppressWarnings("unchecked")
    public synchronized void ensureLoaded() {
        if (initialized) {
            return;
        }
        initialized = true;

        List<Module3> loaded = new ArrayList<>();
        for (Module3 module : featureRegistry.getAllFeatures()) {
            // Skips null entries and any module whose isVisible() returns true.
            if (module == null || module.isVisible()) {
                continue;
            }
            loaded.add(module);
            // All settings are registered in this first pass, before any Menu exists, so ownership
            // follows registry order: with modules A then B sharing a setting, A owns it.
            registerSettings(module);
        }

        for (Module3 module : loaded) {
            Menu menu = new Menu(module, categoryOf(module));
            wrappers.put(module, menu);
            modules.add(menu);
            modulesByCategory.computeIfAbsent(menu.getCategory(), category -> new ArrayList<>()).add(menu);
            addComponent(menu);
            module.addListener(this);
        }
    }

    private void registerModule(Module3 module) {
        if (wrappers.containsKey(module)) {
            return;
        }

        registerSettings(module);
        Menu menu = new Menu(module, categoryOf(module));
        wrappers.put(module, menu);
        modules.add(menu);
        modulesByCategory.computeIfAbsent(menu.getCategory(), category -> new ArrayList<>()).add(menu);
        addComponent(menu);
        module.addListener(this);
    }

    @SuppressWarnings("unchecked")
    private void registerSettings(Module3 module) {
        for (ObservableProperty setting : module.getSettings()) {
            if (setting == null) {
                continue;
            }
            hookToModule.putIfAbsent(setting, module);
        }
    }

    private void addComponent(Module4 item) {
        // A null holder is tolerated; the contains check keeps one entry per item even if it is
        // offered again.
        if (components != null && !ComponentHolder.getComponents(components).contains(item)) {
            ComponentHolder.getComponents(components).add(item);
        }
    }

    /**
     * Rebuilds buckets in current list order; it does not call ensureLoaded, so before loading it
     * leaves the map empty.
     */
    public void rebuildCategoryMap() {
        modulesByCategory.clear();
        for (Module4 item : modules) {
            modulesByCategory.computeIfAbsent(item.getCategory(), category -> new ArrayList<>()).add(item);
        }
    }

    public void setUpdateCallback(Runnable runnable) {
        updateCallback = runnable == null ? () -> {} : runnable;
    }

    public static ModuleCategory2 categoryOf(Module3 module) {
        return convertCategory(module == null ? null : module.getCategory());
    }

    /**
     * Folds the source categories into fewer buckets: LEGIT maps to COMBAT, VISUAL to RENDER, TEST
     * to MISC, and a null category or module to MISC.
     */
    public static ModuleCategory2 convertCategory(ModuleCategory3 category) {
        if (category == null) {
            return ModuleCategory2.MISC;
        }
        return switch (category) {
            case COMBAT, LEGIT -> ModuleCategory2.COMBAT;
            case MOVEMENT -> ModuleCategory2.MOVEMENT;
            case VISUAL, RENDER -> ModuleCategory2.RENDER;
            case PLAYER -> ModuleCategory2.PLAYER;
            case MISC, TEST -> ModuleCategory2.MISC;
        };
    }

    private static String normalize(String s) {
        // Lowercases with Locale.ROOT so the result does not vary with the default locale, e.g.
        // "Combat" becomes "combat", then removes every occurrence of the string produced by
        // siteString("").
        return s == null ? "" : s.toLowerCase(Locale.ROOT).replace(siteString(""), "");
    }

    public int getModuleCount() {
        return modules.size();
    }

    @Override
    public void onChanged(Module3 module) {
        Menu menu = wrappers.get(module);
        // Only wrapped modules are synced; the callback runs for every change event.
        if (menu != null) {
            menu.sync();
        }
        updateCallback.run();
    }

    /**
     * Each entry is derived from StringDecoder.seed() by XOR, so the values are fixed only when
     * the class initializes.
     */
    private static int[] keys = new int[] {
            0xd0640c7d ^ StringDecoder.seed() ^ 0x50cc1ef1,
            0x97d68592 ^ StringDecoder.seed() ^ 0x7e718203,
            0xa7dacb92 ^ StringDecoder.seed() ^ 0xfd9d5901,
            0x542f6dbf ^ StringDecoder.seed() ^ 0x52bb8680
    };

    private static String decode(final String a0) {
        // Passes keys[0] and a second seed-derived value to StringDecoder; this method is the
        // static argument handed to the bootstrap in siteString.
        return StringDecoder.decodeString(a0, keys[0], 0xad679081 ^ StringDecoder.seed() ^ 0x983581cd);
    }

    // Lazily links the call site through the bootstrap method, caches it and invokes its target.
    private static String siteString(String input) {
        // Cell 0 holds the linked CallSite, or the LinkageError from the first attempt, which is
        // then rethrown on every later call rather than retried.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        stringType(), decoderHandle()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the target to be exactly (String)String, which Linkage.site
            // already verified against stringType().
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(input);
        } catch (Throwable thrown) {
            // Rethrows the original throwable unchanged, including checked exceptions, through the
            // generic throw in pass.
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 1 caches the bootstrap handle; a reflective failure is converted to the matching
     * LinkageError before caching.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup()
                        .findStatic(BootstrapHost.class,
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        // Matches the four arguments siteString supplies: lookup, name, call type and decoder
        // handle.
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class, MethodHandle.class};
        return MethodType.methodType(CallSite.class, parameters);
    }

    private static MethodType stringType() {
        Class<?>[] parameters = {String.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Cell 2 caches a handle to decode in this class, found through this class's own lookup, so
     * the private method is accessible.
     */
    private static MethodHandle decoderHandle() {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2,
                        MethodHandles.lookup()
                        .findStatic(ClientSession2.class,
                        "decode", stringType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(2, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static final class Linkage {
        /**
         * One slot per cached link: 0 call site, 1 bootstrap handle, 2 decoder handle.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(3);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet lets only the first stored result win; a thread that loses the race
         * receives the winner's entry, so all callers share one outcome.
         */
        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Rejects a bootstrap result that is not a CallSite or whose target type differs from
         * arguments[2], the requested MethodType; Errors pass through and other throwables are
         * wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Requires a bootstrap taking a Lookup first and at least two parameters, then runs the
         * result through an identity handle for the class at arguments[2], which checks it against
         * that type.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Prefers an existing LinkageError cause; otherwise maps the exception to its Error
         * counterpart, e.g. NoSuchMethodException to NoSuchMethodError with the same message,
         * defaulting to IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) {
                error = new IllegalAccessError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(thrown.getMessage());
            }
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
