// Stand-in for Minecraft's frame render state (net.minecraft.client.renderer.state.GameRenderState): only what the mods call, plain state, no game logic.
package net.minecraft.client.renderer.state;

import net.minecraft.client.renderer.state.level.CameraRenderState;

public class GameRenderState {
    public final CameraRenderState cameraState = new CameraRenderState();
}
