// Stand-in for MultiBufferSource under its intermediary name class_4597 (net.minecraft.class_4597): only what the mods call, plain state, no game logic.
package net.minecraft;

import net.minecraft.client.renderer.MultiBufferSource;

public interface class_4597 extends MultiBufferSource {
}
