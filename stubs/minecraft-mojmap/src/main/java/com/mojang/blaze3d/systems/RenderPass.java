// Stand-in for blaze3d's render pass (com.mojang.blaze3d.systems.RenderPass): only what the mods call, plain state, no game logic.
package com.mojang.blaze3d.systems;

public interface RenderPass extends AutoCloseable {
}
