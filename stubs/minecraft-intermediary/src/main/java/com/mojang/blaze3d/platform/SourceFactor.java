/*
 * Stand-in for blaze3d's SourceFactor: the source side of a blend equation named by a BlendFunction.
 */
package com.mojang.blaze3d.platform;

public enum SourceFactor {
    ONE,
    SRC_ALPHA
}
