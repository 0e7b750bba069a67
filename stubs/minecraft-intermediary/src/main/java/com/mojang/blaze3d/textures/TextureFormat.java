/*
 * Stand-in for blaze3d's TextureFormat: the pixel format a GpuTexture is created with.
 */
package com.mojang.blaze3d.textures;

public enum TextureFormat {
    RGBA8
}
