// Stand-in for blaze3d's texture filter mode (com.mojang.blaze3d.textures.FilterMode): only what the mods call, plain state, no game logic.
package com.mojang.blaze3d.textures;

public enum FilterMode { NEAREST, LINEAR }
