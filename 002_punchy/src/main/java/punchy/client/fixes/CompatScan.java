package punchy.client.fixes;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.function.Predicate;

/**
 * Finds "Hold My Items" and "Locomotion" in the mod list, with files on the
 * class path as a fallback.
 */
public final class CompatScan {

    /** The two mods we look for. */
    public enum Family {
        HOLD_MY_ITEMS("Hold My Items", "holdmyitems.mixins.json", "com/holdmylua/source/LuaTestHMI.class"),
        LOCOMOTION("Locomotion", "locomotion-common.mixins.json", "com/trainguy9512/locomotion/LocomotionMain.class");

        private final String displayName;
        private final List<String> files;

        Family(String displayName, String... files) {
            this.displayName = displayName;
            this.files = List.of(files);
        }

        public String displayName() {
            return displayName;
        }

        /** Files that ship with this family, used as a fallback when the mod is not in the mod list. */
        public List<String> files() {
            return files;
        }
    }

    /** What the mod list says about one loaded mod. */
    public record Mod(String id, String name, List<String> provides) {
        public Mod {
            id = id == null ? "" : id;
            name = name == null ? "" : name;
            provides = provides == null ? List.of() : List.copyOf(provides);
        }
    }

    /** One incompatible mod that is present. */
    public record Found(Family family, String name) {}

    private CompatScan() {}

    /** Scan the loaded mods, with files on the class path as a fallback. */
    public static List<Found> scan() {
        return find(loadedMods(), CompatScan::onClassPath);
    }

    /** The pure part, taking the mod list and the file check as input. */
    public static List<Found> find(List<Mod> mods, Predicate<String> present) {
        List<Found> found = new ArrayList<>();
        for (Family family : Family.values()) {
            Mod mod = mods.stream().filter(m -> familyOf(m) == family).findFirst().orElse(null);
            if (mod != null) {
                found.add(new Found(family, mod.name().isBlank() ? family.displayName() : mod.name().strip()));
            } else if (family.files().stream().anyMatch(present)) {
                found.add(new Found(family, family.displayName()));
            }
        }
        return found;
    }

    /** The family a mod belongs to, or null. Matches on the id, the provided ids and the name. */
    public static Family familyOf(Mod mod) {
        List<String> ids = new ArrayList<>(mod.provides());
        ids.add(mod.id());
        if (ids.stream().map(CompatScan::plain).anyMatch(id -> id.contains("holdmyitems"))
                || plain(mod.name()).contains("holdmyitems")) {
            return Family.HOLD_MY_ITEMS;
        }
        if (ids.stream().map(CompatScan::plain).anyMatch(id -> id.startsWith("locomotion"))
                || plain(mod.name()).startsWith("locomotion")) {
            return Family.LOCOMOTION;
        }
        return null;
    }

    /** Letters and digits only, lowercase, so case and separators never hide a match. */
    static String plain(String text) {
        StringBuilder out = new StringBuilder();
        for (char c : text.toLowerCase(Locale.ROOT).toCharArray()) {
            if ((c >= 'a' && c <= 'z') || (c >= '0' && c <= '9')) {
                out.append(c);
            }
        }
        return out.toString();
    }

    /** True when a loader can see {@code path}. Never throws. */
    static boolean onClassPath(String path) {
        for (ClassLoader loader : new ClassLoader[] {CompatScan.class.getClassLoader(),
                Thread.currentThread().getContextClassLoader()}) {
            try {
                if (loader != null && loader.getResource(path) != null) {
                    return true;
                }
            } catch (RuntimeException | LinkageError ignored) {
            }
        }
        return false;
    }

    /** The mods the running loader has loaded. Never throws, and never fails if a loader is absent. */
    static List<Mod> loadedMods() {
        List<Mod> mods = fabricMods();
        if (mods.isEmpty()) {
            mods = forgeMods("net.minecraftforge.fml.ModList", "net.minecraftforge.forgespi.language.IModInfo");
        }
        if (mods.isEmpty()) {
            mods = forgeMods("net.neoforged.fml.ModList", "net.neoforged.neoforgespi.language.IModInfo");
        }
        return mods;
    }

    /** Fabric loaded mods with their provides, through reflection so a missing loader fails soft. */
    private static List<Mod> fabricMods() {
        List<Mod> mods = new ArrayList<>();
        try {
            Class<?> loaderType = load("net.fabricmc.loader.api.FabricLoader");
            Class<?> containerType = load("net.fabricmc.loader.api.ModContainer");
            Class<?> metadataType = load("net.fabricmc.loader.api.metadata.ModMetadata");
            Object loader = loaderType.getMethod("getInstance").invoke(null);
            Method metadata = containerType.getMethod("getMetadata");
            Method id = metadataType.getMethod("getId");
            Method name = metadataType.getMethod("getName");
            Method provides = provides(metadataType);
            for (Object container : (Collection<?>) loaderType.getMethod("getAllMods").invoke(loader)) {
                Object meta = metadata.invoke(container);
                List<String> also = new ArrayList<>();
                if (provides != null && provides.invoke(meta) instanceof Collection<?> list) {
                    list.forEach(p -> also.add(String.valueOf(p)));
                }
                mods.add(new Mod(String.valueOf(id.invoke(meta)), String.valueOf(name.invoke(meta)), also));
            }
            return mods;
        } catch (ReflectiveOperationException | RuntimeException | LinkageError ignored) {
            return List.of();
        }
    }

    /** getProvides, or null when the loader has none; the id alone is used then. */
    private static Method provides(Class<?> metadataType) {
        try {
            return metadataType.getMethod("getProvides");
        } catch (NoSuchMethodException ignored) {
            return null;
        }
    }

    /** Loaded mods from the Forge or NeoForge mod list, through reflection so a missing loader fails soft. */
    private static List<Mod> forgeMods(String listType, String infoType) {
        List<Mod> mods = new ArrayList<>();
        try {
            Class<?> list = load(listType);
            Class<?> info = load(infoType);
            Object modList = list.getMethod("get").invoke(null);
            Method id = info.getMethod("getModId");
            Method name = info.getMethod("getDisplayName");
            for (Object mod : (Collection<?>) list.getMethod("getMods").invoke(modList)) {
                mods.add(new Mod(String.valueOf(id.invoke(mod)), String.valueOf(name.invoke(mod)), List.of()));
            }
            return mods;
        } catch (ReflectiveOperationException | RuntimeException | LinkageError ignored) {
            return List.of();
        }
    }

    /** Load a class through the context loader, without initializing it. */
    private static Class<?> load(String name) throws ClassNotFoundException {
        ClassLoader context = Thread.currentThread().getContextClassLoader();
        return Class.forName(name, false,
                context != null ? context : CompatScan.class.getClassLoader());
    }
}
