/*
 * Decides whether in-hand proxy models and proxy physics should be switched off when resource
 * packs override boat, raft, minecart or chest models. Detection first scans the selected pack ids
 * for a hint substring, then probes a fixed list of CEM model paths in the resource manager. The
 * result is cached under the joined pack ids, so the scan only reruns when the selection changes.
 * The bypass answer also reads the EMF compat registration flag, which stays false until that
 * class's init succeeds.
 */
package punchy.client.render;

import java.util.Locale;
import java.util.Optional;

import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3283;
import net.minecraft.class_3300;

import punchy.compat.emf.EmfVanillaModelCompat;
import punchy.platform.Services;

public final class ProxyModelGuard {
    private static final String EMF_MOD_ID = "entity_model_features";
    private static final String ETF_MOD_ID = "entity_texture_features";
    private static final String FA_OBJECTS_HINT = "fa+objects-v2.1";
    /**
     * Each path is looked up under the "minecraft" namespace; the first one found counts as an
     * override, and the rest are skipped.
     */
    private static final String[] CEM_HINTS = new String[]{
        "optifine/cem/boat.jem",
        "optifine/cem/raft.jem",
        "optifine/cem/minecart.jem",
        "optifine/cem/chest_boat.jem",
        "optifine/cem/chest_raft.jem",
        "optifine/cem/chest_minecart.jem",
        "emf/cem/boat.jem",
        "emf/cem/raft.jem",
        "emf/cem/minecart.jem",
        "emf/cem/chest_boat.jem",
        "emf/cem/chest_raft.jem",
        "emf/cem/chest_minecart.jem"
    };

    // Result of the last pack check, keyed by the joined selected pack ids
    private static String cachedPackKey;
    /**
     * Null means no check has run yet, so an unset result stays distinct from a cached false.
     */
    private static Boolean cachedResult;

    private ProxyModelGuard() {
    }

    /**
     * Whether to bypass proxy models: CEM overrides are present and the EMF
     * vanilla-model condition could not be registered.
     */
    public static boolean shouldBypassProxyModels() {
        if (!hasCemOverridesForProxyItems()) {
            return false;
        }
        // A registered EMF condition handles overrides itself, so proxies are bypassed only when
        // overrides exist and registration did not succeed.
        if (EmfVanillaModelCompat.isAvailable()) {
            return false;
        }
        return true;
    }

    /**
     * Whether proxy physics should be disabled: CEM overrides are present and both EMF and ETF are loaded.
     */
    public static boolean shouldDisableProxyPhysics() {
        if (!hasCemOverridesForProxyItems()) {
            return false;
        }
        return isEmfEtfLoaded();
    }

    public static boolean hasCemOverridesForProxyItems() {
        class_310 mc = class_310.method_1551();
        if (mc == null) {
            return false;
        }
        return isPackEnabled(mc);
    }

    private static boolean isPackEnabled(class_310 mc) {
        class_3283 repo = mc.method_1520();
        if (repo == null) {
            return false;
        }
        // For example, ids "vanilla" and "file/x" give "vanilla|file/x"; reordering the same packs
        // changes the key and forces a rescan.
        String packKey = String.join("|", repo.method_29210());
        if (packKey.equals(cachedPackKey) && cachedResult != null) {
            return cachedResult;
        }

        for (String id : repo.method_29210()) {
            if (id == null) {
                continue;
            }
            // Locale.ROOT keeps the case-insensitive match independent of the default locale.
            String normalized = id.toLowerCase(java.util.Locale.ROOT);
            if (normalized.contains(FA_OBJECTS_HINT)) {
                cachedPackKey = packKey;
                cachedResult = true;
                return true;
            }
        }

        // Reached only when no pack id matched; both positive paths cache true before returning.
        class_3300 resources = mc.method_1478();
        if (resources != null && hasCemOverrides(resources)) {
            cachedPackKey = packKey;
            cachedResult = true;
            return true;
        }

        cachedPackKey = packKey;
        cachedResult = false;
        return false;
    }

    private static boolean hasCemOverrides(class_3300 resources) {
        for (String path : CEM_HINTS) {
            Optional<?> res = resources.method_14486(class_2960.method_60655("minecraft", path));
            if (res.isPresent()) {
                return true;
            }
        }
        return false;
    }

    private static boolean isEmfEtfLoaded() {
        try {
            return Services.PLATFORM.isModLoaded(EMF_MOD_ID) && Services.PLATFORM.isModLoaded(ETF_MOD_ID);
        } catch (Throwable ignored) {
            return false;
        }
    }
}
