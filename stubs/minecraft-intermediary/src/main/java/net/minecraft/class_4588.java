// Stand-in for Minecraft (intermediary names): vertex consumer, for building and running the mods without the game.
package net.minecraft;

import org.joml.Matrix3x2fc;
import org.joml.Matrix4f;
import org.joml.Vector2f;
import org.joml.Vector3f;

public interface class_4588 {
    class_4588 method_22912(float x, float y, float z);
    class_4588 method_39415(int argb);
    class_4588 method_22913(float u, float v);
    class_4588 method_1336(int red, int green, int blue, int alpha);
    class_4588 method_75298(float width);
    default class_4588 method_22915(float red, float green, float blue, float alpha) { return method_1336((int) (red * 255.0F), (int) (green * 255.0F), (int) (blue * 255.0F), (int) (alpha * 255.0F)); }
    default class_4588 method_22918(Matrix4f matrix, float x, float y, float z) { Vector3f v = matrix.transformPosition(x, y, z, new Vector3f()); return method_22912(v.x(), v.y(), v.z()); }
    default class_4588 method_56824(class_4587.class_4665 entry, float x, float y, float z) { return method_22918(entry.method_23761(), x, y, z); }
    /**
     * The normal is dropped here and nothing is written, whereas Minecraft transforms it by the
     * entry's normal matrix and records it on the vertex.
     */
    default class_4588 method_61959(class_4587.class_4665 entry, Vector3f normal) { return this; }
    default class_4588 method_70815(Matrix3x2fc matrix, float x, float y) { Vector2f v = matrix.transformPosition(x, y, new Vector2f()); return method_22912(v.x(), v.y(), 0.0F); }
}
