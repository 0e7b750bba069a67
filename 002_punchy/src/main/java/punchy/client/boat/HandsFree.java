package punchy.client.boat;

import net.minecraft.client.player.LocalPlayer;

import punchy.client.animation.PunchyAnimationManager;

/**
 * Frees the hands for the oars: a clip held on its last frame keeps its arm busy, so while the player
 * rows and uses no item, such a hold is let go and the clip ends as it normally would.
 */
final class HandsFree {

    private HandsFree() {
    }

    static void release(LocalPlayer player) {
        if (player != null && !player.isUsingItem()) {
            PunchyAnimationManager.POSE_HANDLER.releaseHold();
        }
    }
}
