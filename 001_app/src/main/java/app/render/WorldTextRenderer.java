package app.render;

import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_4587;
import net.minecraft.class_4597;

public final class WorldTextRenderer {

    private WorldTextRenderer() {
    }

    public static void drawTextInWorld(class_4587 matrices, class_4597 vertexConsumers,
                                       class_243 camera, class_243 pos, String text, int rgb, float scale) {
        if (text == null || text.isEmpty() || vertexConsumers == null) return;

        class_327 tr = class_310.method_1551().field_1772;
        if (tr == null) return;

        double dx = pos.field_1352 - camera.field_1352;
        double dy = pos.field_1351 - camera.field_1351;
        double dz = pos.field_1350 - camera.field_1350;

        float camYaw = class_310.method_1551().field_1773.method_19418().method_19330();

        matrices.method_22903();
        matrices.method_22904(dx, dy, dz);

        org.joml.Quaternionf rot = new org.joml.Quaternionf().rotationY((float) Math.toRadians(-camYaw));
        matrices.method_22907(rot);

        matrices.method_22905(scale, scale, scale);

        org.joml.Matrix4f mat = new org.joml.Matrix4f(matrices.method_23760().method_23761());
        matrices.method_22909();

        float x = -(float) tr.method_1727(text) / 2.0f;
        tr.method_27521(text, x, 0.0f, rgb, true, mat, vertexConsumers,
                class_327.class_6415.field_33994, 0, 0xF000F0);
    }
}
