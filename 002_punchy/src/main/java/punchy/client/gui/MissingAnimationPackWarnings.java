package punchy.client.gui;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;

import punchy.client.animation.PunchyAnimationManager;

/**
 * Tells the player, once per game session, that no animation pack is loaded: after a few use actions that
 * found no {@code interact} clip to play.
 */
public final class MissingAnimationPackWarnings {
    private static final int ACTIONS_BEFORE_WARNING = 3;

    private static int actionsWithoutPack;
    private static boolean warned;

    private MissingAnimationPackWarnings() {
    }

    /** Counts a use action; warns when enough of them had no animation pack to play from. */
    public static void recordAction() {
        if (warned) {
            return;
        }
        if (PunchyAnimationManager.INTERACT_CLIP != null) {
            actionsWithoutPack = 0;
            return;
        }
        if (++actionsWithoutPack < ACTIONS_BEFORE_WARNING) {
            return;
        }
        Minecraft client = Minecraft.getInstance();
        if (client == null || client.player == null) {
            return;
        }
        warned = true;
        client.player.m_5661_(Component.literal(
                "Punchy: no animation pack is loaded, so your hands play no animations. Enable one under Resource Packs."), false);
    }
}
