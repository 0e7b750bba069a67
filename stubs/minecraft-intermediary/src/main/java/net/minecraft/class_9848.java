// Stand-in for Minecraft (intermediary names): ARGB color helpers, for building and running the mods without the game.
package net.minecraft;

public class class_9848 {
    public static int method_61320(int argb) { return argb >>> 24; }
    public static int method_61327(int argb) { return argb >> 16 & 0xFF; }
    public static int method_61329(int argb) { return argb >> 8 & 0xFF; }
    public static int method_61331(int argb) { return argb & 0xFF; }
    public static int method_61324(int alpha, int red, int green, int blue) { return (alpha & 0xFF) << 24 | (red & 0xFF) << 16 | (green & 0xFF) << 8 | blue & 0xFF; }
    public static int method_61323(int red, int green, int blue) { return method_61324(255, red, green, blue); }
    public static int method_61319(float delta, int start, int end) { return method_61324(class_3532.method_48781(delta, method_61320(start), method_61320(end)), class_3532.method_48781(delta, method_61327(start), method_61327(end)), class_3532.method_48781(delta, method_61329(start), method_61329(end)), class_3532.method_48781(delta, method_61331(start), method_61331(end))); }
}
