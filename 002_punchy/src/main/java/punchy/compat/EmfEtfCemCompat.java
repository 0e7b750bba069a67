/*
 * Decides which block proxy physics to switch off when entity-model or entity-texture mods are
 * loaded and the resource packs ship custom models or textures for those blocks. On each resource
 * reload, onResourceReload clears DISABLED, recomputes ACTIVE from mod presence, and scans the CEM
 * folders for model files; when ETF is loaded it also scans the texture folders for more file
 * kinds. File names are mapped to targets by substring. disableProxyPhysics answers per target
 * until the next reload, and every reload reports a copy of the result to the debug hook.
 */
package punchy.compat;

import java.util.EnumSet;
import java.util.Locale;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.level.block.AbstractChestBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EnderChestBlock;
import net.minecraft.world.level.block.TrappedChestBlock;

import punchy.client.debug.EmfEtfFreshAnimationsDebug;
import punchy.platform.Services;

public final class EmfEtfCemCompat {
    public enum ProxyPhysicsTarget {
        ENCHANTING_TABLE,
        PISTON,
        CHEST,
        TRAPPED_CHEST,
        ENDER_CHEST
    }

    private static final String[] EMF_IDS = new String[]{"entity_model_features", "emf"};
    private static final String[] ETF_IDS = new String[]{"entity_texture_features", "etf"};
    private static final String[] CEM_IDS = new String[]{"cem"};
    /**
     * Scanned whenever any of the three mods is loaded, with only .jem and .jpm files accepted.
     */
    private static final String[] CEM_PATHS = new String[]{
            "emf/cem",
            "optifine/cem",
            "cem",
    };
    /**
     * Scanned only when ETF is loaded, and here .properties and .png files also count.
     */
    private static final String[] ETF_PATHS = new String[]{
            "etf",
            "optifine/random/entity",
            "optifine/emissive",
    };

    /**
     * Shared static state, rebuilt on every reload and read by disableProxyPhysics.
     */
    private static final EnumSet<ProxyPhysicsTarget> DISABLED = EnumSet.noneOf(ProxyPhysicsTarget.class);
    private static boolean ACTIVE = false;

    private EmfEtfCemCompat() {
    }

    public static void onResourceReload(ResourceManager manager) {
        // Cleared first so that targets from packs that were removed no longer stay disabled.
        DISABLED.clear();
        boolean emfLoaded = isEmfLoaded();
        boolean etfLoaded = isEtfLoaded();
        boolean cemLoaded = isCemLoaded();
        ACTIVE = emfLoaded || etfLoaded || cemLoaded;
        // With no mod loaded or no manager, the debug hook is still told, and the set it receives
        // is empty.
        if (!ACTIVE || manager == null) {
            EmfEtfFreshAnimationsDebug.onCompatReload(
                    ACTIVE,
                    emfLoaded,
                    etfLoaded,
                    cemLoaded,
                    snapshotDisabled()
            );
            return;
        }

        for (String path : CEM_PATHS) {
            scan(manager, path, true);
        }

        if (etfLoaded) {
            for (String path : ETF_PATHS) {
                scan(manager, path, false);
            }
        }

        EmfEtfFreshAnimationsDebug.onCompatReload(
                ACTIVE,
                emfLoaded,
                etfLoaded,
                cemLoaded,
                snapshotDisabled()
        );
    }

    /**
     * Always false while ACTIVE is false, whatever DISABLED holds.
     */
    public static boolean disableProxyPhysics(ProxyPhysicsTarget target) {
        return ACTIVE && DISABLED.contains(target);
    }

    /**
     * The specific chest classes are tested before AbstractChestBlock, because the generic test
     * would also match them; a non-chest block gives null.
     */
    public static ProxyPhysicsTarget resolveChestTarget(Block block) {
        if (block instanceof EnderChestBlock) {
            return ProxyPhysicsTarget.ENDER_CHEST;
        }
        if (block instanceof TrappedChestBlock) {
            return ProxyPhysicsTarget.TRAPPED_CHEST;
        }
        if (block instanceof AbstractChestBlock) {
            return ProxyPhysicsTarget.CHEST;
        }
        return null;
    }

    private static boolean isAnyModLoaded() {
        return isEmfLoaded() || isEtfLoaded() || isCemLoaded();
    }

    private static boolean isEmfLoaded() {
        return isAnyLoaded(EMF_IDS);
    }

    private static boolean isEtfLoaded() {
        return isAnyLoaded(ETF_IDS);
    }

    private static boolean isCemLoaded() {
        return isAnyLoaded(CEM_IDS);
    }

    private static boolean isAnyLoaded(String[] ids) {
        if (ids == null || ids.length == 0) {
            return false;
        }
        for (String id : ids) {
            // Null or blank ids are skipped; the first loaded id makes the result true.
            if (id == null || id.isBlank()) {
                continue;
            }
            if (Services.PLATFORM.isModLoaded(id)) {
                return true;
            }
        }
        return false;
    }

    private static void scan(ResourceManager manager, String searchPath, boolean modelFilesOnly) {
        // The filter accepts every resource under the path; matchesExtension does the filtering
        // afterwards.
        Map<ResourceLocation, Resource> found =
                manager.m_214159_(searchPath, candidate -> true);
        if (found == null || found.isEmpty()) {
            return;
        }

        for (ResourceLocation id : found.keySet()) {
            if (id == null) {
                continue;
            }
            String path = id.m_135815_();
            if (path == null) {
                continue;
            }
            String normalized = path.toLowerCase(Locale.ROOT);
            if (!matchesExtension(normalized, modelFilesOnly)) {
                continue;
            }
            registerMatch(normalized);
        }
    }

    /**
     * .jem and .jpm always match, while .properties and .png match only when modelFilesOnly is
     * false.
     */
    private static boolean matchesExtension(String path, boolean modelFilesOnly) {
        if (path.endsWith(".jem") || path.endsWith(".jpm")) {
            return true;
        }
        if (!modelFilesOnly && (path.endsWith(".properties") || path.endsWith(".png"))) {
            return true;
        }
        return false;
    }

    /**
     * Works on the lowercased file name without its extension. Example:
     * "optifine/cem/trapped_chest.jem" gives "trapped_chest", which adds TRAPPED_CHEST; the CHEST
     * rule skips it because of the "trapped_chest" exclusion. "chest_minecart" adds nothing.
     */
    private static void registerMatch(String path) {
        String name = stripExtension(fileName(path));
        if (name.isEmpty()) {
            return;
        }

        if (containsAny(name, "ender_chest")) {
            DISABLED.add(ProxyPhysicsTarget.ENDER_CHEST);
        }
        if (containsAny(name, "trapped_chest", "trapped_chest_left", "trapped_chest_right")) {
            DISABLED.add(ProxyPhysicsTarget.TRAPPED_CHEST);
        }
        // "ender_chest" and "trapped_chest" also contain "chest", so they are excluded here to
        // keep them from disabling the plain chest.
        if (containsAny(name, "chest", "chest_left", "chest_right")
                && !containsAny(name, "ender_chest", "trapped_chest", "chest_boat", "chest_raft", "chest_minecart")) {
            DISABLED.add(ProxyPhysicsTarget.CHEST);
        }
        if (containsAny(name, "enchanting_table", "enchantment_table")) {
            DISABLED.add(ProxyPhysicsTarget.ENCHANTING_TABLE);
        }
        // Any name containing "piston", "sticky_piston" included, disables PISTON.
        if (containsAny(name, "piston", "sticky_piston")) {
            DISABLED.add(ProxyPhysicsTarget.PISTON);
        }
    }

    private static boolean containsAny(String name, String... tokens) {
        if (tokens == null || tokens.length == 0) {
            return false;
        }
        for (String token : tokens) {
            if (token == null || token.isBlank()) {
                continue;
            }
            if (name.contains(token)) {
                return true;
            }
        }
        return false;
    }

    private static String fileName(String path) {
        int slash = path.lastIndexOf('/');
        // Keeps the text after the last slash, or the whole path when there is no slash.
        return slash >= 0 ? path.substring(slash + 1) : path;
    }

    private static String stripExtension(String name) {
        int dot = name.lastIndexOf('.');
        // Cuts at the last dot only, so "a.b.jem" becomes "a.b".
        return dot >= 0 ? name.substring(0, dot) : name;
    }

    /**
     * Returns a separate set so that later reloads do not change what the debug hook has already
     * received.
     */
    private static EnumSet<ProxyPhysicsTarget> snapshotDisabled() {
        return DISABLED.isEmpty()
                ? EnumSet.noneOf(ProxyPhysicsTarget.class)
                : EnumSet.copyOf(DISABLED);
    }
}
