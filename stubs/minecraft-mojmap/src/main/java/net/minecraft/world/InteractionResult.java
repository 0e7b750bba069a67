// Stand-in for Minecraft's interaction result (net.minecraft.world.InteractionResult): only what the mods call, plain state, no game logic.
package net.minecraft.world;

public enum InteractionResult {
    SUCCESS, CONSUME, PASS, FAIL;

    public boolean consumesAction() {
        return this == SUCCESS || this == CONSUME;
    }

    public boolean m_19077_() {
        return consumesAction();
    }
}
