/*
 * Manages named JSON configuration files in the mod directory by steering one shared
 * ConfigManager3 that holds the active file path. save and load first flush the file currently in
 * use through saveIfExists, then point configFile at the new path and update currentPath, so
 * switching configs keeps pending changes. Import and export work on parsed JsonObject trees
 * written with pretty printing, and most I/O failures become chat messages instead of exceptions.
 * Names always pass through sanitizeName before they become paths. Several message and key strings
 * come from method handles linked lazily and cached in Linkage cells.
 */
package app.render;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.io.IOException;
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
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.stream.Stream;

import unnamed.BootstrapHost;
import unnamed.StringDecoder;

/**
 * Each call to getCurrent or fromModuleHost builds a new instance around the host's
 * ConfigManager3, so currentPath belongs to that instance and starts out null.
 */
public final class ConfigManager2 {

    /**
     * Used for exports and for every file write; turning off HTML escaping keeps characters such
     * as '<', '>' and '=' literal in the output.
     */
    private static final Gson prettyGson = new GsonBuilder()
            .setPrettyPrinting()
            .disableHtmlEscaping()
            .create();

    /**
     * Compact single-line output, used only by toJsonString.
     */
    private static final Gson gson = new Gson();

    private static final String MODULES_KEY = "modules";
    private static final String SCHEMA_VERSION_KEY = "schemaVersion";
    private static final String NAME_KEY = "name";

    /**
     * May be null when the constructor receives null; each method that uses it checks for null
     * first and then does nothing or reports failure.
     */
    private final ConfigManager3 configFile;
    /**
     * Resolved once at construction from the ClientMod2 singleton; null when no singleton exists,
     * in which case module resets and state pushes are skipped.
     */
    private final FeatureRegistry moduleManager;
    /**
     * File this instance last saved to or loaded from; null until then and after that file is
     * deleted, and saveIfExists reads it to decide whether to flush.
     */
    private Path currentPath;

    /**
     * Creates the mod directory at once so that listing and writing find it; a failure only sends
     * a chat message.
     */
    public ConfigManager2(ConfigManager3 configFile) {
        this.configFile = configFile;
        this.moduleManager = resolveRegistry();
        ensureDirectory();
        this.currentPath = null;
    }

    /**
     * Returns null instead of throwing when the client singleton is not yet available.
     */
    private static FeatureRegistry resolveRegistry() {
        ClientMod2 context = ClientMod2.getInstance();
        return context == null ? null : context.getRenderer();
    }

    /**
     * Returns null until ModuleRegistry2 has a registry.
     */
    public static ConfigManager2 getCurrent() {
        if (!isClientReady()) return null;
        return fromModuleHost(ClientMod2.getInstance());
    }

    /**
     * A missing client or a client without a config manager gives null instead of an instance with
     * a null configFile.
     */
    public static ConfigManager2 fromModuleHost(ClientMod2 client) {
        if (client == null || client.getConfigManager() == null) return null;
        return new ConfigManager2(client.getConfigManager());
    }

    public ConfigManager3 getConfigFile() {
        return configFile;
    }

    public FeatureRegistry getModuleManager() {
        return moduleManager;
    }

    public Path getCurrentPath() {
        return currentPath;
    }

    /**
     * Not validated; a path set here is flushed by the next save or load if a file exists there.
     */
    public void setCurrentPath(Path currentPath) {
        this.currentPath = currentPath;
    }

    /**
     * Example: "my cfg!" sanitizes to "mycfg", and the path becomes the mod directory plus "mycfg"
     * plus the suffix from decrypt0; a name with no allowed characters gives null.
     */
    public static Path resolveConfigPath(String name) {
        String sanitized = sanitizeName(name);
        if (sanitized == null) return null;
        return ConfigManager3.getModDir().resolve(sanitized + decrypt0(""));
    }

    /**
     * Lists only the top level of the mod directory and keeps regular files ending with the config
     * suffix, with that suffix removed, so a file named "pvp" plus the suffix is listed as "pvp".
     * A missing directory gives an empty list.
     */
    public List<String> listConfigs() {
        List<String> out = new ArrayList<>();
        Path dir = ConfigManager3.getModDir();
        if (!Files.isDirectory(dir)) return out;
        try (Stream<Path> stream = Files.list(dir)) {
            // toList collects every entry while the try-with-resources block still holds the
            // directory stream, so the handle is closed before the method returns.
            for (Path p : stream.toList()) {
                String fileName = p.getFileName().toString();
                if (Files.isRegularFile(p) && fileName.endsWith(decrypt0(""))) {
                    out.add(fileName.substring(0, fileName.length() - decrypt0("").length()));
                }
            }
        } catch (IOException e) {
            // Returns what was collected, unsorted, after reporting the error.
            ChatMessages.sendPlainMessage("§cFailed to list configs: " + e.getMessage());
            return out;
        }
        // The case-insensitive order keeps "Alpha" and "alpha" next to each other.
        out.sort(String.CASE_INSENSITIVE_ORDER);
        return out;
    }

    /**
     * Works as "save as": the old file is flushed first while configFile still points at it, then
     * configFile is pointed at the target and the live state is written there. Returns false with
     * a message when the name sanitizes to nothing or there is no configFile.
     */
    public boolean save(String name) {
        Path target = resolveConfigPath(name);
        if (this.configFile == null || target == null) {
            ChatMessages.sendPlainMessage(decrypt1(""));
            return false;
        }
        ensureDirectory();
        saveIfExists();
        this.configFile.setConfigPath(target);
        saveCurrent();
        this.currentPath = target;
        return true;
    }

    /**
     * Returns false for an invalid name or a missing file; a RuntimeException thrown while loading
     * is reported and also gives false.
     */
    public boolean load(String name) {
        Path target = resolveConfigPath(name);
        if (target == null || !Files.isRegularFile(target)) {
            ChatMessages.sendPlainMessage("§cConfig not found: " + name);
            return false;
        }
        try {
            loadFrom(target);
            return true;
        } catch (RuntimeException e) {
            ChatMessages.sendPlainMessage("§cFailed to load config: " + e.getMessage());
            return false;
        }
    }

    /**
     * Does nothing for a null path or a missing configFile. The old file is flushed before the
     * switch so that unsaved changes are not lost, and the path is set before reload so that
     * reload reads the new file.
     */
    public void loadFrom(Path path) {
        if (this.configFile == null || path == null) return;
        saveIfExists();
        this.configFile.setConfigPath(path);
        this.currentPath = path;
        this.configFile.reload();
    }

    /**
     * Rereads whatever path configFile holds without flushing first, so unsaved in-memory changes
     * are replaced.
     */
    public void reloadAll() {
        if (this.configFile != null) {
            this.configFile.reload();
        }
    }

    /**
     * applyModuleStates runs first so the stored properties match the live module state before
     * saveNow writes them; save errors are reported, not thrown.
     */
    public void saveCurrent() {
        if (this.configFile == null) return;
        applyModuleStates();
        try {
            this.configFile.saveNow();
        } catch (RuntimeException e) {
            ChatMessages.sendPlainMessage("§cFailed to save config: " + e.getMessage());
        }
    }

    /**
     * Reports success or failure in chat instead of returning a result.
     */
    public void delete(String name) {
        Path target = resolveConfigPath(name);
        if (target == null || !Files.exists(target)) {
            ChatMessages.sendPlainMessage("§cConfig not found: " + name);
            return;
        }
        try {
            Files.delete(target);
            // Clears currentPath only when the deleted file is the active one, so getCurrentPath
            // no longer names a missing file.
            if (target.equals(this.currentPath)) {
                this.currentPath = null;
            }
            ChatMessages.sendPlainMessage("§aConfig '" + name + "' deleted.");
        } catch (IOException e) {
            ChatMessages.sendPlainMessage("§cFailed to delete config: " + e.getMessage());
        }
    }

    /**
     * Disables every module, unbinds its key and resets all settings except BindValue ones, then
     * writes the result to the active file. That save runs even when moduleManager is null.
     */
    public void resetModules() {
        if (this.moduleManager != null) {
            for (Module3 module : this.moduleManager.getAllFeatures()) {
                if (module == null) continue;
                module.setEnabled(false);
                module.setKey(KeyBinding.UNBOUND);
                for (ObservableProperty val : module.getSettings()) {
                    if (val == null) continue;
                    if (val instanceof BindValue) continue;
                    val.resetValue();
                }
            }
        }

        saveCurrent();
    }

    /**
     * Gives null when no current file exists or its content is not a JSON object.
     */
    public String exportCurrent() {
        saveIfExists();
        // readCurrentJson calls saveCurrent itself, so the file on disk is written before it is
        // parsed.
        JsonObject json = readCurrentJson();
        return json == null ? null : prettyGson.toJson(json);
    }

    /**
     * Raw file text, or null for an invalid name or a missing or unreadable file.
     */
    public String readConfig(String name) {
        Path target = resolveConfigPath(name);
        return target == null ? null : readFile(target);
    }

    /**
     * Checks that content is a JSON object holding a required object member, picks a name, and
     * writes the tree as a new config file; returns the sanitized name, or null after a chat
     * message. The imported file is not loaded and currentPath does not change.
     */
    public String importConfig(String name, String content) {
        if (content == null || content.isBlank()) {
            ChatMessages.sendPlainMessage(decrypt13(""));
            return null;
        }

        JsonObject root;
        try {
            // Malformed text makes Gson throw a JsonParseException subtype, and a top-level array
            // or primitive is turned into the same exception, so both cases reach the catch below.
            JsonElement parsed = JsonParser.parseString(content);
            if (!parsed.isJsonObject()) {
                throw new JsonParseException(decrypt2(""));
            }
            root = parsed.getAsJsonObject();
        } catch (RuntimeException e) {
            ChatMessages.sendPlainMessage(decrypt3(""));
            return null;
        }

        // Rejects documents whose required member is missing or is not a JSON object.
        if (!root.has(decrypt4("")) || !root.get(decrypt5("")).isJsonObject()) {
            ChatMessages.sendPlainMessage(decrypt12(""));
            return null;
        }

        String embeddedName = null;
        // An embedded name counts only when it is a JSON primitive, and getAsString turns numbers
        // or booleans into text.
        if (root.has(decrypt6("")) && root.get(decrypt7("")).isJsonPrimitive()) {
            embeddedName = root.get(decrypt8("")).getAsString();
        }

        // Precedence: the explicit argument, then the embedded name, then the default from
        // decrypt9; for example, name "" with embedded "pvp" gives "pvp".
        String finalName = (name != null && !name.isBlank()) ? name : embeddedName;
        if (finalName == null || finalName.isBlank()) {
            finalName = decrypt9("");
        }

        // sanitized can be null, for example for "!!!", and resolveConfigPath then returns null,
        // which leads to the error message below.
        String sanitized = sanitizeName(finalName);
        Path target = resolveConfigPath(sanitized);
        if (target == null) {
            ChatMessages.sendPlainMessage(decrypt10(""));
            return null;
        }

        ensureDirectory();
        // One member is removed from the tree before writing, so the stored file does not carry
        // it.
        root.remove(decrypt11(""));
        // Replaces any existing config with the same name without asking.
        write(target, root);
        ChatMessages.sendPlainMessage("§aConfig '" + sanitized + "' imported.");
        return sanitized;
    }

    /**
     * Flushes only when the current file still exists on disk, so a deleted or never-set path is
     * not recreated here.
     */
    private void saveIfExists() {
        Path path = this.currentPath;
        if (path != null && Files.exists(path)) {
            saveCurrent();
        }
    }

    /**
     * Same test as isClientReady, on an instance.
     */
    public boolean isInGame() {
        return ModuleRegistry2.getRegistry() != null;
    }

    public static boolean isClientReady() {
        return ModuleRegistry2.getRegistry() != null;
    }

    // Pushes each module's live key and setting values back into their stored properties before saving.
    private void applyModuleStates() {
        if (this.moduleManager == null) return;
        for (Module3 module : this.moduleManager.getAllFeatures()) {
            if (module == null) continue;

            // The key is written back only when it is non-null and differs from the bind default;
            // a key equal to the default leaves the bind property as it is.
            KeyBinding save = module.getKey();

            if (save != null && !save.equals(module.getBind().getDefaultValue()))
                module.getBind().setValue(save);

            for (ObservableProperty val : module.getSettings())
                applySetting(val);
        }
    }

    /**
     * Skips null properties, properties that are not persistent, null values and values equal to
     * the default; any other value is written back through setValue.
     */
    private <T> void applySetting(ObservableProperty<T> val) {
        if (val == null || !val.isPersistent()) return;
        Object cur = val.getValue();
        Object def = val.getDefaultValue();
        if (cur == null || cur.equals(def)) return;
        // The unchecked cast is sound because cur was read from this same property's getValue.
        val.setValue((T) cur);
    }

    /**
     * Saves first so the file reflects the live state, then parses it; a missing current path,
     * unreadable text or a non-object root all give null.
     */
    private JsonObject readCurrentJson() {
        if (this.configFile == null) return null;
        saveCurrent();
        Path path = this.currentPath;
        if (path == null) return null;
        String content = readFile(path);
        if (content == null) return null;
        try {
            JsonElement element = JsonParser.parseString(content);
            return element.isJsonObject() ? element.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * Reads as UTF-8; a null path or a path that is not a regular file gives null without a
     * message, and only an I/O failure is reported.
     */
    private static String readFile(Path path) {
        if (path == null || !Files.isRegularFile(path)) return null;
        try {
            return Files.readString(path, StandardCharsets.UTF_8);
        } catch (IOException e) {
            ChatMessages.sendPlainMessage("§cFailed to read config: " + e.getMessage());
            return null;
        }
    }

    /**
     * Creates the parent directories, then writes with the default newBufferedWriter options,
     * which create the file or cut an existing one to zero length.
     */
    private void write(Path path, JsonObject json) {
        try {
            Files.createDirectories(path.getParent());
            try (Writer writer = Files.newBufferedWriter(path, StandardCharsets.UTF_8)) {
                prettyGson.toJson(json, writer);
            }
        } catch (IOException e) {
            ChatMessages.sendPlainMessage("§cFailed to write config: " + e.getMessage());
        }
    }

    /**
     * Both names are sanitized, and the destination is overwritten if it exists. Returns the
     * destination file name with its suffix, or null when a name is invalid or the source file is
     * missing.
     */
    public static String copyConfig(String source, String destination) {
        Path src = resolveConfigPath(source);
        Path dst = resolveConfigPath(destination);
        if (src == null || dst == null || !Files.isRegularFile(src)) return null;
        try {
            Files.createDirectories(dst.getParent());
            Files.copy(src, dst, StandardCopyOption.REPLACE_EXISTING);
            return dst.getFileName().toString();
        } catch (IOException e) {
            ChatMessages.sendPlainMessage("§cFailed to copy config: " + e.getMessage());
            return null;
        }
    }

    // Keeps only ASCII letters, digits, '_', '-' and '.'; rejects empty and reserved results.
    public static String sanitizeName(String name) {
        if (name == null) return null;
        StringBuilder out = new StringBuilder(name.length());
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            if (c < 128 && (Character.isLetterOrDigit(c) || c == '_' || c == '-' || c == '.')) {
                out.append(c);
            }
        }
        String cleaned = out.toString();
        if (cleaned.isEmpty() || cleaned.equals(decrypt14("")) || cleaned.equals(decrypt15(""))) return null;
        return cleaned;
    }

    /**
     * Errors are reported, not thrown, so the operations that follow still run and may then fail
     * on their own.
     */
    private void ensureDirectory() {
        try {
            Files.createDirectories(ConfigManager3.getModDir());
        } catch (IOException e) {
            ChatMessages.sendPlainMessage("§cFailed to create config directory: " + e.getMessage());
        }
    }

    /**
     * Returns null both for malformed text and for valid JSON whose root is not an object.
     */
    public static JsonObject parseJson(String string) {
        try {
            JsonElement element = JsonParser.parseString(string);
            return element.isJsonObject() ? element.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * Single-line form, unlike the files written by write.
     */
    public static String toJsonString(JsonObject json) {
        return gson.toJson(json);
    }

    /**
     * Computed once at class initialisation by mixing constants with StringDecoder.mask(), so that
     * call must succeed when the class loads; only index 0 is used here.
     */
    private static int[] decodeKeys = new int[]{0x3f158435 ^ StringDecoder.mask() ^ 0xbddde73d, 0xf3975436 ^ StringDecoder.mask() ^ 0x862ff87a, 0x8320625 ^ StringDecoder.mask() ^ 0x84f93bd9, 0x3c4e0c39 ^ StringDecoder.mask() ^ 0xbb23eb8};
    /**
     * Serves as the fallback handle given to every call site; it passes the encoded text and key
     * material on to StringDecoder.
     */
    private static String decode(String encoded) { return StringDecoder.decodeString(encoded, decodeKeys[0], 0x79b3c8fc ^ StringDecoder.mask() ^ 0x8d703fc6); }

    /**
     * The first call links a CallSite into cell 0 through the bootstrap handle, naming decode as
     * the fallback, and later calls reuse it. A linkage failure is cached too, so every later call
     * throws the same error.
     */
    private static String decrypt0(String placeholder) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0,
                        Linkage.site(bootstrapMethod(), MethodHandles.lookup(),
                                "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                                stringType(), fallbackMethod()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact type (String)String; Linkage.site has already checked
            // the target against stringType.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(placeholder);
        } catch (Throwable thrown) {
            // Any throwable from the target, checked ones included, is rethrown as it is through
            // pass.
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 1 caches the handle for a static method on BootstrapHost whose signature matches
     * bootstrapType.
     */
    private static MethodHandle bootstrapMethod() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup()
                                .findStatic(BootstrapHost.class,
                                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                                        bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // Reflective exceptions are turned into LinkageErrors so they can be cached and
                // rethrown like other linkage failures.
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Signature of a bootstrap method: lookup, name, requested type and one handle argument,
     * returning a CallSite.
     */
    private static MethodType bootstrapType() {
        return MethodType.methodType(
                CallSite.class,
                new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class, MethodHandle.class});
    }

    /**
     * The (String)String type shared by every call site target and by decode.
     */
    private static MethodType stringType() {
        return MethodType.methodType(
                String.class,
                new Class<?>[]{String.class});
    }

    /**
     * Cell 2 caches a handle to this class's decode method.
     */
    private static MethodHandle fallbackMethod() {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2,
                        MethodHandles.lookup()
                                .findStatic(ConfigManager2.class,
                                        "decode", stringType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(2, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Cell 3; decrypt1 through decrypt15 use cells 3 through 17, each at its own number plus two.
     */
    private static String decrypt1(String placeholder) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3,
                        Linkage.site(bootstrapMethod(), MethodHandles.lookup(),
                                "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                                stringType(), fallbackMethod()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(placeholder);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Same linking pattern, using cell 4.
     */
    private static String decrypt2(String placeholder) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4,
                        Linkage.site(bootstrapMethod(), MethodHandles.lookup(),
                                "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                                stringType(), fallbackMethod()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(placeholder);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decrypt3(String placeholder) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5,
                        Linkage.site(bootstrapMethod(), MethodHandles.lookup(),
                                "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                                stringType(), fallbackMethod()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(placeholder);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Same linking pattern, using cell 6.
     */
    private static String decrypt4(String placeholder) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6,
                        Linkage.site(bootstrapMethod(), MethodHandles.lookup(),
                                "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                                stringType(), fallbackMethod()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(placeholder);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decrypt5(String placeholder) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7,
                        Linkage.site(bootstrapMethod(), MethodHandles.lookup(),
                                "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                                stringType(), fallbackMethod()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(placeholder);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decrypt6(String placeholder) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8,
                        Linkage.site(bootstrapMethod(), MethodHandles.lookup(),
                                "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                                stringType(), fallbackMethod()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(placeholder);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decrypt7(String placeholder) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9,
                        Linkage.site(bootstrapMethod(), MethodHandles.lookup(),
                                "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                                stringType(), fallbackMethod()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(placeholder);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decrypt8(String placeholder) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10,
                        Linkage.site(bootstrapMethod(), MethodHandles.lookup(),
                                "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                                stringType(), fallbackMethod()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(placeholder);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Same linking pattern, using cell 11.
     */
    private static String decrypt9(String placeholder) {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11,
                        Linkage.site(bootstrapMethod(), MethodHandles.lookup(),
                                "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                                stringType(), fallbackMethod()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(placeholder);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decrypt10(String placeholder) {
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12,
                        Linkage.site(bootstrapMethod(), MethodHandles.lookup(),
                                "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                                stringType(), fallbackMethod()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(placeholder);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decrypt11(String placeholder) {
        Linkage linked = Linkage.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage.keep(13,
                        Linkage.site(bootstrapMethod(), MethodHandles.lookup(),
                                "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                                stringType(), fallbackMethod()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(placeholder);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decrypt12(String placeholder) {
        Linkage linked = Linkage.cells.get(14);
        if (linked == null) {
            try {
                linked = Linkage.keep(14,
                        Linkage.site(bootstrapMethod(), MethodHandles.lookup(),
                                "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                                stringType(), fallbackMethod()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(placeholder);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decrypt13(String placeholder) {
        Linkage linked = Linkage.cells.get(15);
        if (linked == null) {
            try {
                linked = Linkage.keep(15,
                        Linkage.site(bootstrapMethod(), MethodHandles.lookup(),
                                "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                                stringType(), fallbackMethod()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(placeholder);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decrypt14(String placeholder) {
        Linkage linked = Linkage.cells.get(16);
        if (linked == null) {
            try {
                linked = Linkage.keep(16,
                        Linkage.site(bootstrapMethod(), MethodHandles.lookup(),
                                "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                                stringType(), fallbackMethod()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(placeholder);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses cell 17, the last of the 18 slots.
     */
    private static String decrypt15(String placeholder) {
        Linkage linked = Linkage.cells.get(17);
        if (linked == null) {
            try {
                linked = Linkage.keep(17,
                        Linkage.site(bootstrapMethod(), MethodHandles.lookup(),
                                "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                                stringType(), fallbackMethod()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(placeholder);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Caches each lazily linked call site or method handle (or its linkage failure) in a numbered cell.
    private static final class Linkage {
        /**
         * 18 slots: 0 for decrypt0, 1 for the bootstrap handle, 2 for the fallback handle, and 3
         * through 17 for decrypt1 through decrypt15.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(18);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet lets the first stored entry win when threads race, and reading the cell
         * back afterwards gives every caller that same entry.
         */
        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * A cached failure is thrown again on each access instead of linking again.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Calls the bootstrap with lookup, name, type and fallback, then requires a CallSite whose
         * target type equals arguments[2]; Errors pass through unchanged and other throwables are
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
         * Requires a bootstrap that takes a Lookup first and has at least two parameters, invokes
         * it, and converts its result to the class in arguments[2] through an identity handle.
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
         * Example: a NoSuchMethodException without a cause becomes a NoSuchMethodError with the
         * same message and that exception as its cause. A cause that is already a LinkageError is
         * returned as it is, and other types default to IncompatibleClassChangeError.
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

        // Rethrows any throwable unchecked.
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            // T is inferred as RuntimeException at each call, and the cast is unchecked after
            // erasure, so any throwable leaves undeclared; the return type only lets callers write
            // "throw".
            throw (T) thrown;
        }
    }

}
