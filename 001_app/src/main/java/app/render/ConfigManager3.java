/*
 * Keeps module settings in a JSON file and moves files over from an older directory layout. The
 * constructor fixes the mod directory and the default file path. init creates that directory and
 * migrates old files, and reload and saveNow read or write the settings through a
 * ProfileSerializer built from the given registry. configPath is shared state: once reload picks a
 * file, later saves go to it. markDirty records the first unsaved change, and onTick saves once a
 * second has passed since then. Directory names and file suffixes come from private static methods
 * that each link a call site once, cache it in a shared cell, and invoke it.
 */
package app.render;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.stream.Stream;

import net.fabricmc.loader.api.FabricLoader;

import unnamed.BootstrapHost;
import unnamed.StringDecoder;

/**
 * Centralized config manager for module toggle/settings persistence.
 */
public final class ConfigManager3 {

    // Directory names
    public static final String MOD_DIR_NAME = "rubidium";
    public static final String CONFIGS_DIR_NAME = "configs";
    public static final String LEGACY_DIR_SUFFIX = ".rubidium";

    /**
     * Quiet period that onTick waits after the first unsaved change before it writes the file.
     */
    private static final long RELOAD_DELAY_MS = 1000L;

    private final Gson gson = new GsonBuilder()
        .setPrettyPrinting()
        .disableHtmlEscaping()
        .create();
    private final Path modDir;
    private final Path defaultConfigPath;
    private final ProfileSerializer moduleStore;

    /**
     * True while changes made since the last load or save are unwritten; reload and saveNow clear
     * it.
     */
    private boolean dirty;
    /**
     * Wall-clock time in ms of the first change in the current unsaved run; later markDirty calls
     * leave it alone, so the save is not pushed back.
     */
    private long lastChangeTime;
    /**
     * Null until setConfigPath or the first load sets it; while null, saves go to
     * defaultConfigPath.
     */
    private Path configPath;

    public ConfigManager3(FeatureRegistry client) {
        // Resolved once here, while the static path methods resolve their names again on every
        // call through the cached call sites.
        this.modDir = getDefaultModDir();
        // default config file inside the mod directory
        String defaultName = decodeDefaultConfigName("");
        this.defaultConfigPath = modDir.resolve(defaultName);
        this.moduleStore = new ProfileSerializer(client);
    }

    /**
     * Returns the client's root folder inside the game directory.
     */
    public static Path getGameRoot() {
        // The folder name comes from the call site cached in cell 3.
        String gameDirName = decodeGameDirName("");
        return FabricLoader.getInstance().getGameDir()
            .resolve(gameDirName);
    }

    /**
     * Returns the mod directory inside the game root.
     */
    public static Path getModDir() {
        return getGameRoot()
            .resolve(decodeModDirName(""));
    }

    /**
     * Returns the default mod directory inside the game root.
     */
    public static Path getDefaultModDir() {
        // Gives exactly the same path as getModDir.
        return getModDir();
    }

    /**
     * Returns a directory inside the Fabric config directory.
     */
    public static Path getFabricConfigDir() {
        return FabricLoader.getInstance().getConfigDir()
            .resolve(decodeConfigDirName(""));
    }

    /**
     * Returns null until setConfigPath or the first reload has run.
     */
    public Path getConfigPath() {
        return configPath;
    }

    /**
     * Set the configured config file path (overrides default selection).
     */
    public void setConfigPath(Path path) {
        // A path set here takes precedence over the newest-file search in reload and over the
        // default path on save; passing null brings that selection back.
        this.configPath = path;
    }

    /**
     * Ensure config directory exists and migrate legacy config location if needed.
     */
    public void init() {
        // The mod directory is created before migration so moved files have a target; an
        // IOException from either step is rethrown as ModException naming the game root.
        try {
            Files.createDirectories(getModDir());
            migrateLegacyFiles();
        } catch (IOException e) {
            throw new ModException("Failed to create config directories under: " + getGameRoot(), e);
        }
    }

    /**
     * Moves files from the legacy mod directory into the mod directory and
     * removes legacy directories once they are empty.
     */
    private void migrateLegacyFiles() throws IOException {
        // This directory is never read from; it is only deleted, and only when it is already
        // empty.
        Path legacyConfigDir = getGameRoot()
            .resolve(decodeLegacyConfigDirName(""));

        Path legacyModDir = getGameRoot()
            .resolve(decodeLegacyModDirName(""));

        if (Files.isDirectory(legacyModDir)) {
            try (Stream<Path> files = Files.list(legacyModDir)) {
                // A file is skipped when the mod directory already has one of the same name, so an
                // existing file there is kept even though the move passes REPLACE_EXISTING.
                files.forEach(file -> {
                    Path target = getModDir().resolve(file.getFileName().toString());
                    // The exists check on the source covers an entry that disappeared after the
                    // listing was taken.
                    if (!Files.exists(file) || Files.exists(target)) {
                        return;
                    }
                    try {
                        // A failed move leaves the file in the legacy directory, which then stays
                        // non-empty and is not deleted.
                        Files.move(file, target, StandardCopyOption.REPLACE_EXISTING);
                    } catch (IOException ignored) {
                        // best-effort migration
                    }
                });
            }
            // Remove legacy dir only if empty
            if (isDirEmpty(legacyModDir)) {
                Files.deleteIfExists(legacyModDir);
            }
        }

        if (Files.isDirectory(legacyConfigDir) && isDirEmpty(legacyConfigDir)) {
            Files.deleteIfExists(legacyConfigDir);
        }
    }

    /**
     * findAny stops at the first entry, so a large directory is not walked in full; a missing
     * directory makes Files.list throw IOException.
     */
    private boolean isDirEmpty(Path dir) throws IOException {
        try (Stream<Path> stream = Files.list(dir)) {
            return stream.findAny().isEmpty();
        }
    }

    /**
     * Reloads configuration from the set config file, else the newest one, writing it if it does not exist.
     */
    public void reload() {
        // loadFromFile may write the file instead of reading it, and either way memory and disk
        // agree afterwards; if it throws, dirty keeps its value.
        loadFromFile();
        dirty = false;
    }

    /**
     * Save configuration immediately.
     */
    public void saveNow() {
        saveToFile();
        dirty = false;
    }

    /**
     * Mark module state as dirty for delayed persistence.
     */
    public void markDirty() {
        // Example: calls at t=0 ms and t=700 ms keep lastChangeTime at 0, so the first tick at or
        // after 1000 ms saves.
        if (!dirty) {
            lastChangeTime = System.currentTimeMillis();
        }
        dirty = true;
    }

    @EventHandler2
    private void onTick(TickEvent event) {
        if (!dirty) return;
        // Uses wall-clock time, so moving the system clock back delays the save.
        long elapsed = System.currentTimeMillis() - lastChangeTime;
        if (elapsed >= RELOAD_DELAY_MS) {
            saveNow();
        }
    }

    private void loadFromFile() {
        // The chosen path is stored so that later saves write to the same file that was read.
        Path path = configPath != null ? configPath : resolveLatestConfigPath();
        configPath = path;
        // A missing file is created from the current module state rather than being treated as an
        // error.
        if (!Files.exists(path)) {
            saveToFile();
            return;
        }

        try (Reader reader = Files.newBufferedReader(path, StandardCharsets.UTF_8)) {
            // getAsJsonObject throws when the top level is not an object; that and any read or
            // parse error is rethrown as ModException with the path.
            JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
            moduleStore.fromJson(json);
        } catch (Exception e) {
            throw new ModException("Failed to load module config: " + path, e);
        }
    }

    private void saveToFile() {
        Path savePath = configPath != null ? configPath : defaultConfigPath;
        try {
            // Parent directories are created on every save, so a path set through setConfigPath
            // may point into a folder that does not exist yet.
            Files.createDirectories(savePath.getParent());

            // newBufferedWriter truncates an existing file before writing, so a failure part way
            // through leaves the file incomplete.
            try (Writer writer = Files.newBufferedWriter(savePath, StandardCharsets.UTF_8)) {
                gson.toJson(moduleStore.toJson(), writer);
            }
        } catch (IOException e) {
            throw new ModException("Failed to save module config: " + savePath, e);
        }
    }

    /**
     * Picks the newer of the default config file and the newest config file found.
     */
    private Path resolveLatestConfigPath() {
        // Example: default file modified at 5000 ms and newest match at 7000 ms returns the match;
        // a tie or an older match returns the default. A missing default counts as Long.MIN_VALUE,
        // so any match beats it.
        Path latest = findNewestConfigFile();
        try {
            long defaultMod = Files.exists(defaultConfigPath)
                ? Files.getLastModifiedTime(defaultConfigPath).toMillis()
                : Long.MIN_VALUE;
            if (latest != null) {
                long latestMod = Files.getLastModifiedTime(latest).toMillis();
                if (latestMod > defaultMod) {
                    return latest;
                }
            }
        } catch (IOException ignored) {
        }

        if (Files.exists(defaultConfigPath)) {
            return defaultConfigPath;
        }

        // When neither file exists, the default path is returned, and loadFromFile then writes it.
        return latest != null ? latest : defaultConfigPath;
    }

    /**
     * Find newest config file by searching both the mod directory and the Fabric config folder.
     */
    private Path findNewestConfigFile() {
        // Returns null when neither directory holds a file with a matching suffix.
        Path newest = null;
        long newestMod = Long.MIN_VALUE;

        // The mod directory is scanned first, and the strict comparison below keeps the earlier
        // file on equal timestamps, so it wins ties over the Fabric config directory.
        for (Path base : new Path[]{getModDir(), getFabricConfigDir()}) {
            // A directory that does not exist is skipped without error.
            if (!Files.isDirectory(base)) continue;
            try (Stream<Path> files = Files.list(base)) {
                for (Path p : files.toList()) {
                    String name = p.getFileName().toString();
                    if (!name.endsWith(decodeSuffixOne("")) && !name.endsWith(decodeSuffixTwo(""))) continue;
                    long mod = Files.getLastModifiedTime(p).toMillis();
                    if (mod > newestMod) {
                        newestMod = mod;
                        newest = p;
                    }
                }
            } catch (IOException ignored) {
            }
        }
        return newest;
    }

    /**
     * Target of every call site linked below: it passes the input, the first element of xorKeys,
     * and a value computed from StringDecoder.seed() to StringDecoder.decodeString.
     */
    private static String decryptString(String s) {
        return StringDecoder.decodeString(s, xorKeys[0], 0xFBDB6F84 ^ StringDecoder.seed() ^ 0x1C2E9608);
    }

    /**
     * Filled during class initialization, so any failure of StringDecoder.seed() fails the loading
     * of this class.
     */
    private static int[] xorKeys = {
        0xB4F55FC2 ^ StringDecoder.seed() ^ 0x7EF9BE2E,
        0xF97D2F00 ^ StringDecoder.seed() ^ 0x4DE96D14,
        0xDC42ABCA ^ StringDecoder.seed() ^ 0xA638714A,
        0x847FD53D ^ StringDecoder.seed() ^ 0x625B4A1E
    };

    /**
     * Cell 0 caches the call site: the first caller links it through bootstrapHandle and
     * targetHandle, and keep's compareAndSet lets only one result win if threads race. A
     * LinkageError during linking is cached as well, so later calls rethrow the same error without
     * trying again. invokeExact needs the exact (String)String type, which is why the cast to
     * String is written directly on the call.
     */
    private static String decodeDefaultConfigName(String S) {
        CallSiteLinker linked = CallSiteLinker.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(0,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        stringType(), targetHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(S);
        } catch (Throwable thrown) {
            // pass rethrows the throwable unchanged, checked exceptions included, instead of
            // wrapping it.
            throw CallSiteLinker.pass(thrown);
        }
    }

    // Resolves the bootstrap method that links the string call sites.
    private static MethodHandle bootstrapHandle() {
        // Cell 1 caches the handle to the static method on BootstrapHost; a reflective lookup
        // failure is turned into the matching LinkageError by failure and cached like the others.
        CallSiteLinker linked = CallSiteLinker.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(1,
                        MethodHandles.lookup()
                        .findStatic(BootstrapHost.class,
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(1, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * The usual bootstrap signature of Lookup, name and MethodType, plus one extra MethodHandle
     * argument, returning a CallSite.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class, MethodHandle.class};
        return MethodType.methodType(CallSite.class, parameters);
    }

    /**
     * The (String)String type of decryptString, and also the type that site checks each linked
     * target against.
     */
    private static MethodType stringType() {
        Class<?>[] parameters = {String.class};
        return MethodType.methodType(String.class, parameters);
    }

    // Resolves the target method handed to the bootstrap method.
    private static MethodHandle targetHandle() {
        // Cell 2 caches the handle to decryptString; a lookup created in this class can reach that
        // private method.
        CallSiteLinker linked = CallSiteLinker.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(2,
                        MethodHandles.lookup()
                        .findStatic(ConfigManager3.class,
                        "decryptString", stringType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(2, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(2, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Same linking pattern on cell 3; getGameRoot uses the result as the folder name under the
     * game directory.
     */
    private static String decodeGameDirName(String S) {
        CallSiteLinker linked = CallSiteLinker.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(3,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        stringType(), targetHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(S);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Same linking pattern on cell 4; getModDir uses the result as the folder name under the game
     * root.
     */
    private static String decodeModDirName(String S) {
        CallSiteLinker linked = CallSiteLinker.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(4,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        stringType(), targetHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(S);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Same linking pattern on cell 5; getFabricConfigDir uses the result as the folder name under
     * Fabric's config directory.
     */
    private static String decodeConfigDirName(String S) {
        CallSiteLinker linked = CallSiteLinker.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(5,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        stringType(), targetHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(S);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Same linking pattern on cell 6; the result names the old config folder that migration
     * deletes when it is empty.
     */
    private static String decodeLegacyConfigDirName(String S) {
        CallSiteLinker linked = CallSiteLinker.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(6,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        stringType(), targetHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(S);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Same linking pattern on cell 7; the result names the old folder whose files migration moves.
     */
    private static String decodeLegacyModDirName(String S) {
        CallSiteLinker linked = CallSiteLinker.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(7,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        stringType(), targetHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(S);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * File suffixes that mark config files.
     */
    private static String decodeSuffixOne(String S) {
        // Same linking pattern on cell 8; it is called once per listed file, and the cached site
        // keeps those repeated calls from linking again.
        CallSiteLinker linked = CallSiteLinker.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(8,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        stringType(), targetHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(S);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Same linking pattern on cell 9, giving the second suffix that findNewestConfigFile accepts.
     */
    private static String decodeSuffixTwo(String S) {
        CallSiteLinker linked = CallSiteLinker.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(9,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        stringType(), targetHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(S);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Holds either a linked value or the LinkageError raised while linking it, one per cell index.
     */
    private static final class CallSiteLinker {
        /**
         * Ten cells: 0 and 3 to 9 hold call sites for the name methods, 1 the bootstrap handle,
         * and 2 the target handle.
         */
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<CallSiteLinker>(10);
        final Object value;
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * Only the first store into a cell takes effect; the return is whatever the cell holds,
         * which may be another thread's result.
         */
        static CallSiteLinker keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinker(value, error));
            return cells.get(cell);
        }

        /**
         * A cached error is thrown again on every call, so a failed link never recovers.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * args[2] is the MethodType, so the linked target must have exactly that type. Errors pass
         * through unchanged, and any other throwable is wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object site = bootstrap.invokeWithArguments(args);
                if (!(site instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) site).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return site;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Requires at least two parameters with Lookup first; the bootstrap result is passed
         * through an identity handle of the class in args[2], which converts it to that type or
         * throws.
         */
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Maps NoSuchMethodException, NoSuchFieldException and IllegalAccessException to the
         * matching Error, and anything else to IncompatibleClassChangeError; a cause that is
         * already a LinkageError is returned as it is.
         */
        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                error = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(e.getMessage());
            }
            // The cause is the exception's own cause when it has one, otherwise the exception
            // itself.
            error.initCause(e.getCause() == null ? e : e.getCause());
            return error;
        }

        /**
         * The cast to T is erased, so the original throwable is thrown as it is while the compiler
         * sees no checked exception. The RuntimeException return type lets callers write throw
         * pass(...), so the compiler treats that branch as ending.
         */
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
