/*
 * Detects the crawl mod once and tells whether a player is crawling from the name of their pose.
 */
package punchy.compat;

import net.minecraft.world.entity.player.Player;

import punchy.platform.Services;

public final class CrawlCompat {
    private static final String MOD_ID = "crawl";

    private static boolean checked;
    private static boolean available;

    private CrawlCompat() {}

    public static boolean isAvailable() {
        // Checked only once; the result stays cached even if Services.PLATFORM was null at that
        // moment.
        if (!checked) {
            checked = true;
            available = Services.PLATFORM != null && Services.PLATFORM.isModLoaded(MOD_ID);
        }
        return available;
    }

    public static boolean isCrawling(Player player) {
        if (player == null) {
            return false;
        }
        // The pose is compared by its enum name rather than by a constant.
        String pose = player.m_20089_().name();
        if ("CRAWLING".equals(pose)) {
            return true;
        }
        // A swimming pose outside of water means the player is crawling.
        if ("SWIMMING".equals(pose)) {
            return !player.m_20069_() && !player.m_5842_();
        }
        return false;
    }
}
