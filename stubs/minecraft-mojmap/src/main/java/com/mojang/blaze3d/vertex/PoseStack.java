// Stand-in for blaze3d's matrix stack (com.mojang.blaze3d.vertex.PoseStack): only what the mods call, plain state, no game logic.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;
import net.minecraft.world.entity.Pose;
import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaternionf;

public class PoseStack {
    private final Deque<Pose> poses = new ArrayDeque<>();

    public PoseStack() {
        poses.addLast(new Pose(new Matrix4f(), new Matrix3f()));
    }

    public static final class Pose {
        private final Matrix4f pose;
        private final Matrix3f normal;

        Pose(Matrix4f pose, Matrix3f normal) {
            this.pose = pose;
            this.normal = normal;
        }

        public Matrix4f pose() {
            return pose;
        }

        public Matrix3f normal() {
            return normal;
        }

        public Matrix4f m_252922_() {
            return pose;
        }

        public Matrix3f m_252943_() {
            return normal;
        }
    }

    public Pose last() {
        return poses.getLast();
    }

    public void pushPose() {
        Pose last = poses.getLast();
        poses.addLast(new Pose(new Matrix4f(last.pose), new Matrix3f(last.normal)));
    }

    public void popPose() {
        poses.removeLast();
    }

    public boolean clear() {
        return poses.size() == 1;
    }

    public void translate(double x, double y, double z) {
        translate((float) x, (float) y, (float) z);
    }

    public void translate(float x, float y, float z) {
        last().pose.translate(x, y, z);
    }

    public void scale(float x, float y, float z) {
        last().pose.scale(x, y, z);
        // Any scale, even a uniform positive one, divides the normal matrix by the factors here,
        // while Minecraft leaves it unchanged for a uniform positive scale, so scale(2, 2, 2)
        // halves normals only in this stub.
        if (x != 0 && y != 0 && z != 0) {
            last().normal.scale(1 / x, 1 / y, 1 / z);
        }
    }

    public void mulPose(Quaternionf rotation) {
        last().pose.rotate(rotation);
        last().normal.rotate(rotation);
    }

    public void mulPose(Matrix4f matrix) {
        last().pose.mul(matrix);
    }

    public void m_85836_() {
        pushPose();
    }

    public void m_85849_() {
        popPose();
    }

    public Pose m_85850_() {
        return last();
    }

    public void m_252880_(float x, float y, float z) {
        translate(x, y, z);
    }

    public void m_252781_(Quaternionf rotation) {
        mulPose(rotation);
    }

    public void m_252931_(Matrix4f matrix) {
        mulPose(matrix);
    }

    public void m_85841_(float x, float y, float z) {
        scale(x, y, z);
    }
}
