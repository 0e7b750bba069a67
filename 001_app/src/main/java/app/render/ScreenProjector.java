/*
 * Projects world points onto the scaled GUI screen as the camera sees them: relative to the camera,
 * turned into the camera's view, then through a perspective of the options' field of view and the
 * window's aspect. A point behind the camera has no screen position.
 */
package app.render;

import net.minecraft.class_1297;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_4184;

import org.joml.Quaternionf;
import org.joml.Vector3f;
import org.joml.Vector4d;

public final class ScreenProjector {
    private ScreenProjector() {
    }

    /** The point in the camera's view space (forward is -z). */
    private static Vector3f toView(class_243 point) {
        class_4184 camera = class_310.method_1551().field_1773.method_19418();
        class_243 eye = camera.method_71156();
        Vector3f view = new Vector3f((float) (point.field_1352 - eye.field_1352), (float) (point.field_1351 - eye.field_1351), (float) (point.field_1350 - eye.field_1350));
        return view.rotate(camera.method_23767().conjugate(new Quaternionf()));
    }

    public static boolean isInFront(class_243 point) {
        return toView(point).z < 0.0F;
    }

    /** Screen x, y (scaled GUI pixels) and view depth of the point, or the zero vector behind the camera. */
    public static class_243 projectToScreen(class_243 point) {
        Vector3f view = toView(point);
        if (view.z >= 0.0F) return class_243.field_1353;
        class_310 client = class_310.method_1551();
        double width = client.method_22683().method_4486();
        double height = client.method_22683().method_4502();
        double tanHalf = Math.tan(Math.toRadians(client.field_1690.method_41808().method_41753()) / 2.0);
        double ndcX = view.x / -view.z / (tanHalf * width / height);
        double ndcY = view.y / -view.z / tanHalf;
        return new class_243((ndcX + 1.0) / 2.0 * width, (1.0 - ndcY) / 2.0 * height, -view.z);
    }

    /**
     * The screen rectangle (min x, min y, max x, max y) around the entity's box at the partial
     * tick, or null when a corner is behind the camera.
     */
    public static Vector4d getScreenBoxAt(class_1297 entity, float partialTicks) {
        class_238 box = entity.method_5829().method_989(
                (entity.field_6014 - entity.method_23317()) * (1.0F - partialTicks),
                (entity.field_6036 - entity.method_23318()) * (1.0F - partialTicks),
                (entity.field_5969 - entity.method_23321()) * (1.0F - partialTicks));
        Vector4d screen = new Vector4d(Double.MAX_VALUE, Double.MAX_VALUE, -Double.MAX_VALUE, -Double.MAX_VALUE);
        for (int corner = 0; corner < 8; corner++) {
            class_243 point = new class_243(
                    (corner & 1) == 0 ? box.field_1323 : box.field_1320,
                    (corner & 2) == 0 ? box.field_1322 : box.field_1325,
                    (corner & 4) == 0 ? box.field_1321 : box.field_1324);
            if (!isInFront(point)) return null;
            class_243 projected = projectToScreen(point);
            screen.set(Math.min(screen.x, projected.field_1352), Math.min(screen.y, projected.field_1351),
                    Math.max(screen.z, projected.field_1352), Math.max(screen.w, projected.field_1351));
        }
        return screen;
    }

    public static boolean isOffScreen(Vector4d box) {
        class_310 client = class_310.method_1551();
        return box.z < 0.0 || box.w < 0.0 || box.x > client.method_22683().method_4486() || box.y > client.method_22683().method_4502();
    }

    public static double getCenterX(Vector4d box) {
        return (box.x + box.z) / 2.0;
    }
}
