// Stand-in for Minecraft's chest render state (net.minecraft.client.renderer.blockentity.state.ChestRenderState): only what the mods call, plain state, no game logic.
package net.minecraft.client.renderer.blockentity.state;

public class ChestRenderState {
    private float open;

    public float open() {
        return open;
    }
}
