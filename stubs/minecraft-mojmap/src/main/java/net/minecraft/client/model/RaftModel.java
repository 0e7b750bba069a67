// Stand-in for Minecraft's raft model (older generation) (net.minecraft.client.model.RaftModel): only what the mods call, plain state, no game logic.
package net.minecraft.client.model;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.vehicle.Boat;

public class RaftModel extends EntityModel<Boat> {
    private final ModelPart leftPaddle;
    private final ModelPart rightPaddle;

    public RaftModel(ModelPart root) {
        super(root);
        this.leftPaddle = root.getChild("left_paddle");
        this.rightPaddle = root.getChild("right_paddle");
    }

    public void setupAnim(Boat boat, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
        leftPaddle.resetPose();
        rightPaddle.resetPose();
    }
}
