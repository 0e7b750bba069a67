/*
 * Stand-in for blaze3d's DestFactor: the destination side of a blend equation named by a BlendFunction.
 */
package com.mojang.blaze3d.platform;

public enum DestFactor {
    ZERO,
    ONE,
    ONE_MINUS_SRC_ALPHA
}
