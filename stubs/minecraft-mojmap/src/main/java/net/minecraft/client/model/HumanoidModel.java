// Stand-in for Minecraft's humanoid model (net.minecraft.client.model.HumanoidModel): only what the mods call, plain state, no game logic.
package net.minecraft.client.model;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.world.entity.HumanoidArm;

/**
 * Unlike Minecraft's HumanoidModel, which poses the head and limbs in setupAnim from the entity's
 * movement and arm poses, this stub has no setupAnim or arm-pose state, so parts keep whatever
 * pose a caller loads.
 */
public class HumanoidModel<T> extends EntityModel<T> {
    /** The body parts under Mojang and SRG names: one part each. */
    public final ModelPart head;
    public final ModelPart hat;
    public final ModelPart body;
    public final ModelPart rightArm;
    public final ModelPart leftArm;
    public final ModelPart rightLeg;
    public final ModelPart leftLeg;
    public final ModelPart f_102808_;
    public final ModelPart f_102809_;
    public final ModelPart f_102810_;
    public final ModelPart f_102811_;
    public final ModelPart f_102812_;
    public final ModelPart f_102813_;
    public final ModelPart f_102814_;

    public HumanoidModel(ModelPart root) {
        super(root);
        this.head = f_102808_ = root.getChild("head");
        this.hat = f_102809_ = root.getChild("hat");
        this.body = f_102810_ = root.getChild("body");
        this.rightArm = f_102811_ = root.getChild("right_arm");
        this.leftArm = f_102812_ = root.getChild("left_arm");
        this.rightLeg = f_102813_ = root.getChild("right_leg");
        this.leftLeg = f_102814_ = root.getChild("left_leg");
    }

    /** Head, hat, body, arms and legs at their usual pivots. */
    protected static MeshDefinition createMesh(float armOffset) {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();
        root.addOrReplaceChild("head", CubeListBuilder.create().texOffs(0, 0).addBox(-4, -8, -4, 8, 8, 8), PartPose.ZERO);
        // The hat box here is the head's size, while Minecraft inflates it by half a unit.
        root.addOrReplaceChild("hat", CubeListBuilder.create().texOffs(32, 0).addBox(-4, -8, -4, 8, 8, 8), PartPose.ZERO);
        root.addOrReplaceChild("body", CubeListBuilder.create().texOffs(16, 16).addBox(-4, 0, -2, 8, 12, 4), PartPose.ZERO);
        // The offset moves only the arms here, while Minecraft's createMesh adds its y offset to
        // every part's pivot.
        root.addOrReplaceChild("right_arm", CubeListBuilder.create().texOffs(40, 16).addBox(-3, -2, -2, 4, 12, 4), PartPose.offset(-5, 2 + armOffset, 0));
        root.addOrReplaceChild("left_arm", CubeListBuilder.create().texOffs(32, 48).addBox(-1, -2, -2, 4, 12, 4), PartPose.offset(5, 2 + armOffset, 0));
        root.addOrReplaceChild("right_leg", CubeListBuilder.create().texOffs(0, 16).addBox(-2, 0, -2, 4, 12, 4), PartPose.offset(-1.9f, 12, 0));
        root.addOrReplaceChild("left_leg", CubeListBuilder.create().texOffs(16, 48).addBox(-2, 0, -2, 4, 12, 4), PartPose.offset(1.9f, 12, 0));
        return mesh;
    }

    public ModelPart getArm(HumanoidArm arm) {
        return arm == HumanoidArm.LEFT ? leftArm : rightArm;
    }

    /** Moves the stack to the hand of the arm. */
    public void translateToHand(HumanoidArm arm, PoseStack poseStack) {
        getArm(arm).translateAndRotate(poseStack);
    }

    public void m_6002_(HumanoidArm arm, PoseStack poseStack) {
        translateToHand(arm, poseStack);
    }
}
