// Stand-in for Minecraft (intermediary names): vertex consumer provider, for building and running the mods without the game.
package net.minecraft;

public interface class_4597 {
    class_4588 method_73477(class_1921 layer);

    public static class class_4598 implements class_4597, class_11659 {
        public class_4588 method_73477(class_1921 layer) { return new class_287(); }
        public void method_22993() { }
        public void method_22994(class_1921 layer) { }
        public org.joml.Matrix4f standin$lastItem;
        public void standin$submitItem(org.joml.Matrix4f pose) { standin$lastItem = pose; }
    }
}
