// Stand-in for Fabric Loader: boots Mixin and MixinExtras for the mods found on the class path, starts
// their entrypoints and answers FabricLoader.getInstance().
package net.fabricmc.loader.stub;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.llamalad7.mixinextras.MixinExtrasBootstrap;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.api.ModContainer;

public final class StubLoader implements FabricLoader {

    public static final StubLoader INSTANCE = new StubLoader();

    private static KnotClassLoader knot;
    private static IMixinTransformer transformer;
    private static List<StubMod> mods;
    private static boolean started;

    private StubLoader() {
    }

    /**
     * Idempotent. Reads every fabric.mod.json on the class path, bootstraps Mixin and MixinExtras through
     * {@link MixinServiceStub} and adds the mixin configs the mods name. Returns the class loader through
     * which the host's and the mods' classes load with their mixins applied.
     */
    public static synchronized ClassLoader boot() {
        if (transformer != null) {
            return knot;
        }
        knot = new KnotClassLoader(StubLoader.class.getClassLoader());
        // Mixin would also find MixinServiceStub through META-INF/services, but sponge-mixin lists its own
        // services there too, and one of those fails hard when it comes first on the class path.
        System.setProperty("mixin.service", MixinServiceStub.class.getName());
        MixinBootstrap.init();
        IMixinTransformer created = MixinServiceStub.createTransformer();
        MixinExtrasBootstrap.init();
        for (StubMod mod : mods()) {
            for (String config : mod.mixinConfigs()) {
                Mixins.addConfiguration(config);
            }
        }
        gotoPhase(MixinEnvironment.Phase.INIT);
        gotoPhase(MixinEnvironment.Phase.DEFAULT);
        transformer = created;
        return knot;
    }

    /**
     * Idempotent. Calls every mod's "main" entrypoints, then every mod's "client" entrypoints, each class
     * loaded through the game class loader and made with its no-argument constructor. An entrypoint class
     * that is not on the class path fails the start.
     */
    public static synchronized void startMods() {
        boot();
        if (started) {
            return;
        }
        started = true;
        for (StubMod mod : mods()) {
            for (String name : mod.entrypoints().getOrDefault("main", List.of())) {
                ((ModInitializer) entrypoint(mod, "main", name)).onInitialize();
            }
        }
        for (StubMod mod : mods()) {
            for (String name : mod.entrypoints().getOrDefault("client", List.of())) {
                ((ClientModInitializer) entrypoint(mod, "client", name)).onInitializeClient();
            }
        }
    }

    private static Object entrypoint(StubMod mod, String kind, String name) {
        System.out.println("[StubLoader] " + mod.id() + ": " + kind + " entrypoint " + name);
        try {
            return Class.forName(name, true, knot).getDeclaredConstructor().newInstance();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("Mod " + mod.id() + ": " + kind + " entrypoint class " + name
                    + " is not on the class path", e);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Mod " + mod.id() + ": cannot create " + kind + " entrypoint " + name, e);
        }
    }

    static KnotClassLoader knot() {
        if (knot == null) {
            throw new IllegalStateException("StubLoader.boot() has not run");
        }
        return knot;
    }

    /** Runs a class through the mixin transformer before the game class loader defines it. */
    static byte[] transform(String name, byte[] bytes) {
        if (transformer == null) {
            throw new IllegalStateException("Class " + name + " loaded before StubLoader.boot() finished");
        }
        return transformer.transformClassBytes(name, name, bytes);
    }

    private static void gotoPhase(MixinEnvironment.Phase phase) {
        try {
            Method method = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
            method.setAccessible(true);
            method.invoke(null, phase);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot move Mixin to phase " + phase, e);
        }
    }

    private static synchronized List<StubMod> mods() {
        if (mods == null) {
            List<StubMod> found = new ArrayList<>();
            try {
                for (URL url : Collections.list(StubLoader.class.getClassLoader().getResources("fabric.mod.json"))) {
                    try (InputStream in = url.openStream()) {
                        found.add(readMod(JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8))
                                .getAsJsonObject()));
                    }
                }
            } catch (IOException e) {
                throw new UncheckedIOException("Cannot read the fabric.mod.json files", e);
            }
            mods = List.copyOf(found);
        }
        return mods;
    }

    private static StubMod readMod(JsonObject json) {
        String id = json.get("id").getAsString();
        Map<String, List<String>> entrypoints = new LinkedHashMap<>();
        if (json.has("entrypoints")) {
            for (Map.Entry<String, JsonElement> kind : json.getAsJsonObject("entrypoints").entrySet()) {
                entrypoints.put(kind.getKey(), strings(kind.getValue().getAsJsonArray()));
            }
        }
        return new StubMod(id,
                json.has("name") ? json.get("name").getAsString() : id,
                json.has("version") ? json.get("version").getAsString() : "0",
                entrypoints,
                json.has("mixins") ? strings(json.getAsJsonArray("mixins")) : List.of());
    }

    private static List<String> strings(JsonArray array) {
        List<String> list = new ArrayList<>();
        array.forEach(element -> list.add(element.getAsString()));
        return list;
    }

    // FabricLoader

    @Override
    public Path getGameDir() {
        return directory(Path.of(System.getProperty("fabric.runDir", "run")).toAbsolutePath());
    }

    @Override
    public Path getConfigDir() {
        return directory(getGameDir().resolve("config"));
    }

    @Override
    public boolean isModLoaded(String id) {
        return getModContainer(id).isPresent();
    }

    @Override
    public Optional<ModContainer> getModContainer(String id) {
        return mods().stream().filter(mod -> mod.id().equals(id)).<ModContainer>map(mod -> mod).findFirst();
    }

    @Override
    public Collection<ModContainer> getAllMods() {
        return List.copyOf(mods());
    }

    private static Path directory(Path path) {
        try {
            return Files.createDirectories(path);
        } catch (IOException e) {
            throw new UncheckedIOException("Cannot create " + path, e);
        }
    }
}
