/*
 * Stand-in for blaze3d's ShaderType: which shader stage a source is asked for when a pipeline is
 * compiled.
 */
package com.mojang.blaze3d.shaders;

public enum ShaderType {
    VERTEX,
    FRAGMENT
}
