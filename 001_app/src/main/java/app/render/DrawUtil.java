package app.render;

import com.mojang.blaze3d.vertex.VertexFormat;

import java.awt.Color;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_287;
import net.minecraft.class_289;
import net.minecraft.class_290;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_4587;
import net.minecraft.class_9801;

import org.joml.Matrix4f;

import unnamed.BootstrapHost;
import unnamed.StringDecoder;

public final class DrawUtil {
    public static boolean enabled = true;

    private static int[] keys = {0xcc116997 ^ StringDecoder.runtimeKey() ^ 0x4fa3c8ff, 0x960a92c3 ^ StringDecoder.runtimeKey() ^ 0xa4bc307a, 0x726e2d6f ^ StringDecoder.runtimeKey() ^ 0x4cb8b292, 0x1656d29c ^ StringDecoder.runtimeKey() ^ 0x204de26};

    // Quadrant i6: 0 top-left, 1 top-right, 2 bottom-left, 3 bottom-right.
    private static void fillCornerGradient(class_332 guiGraphics, int i, int i2, int i3, int i4, int i5, int i6) {
        float f = i3;
        for (int i7 = 0; i7 < i3; i7++) {
            for (int i8 = 0; i8 < i3; i8++) {
                float fSqrt = (float) Math.sqrt((i7 * i7) + (i8 * i8));
                if (fSqrt <= f) {
                    int i11 = i;
                    int i12 = i2;
                    switch (i6) {
                        case 0:
                            i11 = i - i7;
                            i12 = i2 - i8;
                            break;
                        case 1:
                            i11 = i + i7;
                            i12 = i2 - i8;
                            break;
                        case 2:
                            i11 = i - i7;
                            i12 = i2 + i8;
                            break;
                        case 3:
                            i11 = i + i7;
                            i12 = i2 + i8;
                            break;
                    }
                    int iBlendColor = blendColor(i4, i5, (float) i8 / i3);
                    float f2 = 1.0f;
                    if (fSqrt > f - 1.0f) {
                        f2 = Math.max(0.0f, f - fSqrt);
                    }
                    guiGraphics.method_25294(i11, i12, i11 + 1, i12 + 1, (iBlendColor & 16777215) | (((int) (((iBlendColor >> 24) & 255) * f2)) << 24));
                }
            }
        }
    }

    public static void fillCircle(class_332 guiGraphics, int i, int i2, int i3, int i4) {
        for (int i5 = -i3; i5 <= i3; i5++) {
            for (int i6 = -i3; i6 <= i3; i6++) {
                if ((i5 * i5) + (i6 * i6) <= i3 * i3) {
                    guiGraphics.method_25294(i + i6, i2 + i5, i + i6 + 1, i2 + i5 + 1, i4);
                }
            }
        }
    }

    public static void disable() {
        enabled = false;
    }

    public static void drawBoxOutline(class_4587 poseStack, class_238 aabb, Color color) {
        Matrix4f pose = poseStack.method_23760().method_23761();
        class_287 bufferBuilder = class_289.method_1348().method_60827(VertexFormat.class_5596.field_29344, class_290.field_1576);
        float red = color.getRed() / 255.0f;
        float green = color.getGreen() / 255.0f;
        float blue = color.getBlue() / 255.0f;
        float alpha = color.getAlpha() / 255.0f;
        float minX = (float) aabb.field_1323;
        float minY = (float) aabb.field_1322;
        float minZ = (float) aabb.field_1321;
        float maxX = (float) aabb.field_1320;
        float maxY = (float) aabb.field_1325;
        float maxZ = (float) aabb.field_1324;
        bufferBuilder.method_22918(pose, minX, minY, minZ).method_22915(red, green, blue, alpha);
        bufferBuilder.method_22918(pose, maxX, minY, minZ).method_22915(red, green, blue, alpha);
        bufferBuilder.method_22918(pose, maxX, minY, minZ).method_22915(red, green, blue, alpha);
        bufferBuilder.method_22918(pose, maxX, minY, maxZ).method_22915(red, green, blue, alpha);
        bufferBuilder.method_22918(pose, maxX, minY, maxZ).method_22915(red, green, blue, alpha);
        bufferBuilder.method_22918(pose, minX, minY, maxZ).method_22915(red, green, blue, alpha);
        bufferBuilder.method_22918(pose, minX, minY, maxZ).method_22915(red, green, blue, alpha);
        bufferBuilder.method_22918(pose, minX, minY, minZ).method_22915(red, green, blue, alpha);
        bufferBuilder.method_22918(pose, minX, maxY, minZ).method_22915(red, green, blue, alpha);
        bufferBuilder.method_22918(pose, maxX, maxY, minZ).method_22915(red, green, blue, alpha);
        bufferBuilder.method_22918(pose, maxX, maxY, minZ).method_22915(red, green, blue, alpha);
        bufferBuilder.method_22918(pose, maxX, maxY, maxZ).method_22915(red, green, blue, alpha);
        bufferBuilder.method_22918(pose, maxX, maxY, maxZ).method_22915(red, green, blue, alpha);
        bufferBuilder.method_22918(pose, minX, maxY, maxZ).method_22915(red, green, blue, alpha);
        bufferBuilder.method_22918(pose, minX, maxY, maxZ).method_22915(red, green, blue, alpha);
        bufferBuilder.method_22918(pose, minX, maxY, minZ).method_22915(red, green, blue, alpha);
        bufferBuilder.method_22918(pose, minX, minY, minZ).method_22915(red, green, blue, alpha);
        bufferBuilder.method_22918(pose, minX, maxY, minZ).method_22915(red, green, blue, alpha);
        bufferBuilder.method_22918(pose, maxX, minY, minZ).method_22915(red, green, blue, alpha);
        bufferBuilder.method_22918(pose, maxX, maxY, minZ).method_22915(red, green, blue, alpha);
        bufferBuilder.method_22918(pose, maxX, minY, maxZ).method_22915(red, green, blue, alpha);
        bufferBuilder.method_22918(pose, maxX, maxY, maxZ).method_22915(red, green, blue, alpha);
        bufferBuilder.method_22918(pose, minX, minY, maxZ).method_22915(red, green, blue, alpha);
        bufferBuilder.method_22918(pose, minX, maxY, maxZ).method_22915(red, green, blue, alpha);
        class_9801 buildOrThrow = bufferBuilder.method_60800();
        if (buildOrThrow != null) {
            buildOrThrow.close();
        }
    }

    public static void drawGlow(class_332 guiGraphics, int i, int i2, int i3, int i4, int i5, int i6, int i7) {
        for (int i8 = 1; i8 <= i7; i8++) {
            fillRoundedRectInt(guiGraphics, i - i8, i2 - i8, i3 + (i8 * 2), i4 + (i8 * 2), i5 + i8, (((int) (((i6 >> 24) & 255) * (1.0f - ((float) i8 / i7)) * 0.3f)) << 24) | (i6 & 16777215));
        }
    }

    private static void fillCornerArcFloat(class_332 guiGraphics, int i, int i2, int i3, int i4, int i5) {
        float f = i3;
        for (float f2 = 0.0f; f2 < i3; f2 += 0.5f) {
            for (float f3 = 0.0f; f3 < i3; f3 += 0.5f) {
                float fSqrt = (float) Math.sqrt((f2 * f2) + (f3 * f3));
                if (fSqrt <= f) {
                    int i6 = i;
                    int i7 = i2;
                    switch (i5) {
                        case 0:
                            i6 = i - ((int) f2);
                            i7 = i2 - ((int) f3);
                            break;
                        case 1:
                            i6 = i + ((int) f2);
                            i7 = i2 - ((int) f3);
                            break;
                        case 2:
                            i6 = i - ((int) f2);
                            i7 = i2 + ((int) f3);
                            break;
                        case 3:
                            i6 = i + ((int) f2);
                            i7 = i2 + ((int) f3);
                            break;
                    }
                    float fCornerCoverage = cornerCoverage(f2, f3, f);
                    if (fCornerCoverage > 0.0f) {
                        guiGraphics.method_25294(i6, i7, i6 + 1, i7 + 1, (((int) (((i4 >> 24) & 255) * fCornerCoverage)) << 24) | (i4 & 16777215));
                    }
                }
            }
        }
    }

    public static void drawLine(class_4587 poseStack, class_243 start, class_243 end, Color color) {
        Matrix4f pose = poseStack.method_23760().method_23761();
        class_287 bufferBuilder = class_289.method_1348().method_60827(VertexFormat.class_5596.field_29344, class_290.field_1576);
        float red = color.getRed() / 255.0f;
        float green = color.getGreen() / 255.0f;
        float blue = color.getBlue() / 255.0f;
        float alpha = color.getAlpha() / 255.0f;
        bufferBuilder.method_22918(pose, (float) start.field_1352, (float) start.field_1351, (float) start.field_1350).method_22915(red, green, blue, alpha);
        bufferBuilder.method_22918(pose, (float) end.field_1352, (float) end.field_1351, (float) end.field_1350).method_22915(red, green, blue, alpha);
        class_9801 buildOrThrow = bufferBuilder.method_60800();
        if (buildOrThrow != null) {
            buildOrThrow.close();
        }
    }

    public static void drawGradientRoundedRect(class_332 guiGraphics, int i, int i2, int i3, int i4, int i5, int i6, int i7) {
        guiGraphics.method_25296(i + i5, i2, (i + i3) - i5, i2 + i4, i6, i7);
        guiGraphics.method_25296(i, i2 + i5, i + i5, (i2 + i4) - i5, i6, i7);
        guiGraphics.method_25296((i + i3) - i5, i2 + i5, i + i3, (i2 + i4) - i5, i6, i7);
        fillCornerGradient(guiGraphics, i + i5, i2 + i5, i5, i6, i7, 0);
        fillCornerGradient(guiGraphics, (i + i3) - i5, i2 + i5, i5, i6, i7, 1);
        fillCornerGradient(guiGraphics, i + i5, (i2 + i4) - i5, i5, i6, i7, 2);
        fillCornerGradient(guiGraphics, (i + i3) - i5, (i2 + i4) - i5, i5, i6, i7, 3);
    }

    private static void fillCornerArcInt(class_332 guiGraphics, int i, int i2, int i3, int i4, int i5) {
        float f = i3;
        for (int i6 = 0; i6 < i3; i6++) {
            for (int i7 = 0; i7 < i3; i7++) {
                float fSqrt = (float) Math.sqrt((i6 * i6) + (i7 * i7));
                if (fSqrt <= f) {
                    int i8 = i;
                    int i9 = i2;
                    switch (i5) {
                        case 0:
                            i8 = i - i6;
                            i9 = i2 - i7;
                            break;
                        case 1:
                            i8 = i + i6;
                            i9 = i2 - i7;
                            break;
                        case 2:
                            i8 = i - i6;
                            i9 = i2 + i7;
                            break;
                        case 3:
                            i8 = i + i6;
                            i9 = i2 + i7;
                            break;
                    }
                    float f2 = 1.0f;
                    if (fSqrt > f - 1.0f) {
                        f2 = Math.max(0.0f, f - fSqrt);
                    }
                    guiGraphics.method_25294(i8, i9, i8 + 1, i9 + 1, (i4 & 16777215) | (((int) (((i4 >> 24) & 255) * f2)) << 24));
                }
            }
        }
    }

    public static void drawBorderedRect(class_332 guiGraphics, int i, int i2, int i3, int i4, int i5) {
        guiGraphics.method_25294(i, i2, i + i3, i2 + i4, i5);
        int i6 = (i5 & 16777215) | ((((i5 >> 24) & 255) / 2) << 24);
        guiGraphics.method_25294(i - 1, i2, i, i2 + i4, i6);
        guiGraphics.method_25294(i + i3, i2, i + i3 + 1, i2 + i4, i6);
        guiGraphics.method_25294(i, i2 - 1, i + i3, i2, i6);
        guiGraphics.method_25294(i, i2 + i4, i + i3, i2 + i4 + 1, i6);
    }

    public static void drawTextWithShadow(class_4587 poseStack, TextLayer textLayer, String str, int i, int i2, int i3, float f) {
        Color color = new Color(i3, true);
        for (int i4 = 0; i4 < 4; i4++) {
            int i5 = 0;
            int i6 = 0;
            int i7 = 0;
            switch (i4) {
                case 0:
                    i5 = (int) (color.getAlpha() * f * 0.2f);
                    i6 = 1;
                    i7 = 1;
                    break;
                case 1:
                    i5 = (int) (color.getAlpha() * f * 0.3f);
                    i6 = 1;
                    i7 = 0;
                    break;
                case 2:
                    i5 = (int) (color.getAlpha() * f * 0.3f);
                    i6 = 0;
                    i7 = 1;
                    break;
                case 3:
                    i5 = color.getAlpha();
                    i6 = 0;
                    i7 = 0;
                    break;
            }
            textLayer.updateStateForMatrixStack2(poseStack, str, i + i6, i2 + i7, new Color(new Color(color.getRed(), color.getGreen(), color.getBlue(), i5).getRGB(), true));
        }
    }

    private DrawUtil() {
        throw new UnsupportedOperationException(linkedString(""));
    }

    public static void fillBox(class_4587 poseStack, class_238 aabb, Color color) {
        Matrix4f pose = poseStack.method_23760().method_23761();
        class_287 bufferBuilder = class_289.method_1348().method_60827(VertexFormat.class_5596.field_27379, class_290.field_1576);
        float red = color.getRed() / 255.0f;
        float green = color.getGreen() / 255.0f;
        float blue = color.getBlue() / 255.0f;
        float alpha = color.getAlpha() / 255.0f;
        float minX = (float) aabb.field_1323;
        float minY = (float) aabb.field_1322;
        float minZ = (float) aabb.field_1321;
        float maxX = (float) aabb.field_1320;
        float maxY = (float) aabb.field_1325;
        float maxZ = (float) aabb.field_1324;
        bufferBuilder.method_22918(pose, minX, minY, minZ).method_22915(red, green, blue, alpha);
        bufferBuilder.method_22918(pose, maxX, minY, minZ).method_22915(red, green, blue, alpha);
        bufferBuilder.method_22918(pose, maxX, maxY, minZ).method_22915(red, green, blue, alpha);
        bufferBuilder.method_22918(pose, minX, minY, minZ).method_22915(red, green, blue, alpha);
        bufferBuilder.method_22918(pose, maxX, maxY, minZ).method_22915(red, green, blue, alpha);
        bufferBuilder.method_22918(pose, minX, maxY, minZ).method_22915(red, green, blue, alpha);
        bufferBuilder.method_22918(pose, maxX, minY, minZ).method_22915(red, green, blue, alpha);
        bufferBuilder.method_22918(pose, maxX, minY, maxZ).method_22915(red, green, blue, alpha);
        bufferBuilder.method_22918(pose, maxX, maxY, maxZ).method_22915(red, green, blue, alpha);
        bufferBuilder.method_22918(pose, maxX, minY, minZ).method_22915(red, green, blue, alpha);
        bufferBuilder.method_22918(pose, maxX, maxY, maxZ).method_22915(red, green, blue, alpha);
        bufferBuilder.method_22918(pose, maxX, maxY, minZ).method_22915(red, green, blue, alpha);
        bufferBuilder.method_22918(pose, maxX, minY, maxZ).method_22915(red, green, blue, alpha);
        bufferBuilder.method_22918(pose, minX, minY, maxZ).method_22915(red, green, blue, alpha);
        bufferBuilder.method_22918(pose, minX, maxY, maxZ).method_22915(red, green, blue, alpha);
        bufferBuilder.method_22918(pose, maxX, minY, maxZ).method_22915(red, green, blue, alpha);
        bufferBuilder.method_22918(pose, minX, maxY, maxZ).method_22915(red, green, blue, alpha);
        bufferBuilder.method_22918(pose, maxX, maxY, maxZ).method_22915(red, green, blue, alpha);
        bufferBuilder.method_22918(pose, minX, minY, maxZ).method_22915(red, green, blue, alpha);
        bufferBuilder.method_22918(pose, minX, minY, minZ).method_22915(red, green, blue, alpha);
        bufferBuilder.method_22918(pose, minX, maxY, minZ).method_22915(red, green, blue, alpha);
        bufferBuilder.method_22918(pose, minX, minY, maxZ).method_22915(red, green, blue, alpha);
        bufferBuilder.method_22918(pose, minX, maxY, minZ).method_22915(red, green, blue, alpha);
        bufferBuilder.method_22918(pose, minX, maxY, maxZ).method_22915(red, green, blue, alpha);
        bufferBuilder.method_22918(pose, minX, maxY, minZ).method_22915(red, green, blue, alpha);
        bufferBuilder.method_22918(pose, maxX, maxY, minZ).method_22915(red, green, blue, alpha);
        bufferBuilder.method_22918(pose, maxX, maxY, maxZ).method_22915(red, green, blue, alpha);
        bufferBuilder.method_22918(pose, minX, maxY, maxZ).method_22915(red, green, blue, alpha);
        bufferBuilder.method_22918(pose, maxX, maxY, maxZ).method_22915(red, green, blue, alpha);
        bufferBuilder.method_22918(pose, minX, maxY, maxZ).method_22915(red, green, blue, alpha);
        bufferBuilder.method_22918(pose, minX, minY, minZ).method_22915(red, green, blue, alpha);
        bufferBuilder.method_22918(pose, minX, minY, maxZ).method_22915(red, green, blue, alpha);
        bufferBuilder.method_22918(pose, maxX, minY, maxZ).method_22915(red, green, blue, alpha);
        bufferBuilder.method_22918(pose, minX, minY, minZ).method_22915(red, green, blue, alpha);
        bufferBuilder.method_22918(pose, maxX, minY, minZ).method_22915(red, green, blue, alpha);
        class_9801 buildOrThrow = bufferBuilder.method_60800();
        if (buildOrThrow != null) {
            buildOrThrow.close();
        }
    }

    public static void drawGlowRect(class_332 guiGraphics, int i, int i2, int i3, int i4, int i5, float f) {
        Color color = new Color(i5, true);
        for (int i6 = 0; i6 < 4; i6++) {
            int i7 = 0;
            int i8 = 0;
            switch (i6) {
                case 0:
                    i7 = 3;
                    i8 = (int) (color.getAlpha() * f * 0.15f);
                    break;
                case 1:
                    i7 = 2;
                    i8 = (int) (color.getAlpha() * f * 0.3f);
                    break;
                case 2:
                    i7 = 1;
                    i8 = (int) (color.getAlpha() * f * 0.5f);
                    break;
                case 3:
                    i7 = 0;
                    i8 = color.getAlpha();
                    break;
            }
            guiGraphics.method_25294(i - i7, i2 - i7, i3 + i7, i4 + i7, new Color(color.getRed(), color.getGreen(), color.getBlue(), i8).getRGB());
        }
    }

    public static void drawStringShadow(class_332 guiGraphics, class_327 font, String str, int i, int i2, int i3, float f) {
        Color color = new Color(i3, true);
        for (int i4 = 0; i4 < 4; i4++) {
            int i5 = 0;
            int i6 = 0;
            int i7 = 0;
            switch (i4) {
                case 0:
                    i5 = (int) (color.getAlpha() * f * 0.2f);
                    i6 = 1;
                    i7 = 1;
                    break;
                case 1:
                    i5 = (int) (color.getAlpha() * f * 0.3f);
                    i6 = 1;
                    i7 = 0;
                    break;
                case 2:
                    i5 = (int) (color.getAlpha() * f * 0.3f);
                    i6 = 0;
                    i7 = 1;
                    break;
                case 3:
                    i5 = color.getAlpha();
                    i6 = 0;
                    i7 = 0;
                    break;
            }
            guiGraphics.method_51433(font, str, i + i6, i2 + i7, new Color(color.getRed(), color.getGreen(), color.getBlue(), i5).getRGB(), false);
        }
    }

    public static void fillRoundedRectFloat(class_332 guiGraphics, int i, int i2, int i3, int i4, int i5, int i6) {
        guiGraphics.method_25294(i + i5, i2, (i + i3) - i5, i2 + i4, i6);
        guiGraphics.method_25294(i, i2 + i5, i + i5, (i2 + i4) - i5, i6);
        guiGraphics.method_25294((i + i3) - i5, i2 + i5, i + i3, (i2 + i4) - i5, i6);
        fillCornerArcFloat(guiGraphics, i + i5, i2 + i5, i5, i6, 0);
        fillCornerArcFloat(guiGraphics, (i + i3) - i5, i2 + i5, i5, i6, 1);
        fillCornerArcFloat(guiGraphics, i + i5, (i2 + i4) - i5, i5, i6, 2);
        fillCornerArcFloat(guiGraphics, (i + i3) - i5, (i2 + i4) - i5, i5, i6, 3);
    }

    public static void enable() {
        enabled = true;
    }

    private static int blendColor(int i, int i2, float f) {
        int i3 = (i >> 24) & 255;
        int i4 = (i >> 16) & 255;
        int i5 = (i >> 8) & 255;
        int i6 = i & 255;
        return (((int) (i3 + (f * (((i2 >> 24) & 255) - i3)))) << 24) | (((int) (i4 + (f * (((i2 >> 16) & 255) - i4)))) << 16) | (((int) (i5 + (f * (((i2 >> 8) & 255) - i5)))) << 8) | ((int) (i6 + (f * ((i2 & 255) - i6))));
    }

    private static float cornerCoverage(float f, float f2, float f3) {
        float fSqrt = (float) Math.sqrt((f * f) + (f2 * f2));
        if (fSqrt <= f3 - 1.0f) {
            return 1.0f;
        }
        return fSqrt >= f3 ? 0.0f : Math.max(0.0f, f3 - fSqrt);
    }

    public static void fillRoundedRectInt(class_332 guiGraphics, int i, int i2, int i3, int i4, int i5, int i6) {
        guiGraphics.method_25294(i + i5, i2, (i + i3) - i5, i2 + i4, i6);
        guiGraphics.method_25294(i, i2 + i5, i + i5, (i2 + i4) - i5, i6);
        guiGraphics.method_25294((i + i3) - i5, i2 + i5, i + i3, (i2 + i4) - i5, i6);
        fillCornerArcInt(guiGraphics, i + i5, i2 + i5, i5, i6, 0);
        fillCornerArcInt(guiGraphics, (i + i3) - i5, i2 + i5, i5, i6, 1);
        fillCornerArcInt(guiGraphics, i + i5, (i2 + i4) - i5, i5, i6, 2);
        fillCornerArcInt(guiGraphics, (i + i3) - i5, (i2 + i4) - i5, i5, i6, 3);
    }

    public static void fillGradient(class_332 guiGraphics, int i, int i2, int i3, int i4, int i5, int i6) {
        guiGraphics.method_25296(i, i2, i + i3, i2 + i4, i5, i6);
    }

    private static String decryptString(String str) {
        return StringDecoder.decodeString(str, keys[0], 0xc27fb86b ^ StringDecoder.runtimeKey() ^ 0x7ef3b072);
    }

    private static String linkedString(String s) {
        LinkCell linkCellLink = LinkCell.cells.get(0);
        if (linkCellLink == null) {
            try {
                linkCellLink = LinkCell.keep(0, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), targetHandle()), null);
            } catch (LinkageError e) {
                linkCellLink = LinkCell.keep(0, (Object) null, e);
            }
        }
        try {
            return (String) ((CallSite) linkCellLink.get()).getTarget().invokeExact(s);
        } catch (Throwable th) {
            throw LinkCell.pass(th);
        }
    }

    private static MethodHandle bootstrapHandle() {
        LinkCell linkCellLink = LinkCell.cells.get(1);
        if (linkCellLink == null) {
            try {
                linkCellLink = LinkCell.keep(1, MethodHandles.lookup().findStatic(BootstrapHost.class, "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                linkCellLink = LinkCell.keep(1, (Object) null, LinkCell.failure(e));
            } catch (LinkageError e2) {
                linkCellLink = LinkCell.keep(1, (Object) null, e2);
            }
        }
        return (MethodHandle) linkCellLink.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType((Class<?>) CallSite.class, (Class<?>[]) new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class, MethodHandle.class});
    }

    private static MethodType stringType() {
        return MethodType.methodType((Class<?>) String.class, (Class<?>[]) new Class[]{String.class});
    }

    private static MethodHandle targetHandle() {
        LinkCell linkCellLink = LinkCell.cells.get(2);
        if (linkCellLink == null) {
            try {
                linkCellLink = LinkCell.keep(2, MethodHandles.lookup().findStatic(DrawUtil.class, "decryptString", stringType()), null);
            } catch (ReflectiveOperationException e) {
                linkCellLink = LinkCell.keep(2, (Object) null, LinkCell.failure(e));
            } catch (LinkageError e2) {
                linkCellLink = LinkCell.keep(2, (Object) null, e2);
            }
        }
        return (MethodHandle) linkCellLink.get();
    }

    // Lazily resolved link results, each slot holding either a value or the linkage error.
    private static final class LinkCell {
        static final AtomicReferenceArray<LinkCell> cells = new AtomicReferenceArray<>(3);
        final Object value;
        final LinkageError error;

        LinkCell(Object obj, LinkageError linkageError) {
            this.value = obj;
            this.error = linkageError;
        }

        static LinkCell keep(int i, Object obj, LinkageError linkageError) {
            cells.compareAndSet(i, null, new LinkCell(obj, linkageError));
            return cells.get(i);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle methodHandle, Object... objArr) {
            try {
                Object objInvokeWithArguments = methodHandle.invokeWithArguments(objArr);
                if (!(objInvokeWithArguments instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) objInvokeWithArguments).getTarget().type().equals(objArr[2])) {
                    throw new WrongMethodTypeException();
                }
                return objInvokeWithArguments;
            } catch (Error e) {
                throw e;
            } catch (Throwable th) {
                throw new BootstrapMethodError(th);
            }
        }

        static Object constant(MethodHandle methodHandle, Object... objArr) {
            try {
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) objArr[2]).invoke(methodHandle.invokeWithArguments(objArr));
            } catch (Error e) {
                throw e;
            } catch (Throwable th) {
                throw new BootstrapMethodError(th);
            }
        }

        static LinkageError failure(ReflectiveOperationException reflectiveOperationException) {
            if (reflectiveOperationException.getCause() instanceof LinkageError) {
                return (LinkageError) reflectiveOperationException.getCause();
            }
            IncompatibleClassChangeError incompatibleClassChangeError = new IncompatibleClassChangeError(reflectiveOperationException.getMessage());
            if (reflectiveOperationException instanceof IllegalAccessException) {
                incompatibleClassChangeError = new IllegalAccessError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchMethodException) {
                incompatibleClassChangeError = new NoSuchMethodError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchFieldException) {
                incompatibleClassChangeError = new NoSuchFieldError(reflectiveOperationException.getMessage());
            }
            incompatibleClassChangeError.initCause(reflectiveOperationException.getCause() != null ? reflectiveOperationException.getCause() : reflectiveOperationException);
            return incompatibleClassChangeError;
        }

        // Rethrows any throwable without declaring it.
        static <T extends Throwable> RuntimeException pass(Throwable th) throws T {
            throw (T) th;
        }
    }
}
