/*
 * Stand-in for blaze3d's DepthTestFunction: the depth test a RenderPipeline records.
 */
package com.mojang.blaze3d.platform;

public enum DepthTestFunction {
    NO_DEPTH_TEST,
    LEQUAL_DEPTH_TEST,
    LESS_DEPTH_TEST
}
