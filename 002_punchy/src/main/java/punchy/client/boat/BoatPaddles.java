package punchy.client.boat;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ShieldItem;

/**
 * The paddles of the boat the player rides, as its model last posed them (side 0 left, 1 right), and
 * which held items sit on the forearm (a shield) rather than in the fist that grips an oar.
 */
public final class BoatPaddles {

    private static final ModelPart[] RIDDEN = new ModelPart[2];

    private BoatPaddles() {
    }

    /**
     * Takes the paddle parts of a boat model that was just posed, when the player rides that boat, and hides
     * each one whose arm carries its copy in hand (under the oar rig the arms hold the boat's own paddles).
     */
    static void posed(ModelPart left, ModelPart right, boolean playerRiding) {
        if (!playerRiding) {
            return;
        }
        RIDDEN[0] = left;
        RIDDEN[1] = right;
        for (int side = 0; side <= 1; side++) {
            if (RIDDEN[side] != null) {
                RIDDEN[side].visible = OarRig.active() || !BoatHands.holds(side);
            }
        }
    }

    /** Whether the ridden boat has paddles that the arms can take in hand. */
    public static boolean inHands() {
        return RIDDEN[0] != null || RIDDEN[1] != null;
    }

    /** The player left the boat: its paddles show again and are no longer the ridden ones. */
    static void reset() {
        for (int side = 0; side <= 1; side++) {
            if (RIDDEN[side] != null) {
                RIDDEN[side].visible = true;
                RIDDEN[side] = null;
            }
        }
    }

    /** The ridden boat's paddle part on this side, or null. */
    public static ModelPart ridden(int side) {
        return RIDDEN[side];
    }

    /** Whether the stack is worn on the forearm, leaving the fist free for an oar. */
    static boolean onForearm(ItemStack stack) {
        return stack != null && !stack.isEmpty() && stack.getItem() instanceof ShieldItem;
    }

    /** Whether the item held on that arm's side is worn on its forearm. */
    public static boolean shieldOnForearm(LocalPlayer player, HumanoidArm arm) {
        if (player == null || arm == null) {
            return false;
        }
        return onForearm(arm == player.getMainArm() ? player.getMainHandItem() : player.getOffhandItem());
    }
}
