// Stand-in for Minecraft's boat model (older generation) (net.minecraft.client.model.BoatModel): only what the mods call, plain state, no game logic.
package net.minecraft.client.model;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.vehicle.Boat;

public class BoatModel extends EntityModel<Boat> {
    protected ModelPart leftPaddle;
    protected ModelPart rightPaddle;

    public BoatModel(ModelPart root) {
        super(root);
        this.leftPaddle = root.getChild("left_paddle");
        this.rightPaddle = root.getChild("right_paddle");
    }

    /** Poses the paddles for the frame. */
    public void setupAnim(Boat boat, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
        leftPaddle.resetPose();
        rightPaddle.resetPose();
    }
}
