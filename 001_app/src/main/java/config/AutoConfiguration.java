/*
 * Keeps one shared configuration in step with disk. init sets up paths and the file manager,
 * restores the save name recorded by the previous run, loads the default file, starts the
 * scheduler (which is handed saveNow), registers a shutdown hook and starts a daemon thread that
 * keeps trying to attach a render listener. Once attached, each render tick starts an asynchronous
 * save when at least SAVE_INTERVAL_MS has passed and the reader is not busy. Serialization goes
 * through ConfigReader; storage goes through ConfigFile or direct file I/O under the config root.
 * Log text comes from static helpers that link a call site on first use and cache it per slot in a
 * shared array.
 */
package config;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReferenceArray;

import unnamed.BootstrapHost;
import unnamed.StringCipher;

public class AutoConfiguration {

    /**
     * Set by the constructor, so the most recently constructed object is the one returned; null
     * until one is constructed.
     */
    private static volatile AutoConfiguration instance;

    private final ConfigReader reader = new ConfigReader();
    private final ConfigFile fileManager = new ConfigFile();
    /**
     * Field initializers run before the constructor body, so the scheduler already holds a
     * reference to saveNow when the instance is published.
     */
    private final Scheduler scheduler = new Scheduler(this::saveNow);

    /**
     * Flips to true once in init; saveNow, saveAs, stop and render ticks all check it before doing
     * anything.
     */
    private final AtomicBoolean init = new AtomicBoolean(false);
    /**
     * Held around the serialize-and-write in saveNow, so saves from the scheduler, render ticks,
     * load and stop do not interleave their writes.
     */
    private final Object saveLock = new Object();
    /**
     * Set once by stop; render ticks check it and stop starting saves after shutdown begins.
     */
    private final AtomicBoolean stopped = new AtomicBoolean(false);
    /**
     * Becomes true after the render listener is added, so later flushState calls do not register
     * it again.
     */
    private final AtomicBoolean hooked = new AtomicBoolean(false);
    /**
     * Milliseconds of the last save or save attempt; starting at 0 makes the first eligible render
     * tick save at once.
     */
    private final AtomicLong lastSaveTime = new AtomicLong(0);
    
    /**
     * Example: if the last save was at 10000 and a tick comes at 11999, the gap is 1999 and
     * nothing happens; a tick at 12000 saves.
     */
    private static final long SAVE_INTERVAL_MS = 2000;

    public AutoConfiguration() {
        instance = this;
    }

    public static AutoConfiguration getInstance() {
        return instance;
    }

    /**
     * The order matters: paths and the file manager must be ready before the default file is read,
     * and the save name is restored before loading. init is already true during loadDefault, so a
     * missing default file makes load call saveNow, which writes the current state.
     */
    public void init() {
        // compareAndSet lets exactly one caller run the setup; any later or concurrent call
        // returns immediately.
        if (!init.compareAndSet(false, true)) {
            return;
        }

        ConfigPaths.init();
        fileManager.init();
        
        String lastSave = ConfigPaths.readLastSave();
        ConfigPaths.setSaveName(lastSave);
        
        loadDefault();
        scheduler.start();
        registerShutdownHook();
        startPollThread();

        Logger2.printDebug(site$0(""));
    }

    /**
     * The hook thread is named through site$2; it calls stop, and any exception is swallowed so
     * JVM shutdown is not disturbed.
     */
    private void registerShutdownHook() {
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            try {
                Logger2.printWarning(site$1(""));
                stop();
            } catch (Exception ignored) {}
        }, site$2("")));
    }

    /**
     * Runs at the start of every save, after each successful load and on each poll iteration;
     * reader errors are ignored so a save can still proceed.
     */
    private void flushState() {
        try {
            reader.flush();
        } catch (Throwable ignored) {
        }
        
        tryInstallRenderHook();
    }
    
    /**
     * Returns silently while ClientMod2 or its renderer is not available yet; the poll thread
     * keeps calling this until hooked is true.
     */
    private void tryInstallRenderHook() {
        if (hooked.get()) return;
        
        try {
            ClientMod2 ctx = ClientMod2.getInstance();
            if (ctx != null && ctx.getRenderer() != null) {
                ctx.getRenderer().addRenderListener(this::onRenderTick);
                hooked.set(true);
            }
        } catch (Throwable ignored) {
        }
    }
    
    /**
     * Everything is caught here so a failure never propagates into the render loop.
     */
    private void onRenderTick() {
        try {
            if (!init.get() || stopped.get()) return;
            
            // Skips this tick while the reader reports busy; the interval check runs again on a
            // later tick.
            if (ConfigReader.isBusy()) return;
            
            long now = System.currentTimeMillis();
            long last = lastSaveTime.get();
            
            if (now - last >= SAVE_INTERVAL_MS) {
                // The time is stored before the async save starts, so ticks arriving while that
                // save runs do not launch more saves; saveNow sets it again after a successful
                // write.
                lastSaveTime.set(now);
                saveAsync();
            }
        } catch (Throwable ignored) {
        }
    }
    
    /**
     * Exits early once the listener is attached and the reader is no longer stable. The thread is
     * a daemon, so it does not keep the JVM alive, and an interrupt restores the flag and ends the
     * loop.
     */
    private void startPollThread() {
        // Retries the render hook every 500 ms, at most 60 times
        Thread t = new Thread(() -> {
            for (int i = 0; i < 60; i++) {
                try {
                    flushState();
                    
                    // Both conditions are required; while isStable stays true the loop keeps
                    // flushing for all 60 iterations, even after hooking succeeds.
                    if (hooked.get() && !ConfigReader.isStable()) {
                        break;
                    }
                } catch (Throwable ignored) {
                }
                
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    break;
                }
            }
        }, site$3(""));
        t.setDaemon(true);
        t.start();
    }

    /**
     * Flushes first, then returns if init has not run. Under saveLock it serializes, writes
     * through the file manager and logs the outcome; exceptions are logged, not thrown.
     */
    public void saveNow() {
        flushState();

        if (!init.get()) return;

        synchronized (saveLock) {
            try {
                String serialized = reader.serialize();

                // A null or empty serialization returns without writing, so the existing file is
                // never replaced by empty content.
                if (serialized == null || serialized.isEmpty()) return;

                if (fileManager.write(serialized)) {
                    lastSaveTime.set(System.currentTimeMillis());
                    Logger2.printDebug(site$4(""));
                    
                    try {
                        // Applied only after a successful write; a failure here is ignored so it
                        // is not reported as a save error.
                        reader.applySaveName(ConfigPaths.getSaveName());
                    } catch (Throwable ignored) {
                    }
                } else {
                    Logger2.printInfo(site$5(""));
                }
            } catch (Exception e) {
                Logger2.printInfo("AutoConfiguration: Save error! " + e.getMessage());
            }
        }
    }

    /**
     * runAsync without an executor runs on the common ForkJoin pool; exceptions from saveNow are
     * swallowed, so the future completes normally in those cases.
     */
    public CompletableFuture<Void> saveAsync() {
        return CompletableFuture.runAsync(() -> {
            try {
                saveNow();
            } catch (Exception ignored) {
            }
        });
    }

    public void loadDefault() {
        load(null);
    }

    /**
     * With null it reads the default file through the file manager; with a name it checks the file
     * under the config root, switches to that save and reads from ConfigPaths.getSaveDir. It
     * returns true only when data was deserialized.
     */
    public boolean load(String categoryName) {
        if (categoryName != null) {
            Path categoryPath = ConfigPaths.getConfigRoot().resolve(categoryName + "");
            if (!Files.exists(categoryPath)) {
                Logger2.printWarning("AutoConfiguration: " + categoryName + ".rb not found!");
                return false;
            }
            // The save name and the persisted last save are switched before reading, so they stay
            // switched even if the read below fails.
            ConfigPaths.setSaveName(categoryName);
            ConfigPaths.writeLastSave(categoryName);
        }

        Path saveDir = ConfigPaths.getSaveDir();

        try {
            String data;
            if (categoryName == null) {
                data = fileManager.read();
                // A null read counts as a missing default file: it warns, writes the current state
                // through saveNow and returns false. An empty read returns false without saving.
                if (data == null) {
                    Logger2.printWarning(site$6(""));
                    saveNow();
                    return false;
                }
                if (data.isEmpty()) {
                    return false;
                }
            } else {
                try {
                    data = Files.readString(saveDir, StandardCharsets.UTF_8);
                } catch (Exception e) {
                    Logger2.printInfo("AutoConfiguration: Load error! " + e.getMessage());
                    return false;
                }
            }

            // Catches an empty string from the named-file read, which the branch above does not
            // check.
            if (data == null || data.isEmpty()) {
                return false;
            }

            // State is replaced first; the following flushState then flushes the reader and
            // retries the render hook.
            reader.deserialize(data);
            flushState();

            Logger2.printDebug("AutoConfiguration: " + saveDir.getFileName() + " loaded successfully!");
            return true;

        } catch (Exception e) {
            Logger2.printInfo("AutoConfiguration: Load error! " + e.getMessage());
            return false;
        }
    }

    /**
     * Writes the current serialization to a file named after the argument under the config root,
     * then makes it the current and remembered save. It writes with Files directly rather than
     * through fileManager and does not update lastSaveTime.
     */
    public boolean saveAs(String name) {
        if (!init.get()) return false;

        flushState();

        try {
            String data = reader.serialize();
            if (data == null || data.isEmpty()) return false;

            Path file = ConfigPaths.getConfigRoot().resolve(name + "");
            // Needed when the name has subdirectories, for example "a/b"; the parent exists
            // because the path is resolved under the root.
            Files.createDirectories(file.getParent());
            Files.writeString(file, data, StandardCharsets.UTF_8);

            // Only reached after the write succeeded, so a failed write leaves the previous save
            // name in place.
            ConfigPaths.setSaveName(name);
            ConfigPaths.writeLastSave(name);
            
            Logger2.printDebug("AutoConfiguration: " + name + ".rb saved successfully!");
            return true;

        } catch (Exception e) {
            Logger2.printInfo("AutoConfiguration: Save error! " + e.getMessage());
            return false;
        }
    }

    /**
     * Clears both the in-memory save name and the persisted one; any throwable gives false.
     */
    public boolean clearLastSave() {
        try {
            ConfigPaths.setSaveName(null);
            ConfigPaths.writeLastSave(null);
            Logger2.printDebug(site$7(""));
            return true;
        } catch (Throwable t) {
            return false;
        }
    }

    public void stop() {
        // getAndSet lets only the first caller proceed, so the shutdown hook and an explicit stop
        // can both call this.
        if (!init.get() || stopped.getAndSet(true)) return;

        // The scheduler is shut down first, then one last synchronous save runs.
        scheduler.shutdown();
        saveNow();
        Logger2.printDebug(site$8(""));
    }

    /**
     * Replaces the in-memory state with the default file's contents, or writes the current state
     * if that file is missing.
     */
    public void refresh() {
        loadDefault();
        Logger2.printDebug(site$9(""));
    }

    public boolean isInitialized() {
        return init.get();
    }

    public Scheduler getScheduler() {
        return scheduler;
    }
    
    /**
     * Computed once at class initialization from StringCipher.seed(); decode reads only keys[0].
     */
    private static int[] keys = {0xc1bd7bb3 ^ StringCipher.seed()
            ^ 0xbaf8c69e, 0xa3629132 ^ StringCipher.seed() ^ 0x58df85b1,
            0xd2e1a329 ^ StringCipher.seed() ^ 0x203546ba,
            0x477b1a26 ^ StringCipher.seed() ^ 0x93d13a0d};

    /**
     * Target of handle$1; each site$N call site is linked with this handle as its extra bootstrap
     * argument.
     */
    private static String decode(String encoded) {
        return StringCipher.decodeString(encoded, keys[0],
                0xf7bc5b76 ^ StringCipher.seed() ^ 0xe29298f6);
    }

    /**
     * On first use it links a call site through handle$0's bootstrap, passing a lookup, a name,
     * the (String)String type and handle$1, and caches it in slot 0. Every call then invokes the
     * site's target with p0. site$1 to site$9 repeat this with slots 3 to 11.
     */
    private static String site$0(String p0) {
        Linkage$ linked = Linkage$.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage$.keep(0,
                        Linkage$.site(handle$0(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        type$1(), handle$1()), null);
            } catch (LinkageError error) {
                // The error is cached, so later calls rethrow it through get() instead of trying
                // to link again.
                linked = Linkage$.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact (String)String type; site already checked the target
            // against that type.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            // pass rethrows the original throwable unchanged, checked or not.
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Looks up the static bootstrap method on BootstrapHost once and caches it in slot 1;
     * reflective failures are turned into linkage errors by failure.
     */
    private static MethodHandle handle$0() {
        Linkage$ linked = Linkage$.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage$.keep(1,
                        MethodHandles.lookup()
                        .findStatic(BootstrapHost.class,
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        type$0()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage$.keep(1, null, Linkage$.failure(error));
            } catch (LinkageError error) {
                linked = Linkage$.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * The standard bootstrap shape: lookup, name and type, plus one extra MethodHandle argument,
     * returning a CallSite.
     */
    private static MethodType type$0() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class, MethodHandle.class};
        return MethodType.methodType(CallSite.class, parameters);
    }

    /**
     * The type every site$N target must have; it is passed as arguments[2] to site.
     */
    private static MethodType type$1() {
        Class<?>[] parameters = {String.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Handle to decode, cached in slot 2 and handed to each bootstrap call.
     */
    private static MethodHandle handle$1() {
        Linkage$ linked = Linkage$.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage$.keep(2,
                        MethodHandles.lookup()
                        .findStatic(AutoConfiguration.class,
                        "decode", type$1()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage$.keep(2, null, Linkage$.failure(error));
            } catch (LinkageError error) {
                linked = Linkage$.keep(2, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Slot 3; supplies the warning logged by the shutdown hook.
     */
    private static String site$1(String p0) {
        Linkage$ linked = Linkage$.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage$.keep(3,
                        Linkage$.site(handle$0(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        type$1(), handle$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Slot 4; supplies the shutdown hook thread's name.
     */
    private static String site$2(String p0) {
        Linkage$ linked = Linkage$.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage$.keep(4,
                        Linkage$.site(handle$0(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        type$1(), handle$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Slot 5; supplies the poll thread's name.
     */
    private static String site$3(String p0) {
        Linkage$ linked = Linkage$.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage$.keep(5,
                        Linkage$.site(handle$0(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        type$1(), handle$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Slot 6; supplies the debug message after a successful write.
     */
    private static String site$4(String p0) {
        Linkage$ linked = Linkage$.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage$.keep(6,
                        Linkage$.site(handle$0(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        type$1(), handle$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Slot 7; supplies the message when the file manager reports a failed write.
     */
    private static String site$5(String p0) {
        Linkage$ linked = Linkage$.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage$.keep(7,
                        Linkage$.site(handle$0(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        type$1(), handle$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Slot 8; supplies the warning when the default file reads as null.
     */
    private static String site$6(String p0) {
        Linkage$ linked = Linkage$.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage$.keep(8,
                        Linkage$.site(handle$0(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        type$1(), handle$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Slot 9; supplies the debug message after the last save is cleared.
     */
    private static String site$7(String p0) {
        Linkage$ linked = Linkage$.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage$.keep(9,
                        Linkage$.site(handle$0(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        type$1(), handle$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Slot 10; supplies the debug message after stop.
     */
    private static String site$8(String p0) {
        Linkage$ linked = Linkage$.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage$.keep(10,
                        Linkage$.site(handle$0(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        type$1(), handle$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Slot 11; supplies the debug message after refresh.
     */
    private static String site$9(String p0) {
        Linkage$ linked = Linkage$.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage$.keep(11,
                        Linkage$.site(handle$0(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        type$1(), handle$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    // Lazily bootstrapped call sites and handles, cached once per cell
    private static final class Linkage$ {
        /**
         * Twelve slots: slot 0 and slots 3 to 11 hold call sites, and slots 1 and 2 hold method
         * handles.
         */
        static final AtomicReferenceArray<Linkage$> cells = new AtomicReferenceArray<>(12);
        final Object value;
        final LinkageError error;

        Linkage$(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet keeps the first stored entry when threads race, and the returned entry may
         * be another thread's, so all callers share one result per slot.
         */
        static Linkage$ keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage$(value, error));
            return cells.get(cell);
        }

        /**
         * A cached failure is rethrown on every access.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Calls the bootstrap with the arguments, requires a CallSite whose target type equals
         * arguments[2], lets Errors through unchanged and wraps any other throwable in
         * BootstrapMethodError.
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
         * Requires a bootstrap with at least two parameters whose first is a Lookup, then passes
         * its result through an identity handle for the class in arguments[2], which checks the
         * value against that type.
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
         * If the cause is already a LinkageError, it is returned as is. Otherwise the error is
         * picked by exception type; for example, a NoSuchMethodException becomes a
         * NoSuchMethodError with the same message, and an unmatched type falls back to
         * IncompatibleClassChangeError.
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
            // The cause is the exception's own cause when present, otherwise the exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        // Rethrows any throwable without declaring it
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            // The cast to T is erased, so this throws the original object, and the
            // RuntimeException return type lets callers write throw pass(...).
            throw (T) thrown;
        }
    }
}
