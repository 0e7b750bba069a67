/*
 * Declares quad drawing calls that take a Matrix4f with position and size, optionally a class_287
 * buffer and int color, plus a textured variant that takes a class_4587.class_4665 entry and
 * Vector4i uv.
 */
package app.render;

import net.minecraft.class_287;
import net.minecraft.class_4587;

import org.joml.Matrix4f;
import org.joml.Vector4i;

public interface QuadRenderer {
    void quad(Matrix4f matrix4f, class_287 bufferBuilder, float x, float y, float width, float height);

    void quad(Matrix4f matrix4f, class_287 bufferBuilder, float x, float y, float width, float height, int color);

    void quadTexture(class_4587.class_4665 entry, class_287 bufferBuilder, float x, float y, float width, float height, Vector4i uv);

    void quad(Matrix4f matrix4f, float x, float y, float width, float height, int color);
}
