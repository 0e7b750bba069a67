// Stand-in for blaze3d's primitive topology (com.mojang.blaze3d.PrimitiveTopology): only what the mods call, plain state, no game logic.
package com.mojang.blaze3d;

public enum PrimitiveTopology { TRIANGLES }
