// Stand-in for blaze3d's render system (com.mojang.blaze3d.systems.RenderSystem): only what the mods call, plain state, no game logic.
package com.mojang.blaze3d.systems;

public final class RenderSystem {
}
