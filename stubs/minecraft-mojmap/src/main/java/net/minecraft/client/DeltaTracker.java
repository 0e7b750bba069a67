// Stand-in for Minecraft's frame timing (net.minecraft.client.DeltaTracker): only what the mods call, plain state, no game logic.
package net.minecraft.client;

public class DeltaTracker {
    private float partialTick;
    private long ticks;

    public float getGameTimeDeltaPartialTick(boolean runsNormally) {
        return partialTick;
    }

    public float method_60637(boolean runsNormally) {
        return getGameTimeDeltaPartialTick(runsNormally);
    }

    void tick() {
        ticks++;
        partialTick = 0.0f;
    }

    void frame() {
        partialTick = (partialTick + 0.5f) % 1.0f;
    }
}
