/*
 * Caches whether any selected resource pack id looks like an enchantment outline or glow pack,
 * computing it lazily on first query and again whenever refresh is called.
 */
package punchy.client.render;

import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.server.packs.repository.PackRepository;

public final class OutlinePackBypassCache {
    /**
     * Volatile so a value computed on one thread is seen by others.
     */
    private static volatile boolean active;
    private static volatile boolean initialized;

    private OutlinePackBypassCache() {
    }

    public static boolean isActive() {
        if (!initialized) {
            OutlinePackBypassCache.refresh();
        }
        return active;
    }

    public static void refresh() {
        // Active is written before initialized, so a reader that sees initialized as true also
        // sees the computed result.
        active = OutlinePackBypassCache.detect();
        initialized = true;
    }

    private static boolean detect() {
        Minecraft client = Minecraft.getInstance();
        if (client == null) {
            return false;
        }
        try {
            PackRepository repo = client.getResourcePackRepository();
            if (repo == null) {
                return false;
            }
            // Enabled if any selected pack looks like an enchantment outline/glow pack
            for (String id : repo.getSelectedIds()) {
                if (id == null || id.isBlank()) continue;
                String normalized = id.toLowerCase(Locale.ROOT);
                // Case-insensitive match needing "enchantment" plus "outline" or "glow":
                // "Enchantment_Glow" matches, "enchantment_pack" does not.
                if (!normalized.contains("enchantment") || !normalized.contains("outline") && !normalized.contains("glow")) continue;
                return true;
            }
        }
        catch (Exception e) {
            return false;
        }
        return false;
    }
}
