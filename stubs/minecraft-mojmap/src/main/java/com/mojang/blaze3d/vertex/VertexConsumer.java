// Stand-in for blaze3d's vertex sink (com.mojang.blaze3d.vertex.VertexConsumer): only what the mods call, plain state, no game logic.
package com.mojang.blaze3d.vertex;

import org.joml.Matrix3f;
import org.joml.Matrix3x2f;
import org.joml.Matrix4f;

public interface VertexConsumer {
    /** A sink that drops every vertex: the stand-in draws nothing. */
    VertexConsumer NO_OP = new VertexConsumer() {};

    default VertexConsumer m_252986_(Matrix4f pose, float x, float y, float z) {
        return this;
    }

    default VertexConsumer m_6122_(int red, int green, int blue, int alpha) {
        return this;
    }

    default VertexConsumer m_85950_(float red, float green, float blue, float alpha) {
        return this;
    }

    default VertexConsumer m_7421_(float u, float v) {
        return this;
    }

    default VertexConsumer m_86008_(int overlay) {
        return this;
    }

    default VertexConsumer m_85969_(int light) {
        return this;
    }

    default VertexConsumer m_252939_(Matrix3f normal, float x, float y, float z) {
        return this;
    }

    default void m_5752_() {
    }

    default VertexConsumer addVertexWith2DPose(Matrix3x2f pose, float x, float y) {
        return this;
    }

    default VertexConsumer setUv(float u, float v) {
        return this;
    }

    default VertexConsumer setColor(int argb) {
        return this;
    }
}
