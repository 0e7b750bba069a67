/*
 * Stand-in for blaze3d's GlStateManager: keeps the GL state that callers set (blend, cull, depth,
 * colour mask, bound texture) in fields and hands out texture ids. There is no GL context, so no GL
 * call is made and no GL error is ever pending.
 */
package com.mojang.blaze3d.opengl;

import java.nio.ByteBuffer;
import org.lwjgl.opengl.GL11;

public final class GlStateManager {
    private static boolean blend;
    private static final int[] blendFunc = new int[4];
    private static final boolean[] colorMask = {true, true, true, true};
    private static boolean cull;
    private static boolean depthTest;
    private static boolean depthMask = true;
    private static int depthFunc = GL11.GL_LESS;
    private static int boundTexture;
    private static int nextTexture = 1;

    private GlStateManager() {
    }

    public static void _enableBlend() {
        blend = true;
    }

    public static void _disableBlend() {
        blend = false;
    }

    public static void _blendFuncSeparate(int srcColor, int dstColor, int srcAlpha, int dstAlpha) {
        blendFunc[0] = srcColor;
        blendFunc[1] = dstColor;
        blendFunc[2] = srcAlpha;
        blendFunc[3] = dstAlpha;
    }

    public static void _colorMask(boolean red, boolean green, boolean blue, boolean alpha) {
        colorMask[0] = red;
        colorMask[1] = green;
        colorMask[2] = blue;
        colorMask[3] = alpha;
    }

    public static void _enableCull() {
        cull = true;
    }

    public static void _disableCull() {
        cull = false;
    }

    public static void _enableDepthTest() {
        depthTest = true;
    }

    public static void _disableDepthTest() {
        depthTest = false;
    }

    public static void _depthMask(boolean enabled) {
        depthMask = enabled;
    }

    public static void _depthFunc(int function) {
        depthFunc = function;
    }

    public static int _genTexture() {
        // Ids count up from 1, and a deleted id is never handed out again, whereas glGenTextures
        // may reuse a deleted name.
        return nextTexture++;
    }

    public static void _bindTexture(int texture) {
        boundTexture = texture;
    }

    public static void _deleteTexture(int texture) {
        if (boundTexture == texture) {
            boundTexture = 0;
        }
    }

    /**
     * Texture parameters are dropped here and cannot be read back.
     */
    public static void _texParameter(int target, int parameter, int value) {
    }

    /**
     * No pixels are stored, so a texture filled through this keeps no contents.
     */
    public static void _texImage2D(int target, int level, int internalFormat, int width, int height, int border, int format, int type,
                                   ByteBuffer pixels) {
    }

    public static int _getError() {
        return 0;
    }

    public static void clearGlErrors() {
    }
}
