// Stand-in for Minecraft's bow (net.minecraft.world.item.BowItem): only what the mods call, plain state, no game logic.
package net.minecraft.world.item;

public class BowItem extends Item {
    public BowItem(String id) {
        super(id, 1, UseAnim.BOW, 72000);
    }

    /** Draw power (0..1) after the bow was pulled for that many ticks. */
    public static float getPowerForTime(int ticks) {
        float seconds = ticks / 20.0f;
        float power = (seconds * seconds + seconds * 2.0f) / 3.0f;
        return Math.min(power, 1.0f);
    }
}
