package punchy.client.menu.mc;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/** Shows the menu's previewed item in the local player's hand. */
public final class HeldPreview {
    // A preview older than this is ignored.
    static final long STALE_NANOS = 250_000_000L;

    private static ItemStack stack;
    private static long setAt;
    // When stackFor last answered with the preview.
    private static long askedAt;

    private HeldPreview() {
    }

    /** The stack to draw in this arm, EMPTY for the other arm, or null to draw as usual. */
    public static ItemStack stackFor(Player player, HumanoidArm arm) {
        // Only the local player shows a fresh preview.
        ItemStack preview = stack;
        if (preview == null || player == null || arm == null
                || System.nanoTime() - setAt > STALE_NANOS
                || player != Minecraft.getInstance().player) {
            return null;
        }
        askedAt = System.nanoTime();
        // The other arm is drawn empty.
        return arm == player.getMainArm() ? preview : ItemStack.EMPTY;
    }

    static void set(ItemStack previewed) {
        stack = previewed;
        setAt = System.nanoTime();
    }

    static void clear() {
        stack = null;
    }

    /** The last time stackFor answered with the preview, 0 before that. */
    static long askedAt() {
        return askedAt;
    }
}
