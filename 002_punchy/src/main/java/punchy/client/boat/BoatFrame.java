package punchy.client.boat;

import net.minecraft.client.Minecraft;

/**
 * One partial-tick reading shared by the boat rig's pose builders.
 */
final class BoatFrame {

    private BoatFrame() {
    }

    static float partial() {
        Minecraft mc = Minecraft.getInstance();
        return mc == null ? 1f
                : mc.getTimer().getGameTimeDeltaPartialTick(true);
    }
}
