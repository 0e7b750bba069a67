package punchy.client.boat;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;

import punchy.client.animation.PunchyAnimationManager;

/**
 * Frees the hands for the oars: a clip held on its last frame keeps its arm busy, so while the player
 * rows and neither uses an item nor holds the use key (which keeps a use clip's hold), such a hold is let
 * go and the clip ends as it normally would.
 */
final class HandsFree {

    private HandsFree() {
    }

    static void release(LocalPlayer player) {
        Minecraft mc = Minecraft.getInstance();
        if (player == null || player.isUsingItem()
                || (mc != null && mc.options != null && mc.options.keyUse.isDown())) {
            return;
        }
        PunchyAnimationManager.POSE_HANDLER.releaseHold();
    }
}
