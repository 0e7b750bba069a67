/*
 * Stand-in for blaze3d's FilterMode: the texture filter a sampler is asked for.
 */
package com.mojang.blaze3d.textures;

public enum FilterMode {
    NEAREST,
    LINEAR
}
