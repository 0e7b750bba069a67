// Stand-in for Minecraft's fishing hook renderer (net.minecraft.client.renderer.entity.FishingHookRenderer): only what the mods call, plain state, no game logic.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.state.FishingHookRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.FishingHook;
import net.minecraft.world.item.FishingRodItem;
import net.minecraft.world.phys.Vec3;

public class FishingHookRenderer {
    /** The arm holding the rod: the main arm unless only the off hand holds one. */
    public static HumanoidArm getHoldingArm(Player player) {
        return player.getMainHandItem().getItem() instanceof FishingRodItem ? player.getMainArm() : player.getMainArm().getOpposite();
    }

    public void extractRenderState(FishingHook hook, FishingHookRenderState state, float partialTick) {
        state.x = hook.getX();
        state.y = hook.getY();
        state.z = hook.getZ();
    }

    public void submit(FishingHookRenderState state, PoseStack poseStack, SubmitNodeCollector collector, CameraRenderState camera) {
        poseStack.pushPose();
        poseStack.popPose();
    }

    private Vec3 getPlayerHandPos(Player player, float handAngle, float partialTick) {
        return player.m_146892_();
    }
}
