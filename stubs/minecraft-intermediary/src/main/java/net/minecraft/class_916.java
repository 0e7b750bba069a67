// Stand-in for Minecraft (intermediary names): item entity renderer, for building and running the mods without the game.
package net.minecraft;

import org.joml.Matrix4f;

public class class_916 {
    public void method_62470(class_1542 entity, class_10039 state, float tickProgress) { state.field_53328 = entity.field_6012 + tickProgress; }
    public void method_3996(class_10039 state, class_4587 matrices, class_11659 queue, class_12075 cameraState) {
    matrices.method_22903();
    matrices.method_46416(0.0F, 0.0F, 0.0F);
    method_72986(matrices, queue, 0xF000F0, state.field_55310, class_5819.method_43047(), new class_238(0, 0, 0, 0.25, 0.25, 0.25));
    matrices.method_22909();
    }
    public static void method_72986(class_4587 matrices, class_11659 queue, int light, class_10428 state, class_5819 random, class_238 box) { queue.standin$submitItem(new Matrix4f(matrices.method_23760().method_23761())); }
}
