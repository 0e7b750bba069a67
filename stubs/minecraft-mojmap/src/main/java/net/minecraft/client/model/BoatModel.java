// Stand-in for Minecraft's boat model (older generation) (net.minecraft.client.model.BoatModel): only what the mods call, plain state, no game logic.
package net.minecraft.client.model;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.world.entity.vehicle.Boat;

public class BoatModel extends EntityModel<Boat> {
    protected ModelPart leftPaddle;
    protected ModelPart rightPaddle;

    public BoatModel(ModelPart root) {
        super(root);
        this.leftPaddle = root.getChild("left_paddle");
        this.rightPaddle = root.getChild("right_paddle");
    }

    /** The boat's body and its two paddles. */
    public static LayerDefinition createBodyModel() {
        // Only the bottom and paddles here; Minecraft's boat also has front, back and side planks.
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();
        root.addOrReplaceChild("bottom", CubeListBuilder.create().addBox(-14, -9, -3, 28, 16, 3), PartPose.offset(0, 3, 1));
        root.addOrReplaceChild("left_paddle", CubeListBuilder.create().addBox(-1, 0, -5, 2, 2, 18), PartPose.offset(3, -5, 9));
        root.addOrReplaceChild("right_paddle", CubeListBuilder.create().addBox(-1, 0, -5, 2, 2, 18), PartPose.offset(3, -5, -9));
        return LayerDefinition.create(mesh, 128, 64);
    }

    /** Poses the paddles for the frame. */
    public void setupAnim(Boat boat, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
        // Only resets the paddles here; Minecraft rows them from the boat's paddle state.
        leftPaddle.resetPose();
        rightPaddle.resetPose();
    }
}
