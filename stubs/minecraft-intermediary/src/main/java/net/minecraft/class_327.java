// Stand-in for Minecraft (intermediary names): text renderer, for building and running the mods without the game.
package net.minecraft;

import org.joml.Matrix4f;

public class class_327 {
    public int method_1727(String text) { return text == null ? 0 : text.length() * 6; }
    public void method_27521(String text, float x, float y, int color, boolean shadow, Matrix4f matrix, class_4597 consumers, class_6415 layerType, int backgroundColor, int light) { }

    public enum class_6415 {
        field_33993, field_33994;
    }
}
