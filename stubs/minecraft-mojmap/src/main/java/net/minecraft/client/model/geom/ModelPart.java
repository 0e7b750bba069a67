// Stand-in for Minecraft's model part (net.minecraft.client.model.geom.ModelPart): only what the mods call, plain state, no game logic.
package net.minecraft.client.model.geom;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import java.util.List;
import java.util.Map;
import net.minecraft.world.entity.Pose;
import org.joml.Quaternionf;

public class ModelPart {
    /** Pose under Mojang names; the same pose under SRG names follows. The stand-in's own methods set both. */
    public float x;
    public float y;
    public float z;
    public float xRot;
    public float yRot;
    public float zRot;
    public float xScale = 1.0f;
    public float yScale = 1.0f;
    public float zScale = 1.0f;
    public boolean visible = true;
    public boolean skipDraw;
    public float f_104200_;
    public float f_104201_;
    public float f_104202_;
    public float f_104203_;
    public float f_104204_;
    public float f_104205_;
    public float f_233553_ = 1.0f;
    public float f_233554_ = 1.0f;
    public float f_233555_ = 1.0f;
    public boolean f_104207_ = true;

    private final List<Cube> cubes;
    private final Map<String, ModelPart> children;
    private PartPose initialPose = PartPose.ZERO;

    public ModelPart(List<Cube> cubes, Map<String, ModelPart> children) {
        this.cubes = cubes;
        this.children = children;
    }

    public ModelPart getChild(String name) {
        ModelPart child = children.get(name);
        if (child == null) {
            throw new java.util.NoSuchElementException("Can't find part " + name);
        }
        return child;
    }

    public ModelPart m_171324_(String name) {
        return getChild(name);
    }

    public boolean hasChild(String name) {
        return children.containsKey(name);
    }

    public void setPos(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.f_104200_ = x;
        this.f_104201_ = y;
        this.f_104202_ = z;
    }

    public void setRotation(float xRot, float yRot, float zRot) {
        this.xRot = xRot;
        this.yRot = yRot;
        this.zRot = zRot;
        this.f_104203_ = xRot;
        this.f_104204_ = yRot;
        this.f_104205_ = zRot;
    }

    private void setScale(float xScale, float yScale, float zScale) {
        this.xScale = xScale;
        this.yScale = yScale;
        this.zScale = zScale;
        this.f_233553_ = xScale;
        this.f_233554_ = yScale;
        this.f_233555_ = zScale;
    }

    public void loadPose(PartPose pose) {
        setPos(pose.x(), pose.y(), pose.z());
        setRotation(pose.xRot(), pose.yRot(), pose.zRot());
        setScale(pose.xScale(), pose.yScale(), pose.zScale());
    }

    public void setInitialPose(PartPose pose) {
        this.initialPose = pose;
    }

    public PartPose getInitialPose() {
        return initialPose;
    }

    public void resetPose() {
        loadPose(initialPose);
    }

    public void m_233569_() {
        resetPose();
    }

    /** Moves the stack to this part's pivot and applies its rotation and scale (read under the SRG names). */
    public void translateAndRotate(PoseStack poseStack) {
        // Only the SRG-named copies are read, so writing x or xRot directly instead of through
        // setPos or setRotation moves nothing, unlike Minecraft, where each value is one field.
        poseStack.translate(f_104200_ / 16.0f, f_104201_ / 16.0f, f_104202_ / 16.0f);
        if (f_104203_ != 0.0f || f_104204_ != 0.0f || f_104205_ != 0.0f) {
            poseStack.mulPose(new Quaternionf().rotationZYX(f_104205_, f_104204_, f_104203_));
        }
        if (f_233553_ != 1.0f || f_233554_ != 1.0f || f_233555_ != 1.0f) {
            poseStack.scale(f_233553_, f_233554_, f_233555_);
        }
    }

    public void m_104299_(PoseStack poseStack) {
        translateAndRotate(poseStack);
    }

    public void render(PoseStack poseStack, VertexConsumer consumer, int packedLight, int packedOverlay) {
        render(poseStack, consumer, packedLight, packedOverlay, -1);
    }

    /** Walks the part tree through the pose stack; the stand-in draws no vertices. */
    public void render(PoseStack poseStack, VertexConsumer consumer, int packedLight, int packedOverlay, int color) {
        // Visible is held in two separate fields here, so clearing either one skips this part and
        // its children, while Minecraft has a single field.
        if (!f_104207_ || !visible) {
            return;
        }
        poseStack.pushPose();
        translateAndRotate(poseStack);
        for (ModelPart child : children.values()) {
            child.render(poseStack, consumer, packedLight, packedOverlay, color);
        }
        poseStack.popPose();
    }

    public void m_104301_(PoseStack poseStack, VertexConsumer consumer, int packedLight, int packedOverlay) {
        render(poseStack, consumer, packedLight, packedOverlay);
    }

    public void m_104306_(PoseStack poseStack, VertexConsumer consumer, int packedLight, int packedOverlay, float red, float green, float blue, float alpha) {
        render(poseStack, consumer, packedLight, packedOverlay);
    }

    public static class Cube {
        public final float minX;
        public final float minY;
        public final float minZ;
        public final float maxX;
        public final float maxY;
        public final float maxZ;

        public Cube(float minX, float minY, float minZ, float maxX, float maxY, float maxZ) {
            this.minX = minX;
            this.minY = minY;
            this.minZ = minZ;
            this.maxX = maxX;
            this.maxY = maxY;
            this.maxZ = maxZ;
        }
    }
}
