// Stand-in for Minecraft's player model (net.minecraft.client.model.PlayerModel): only what the mods call, plain state, no game logic.
package net.minecraft.client.model;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;

public class PlayerModel<T> extends HumanoidModel<T> {
    /** The overlay parts under Mojang and SRG names: one part each. */
    public final ModelPart leftSleeve;
    public final ModelPart rightSleeve;
    public final ModelPart leftPants;
    public final ModelPart rightPants;
    public final ModelPart jacket;
    public final ModelPart f_103374_;
    public final ModelPart f_103375_;
    public final ModelPart f_103376_;
    public final ModelPart f_103377_;
    public final ModelPart f_103378_;
    private final boolean slim;

    public PlayerModel(ModelPart root, boolean slim) {
        super(root);
        this.slim = slim;
        this.leftSleeve = f_103374_ = root.getChild("left_sleeve");
        this.rightSleeve = f_103375_ = root.getChild("right_sleeve");
        this.leftPants = f_103376_ = root.getChild("left_pants");
        this.rightPants = f_103377_ = root.getChild("right_pants");
        this.jacket = f_103378_ = root.getChild("jacket");
    }

    public static LayerDefinition createMesh(boolean slim) {
        MeshDefinition mesh = HumanoidModel.createMesh(0.0f);
        PartDefinition root = mesh.getRoot();
        // Slim narrows only the sleeves here and the arms stay 4 wide at y 2, while Minecraft's
        // slim model also narrows the arms and lowers them to 2.5.
        float armWidth = slim ? 3 : 4;
        root.addOrReplaceChild("left_sleeve", CubeListBuilder.create().texOffs(48, 48).addBox(-1, -2, -2, armWidth, 12, 4), PartPose.offset(5, 2, 0));
        root.addOrReplaceChild("right_sleeve", CubeListBuilder.create().texOffs(40, 32).addBox(-3, -2, -2, armWidth, 12, 4), PartPose.offset(-5, 2, 0));
        root.addOrReplaceChild("left_pants", CubeListBuilder.create().texOffs(0, 48).addBox(-2, 0, -2, 4, 12, 4), PartPose.offset(1.9f, 12, 0));
        root.addOrReplaceChild("right_pants", CubeListBuilder.create().texOffs(0, 32).addBox(-2, 0, -2, 4, 12, 4), PartPose.offset(-1.9f, 12, 0));
        root.addOrReplaceChild("jacket", CubeListBuilder.create().texOffs(16, 32).addBox(-4, 0, -2, 8, 12, 4), PartPose.ZERO);
        return LayerDefinition.create(mesh, 64, 64);
    }
}
