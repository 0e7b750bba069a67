/*
 * The few menu calls that differ between game versions: confirming a web link, and the player's skin
 * texture and arm width.
 */
package punchy.client.menu.mc;

import java.net.URI;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.ConfirmLinkScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.DefaultPlayerSkin;

import punchy.client.fixes.OpenFolder;

final class GameVersion {
    private static final UUID NO_PLAYER = new UUID(0L, 0L);

    private GameVersion() {
    }

    /** Asks before opening {@code uri} in the browser, then returns to {@code screen}. */
    static void confirmLink(Screen screen, URI uri) {
        Minecraft minecraft = Minecraft.getInstance();
        String url = uri.toString();
        minecraft.setScreen(new ConfirmLinkScreen(open -> {
            if (open) {
                OpenFolder.browse(url);
            }
            minecraft.setScreen(screen);
        }, url, true));
    }

    /** The local player's skin texture; the default skin when there is no player. */
    static Object skinTexture(Minecraft minecraft) {
        return DefaultPlayerSkin.m_118627_(minecraft.player == null ? NO_PLAYER : minecraft.player.m_20148_());
    }

    /** Whether the local player has slim arms. */
    static boolean slimArms(Minecraft minecraft) {
        return minecraft.player != null && "slim".equals(minecraft.player.m_108564_());
    }
}
