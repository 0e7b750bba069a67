// Stand-in for Minecraft's local player (net.minecraft.client.player.LocalPlayer): only what the mods call, plain state, no game logic.
package net.minecraft.client.player;

import net.minecraft.class_742;
import net.minecraft.client.Minecraft;
import net.minecraft.client.Options;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.vehicle.boat.AbstractBoat;
import net.minecraft.world.phys.Vec3;

public class LocalPlayer extends class_742 {
    private int nextStep = 1;

    public LocalPlayer(ClientLevel level) {
        super(level);
    }

    @Override
    public void tick() {
        super.tick();
        aiStep();
    }

    /**
     * The movement keys walk the player: a tenth of a block a tick (more when sprinting) along its view; the bob
     * and limb swing follow, and each whole block walked on the ground is a footstep on the block below. A rider
     * does not walk: a ridden boat takes the movement keys as its input.
     */
    private void aiStep() {
        Options options = Minecraft.getInstance().options;
        if (getVehicle() instanceof AbstractBoat boat) {
            boat.setInput(options.keyLeft.isDown(), options.keyRight.isDown(), options.keyUp.isDown(), options.keyDown.isDown());
        }
        if (getVehicle() != null) {
            return;
        }
        f_20902_ = (options.keyUp.isDown() ? 1 : 0) - (options.keyDown.isDown() ? 1 : 0);
        f_20900_ = (options.keyLeft.isDown() ? 1 : 0) - (options.keyRight.isDown() ? 1 : 0);
        setShiftKeyDown(options.keyShift.isDown());
        setSprinting(options.keySprint.isDown() && f_20902_ > 0);
        double speed = m_20142_() ? 0.13 : 0.1;
        double yaw = Math.toRadians(getYRot());
        double dx = (f_20900_ * Math.cos(yaw) - f_20902_ * Math.sin(yaw)) * speed;
        double dz = (f_20902_ * Math.cos(yaw) + f_20900_ * Math.sin(yaw)) * speed;
        double dy = fall(options);
        setDeltaMovement(new Vec3(dx, dy, dz));
        setPos(getX() + dx, getY() + dy, getZ() + dz);
        land();
        float moved = (float) Math.sqrt(dx * dx + dz * dz);
        f_19787_ += moved * 0.6f;
        f_36100_ += (Math.min(0.1f, moved) - f_36100_) * 0.4f;
        f_267362_.update(moved * 4.0f, 0.4f);
        if (m_20096_() && f_19787_ > nextStep) {
            nextStep = (int) f_19787_ + 1;
            BlockPos below = blockPosition().below();
            playStepSound(below, level().getBlockState(below));
        }
    }

    /**
     * This tick's climb or fall: up a ladder or vines while jump is held (and slowly down them otherwise), sinking
     * slowly in water, falling under gravity in the air; the fall distance grows while falling through the air.
     */
    private double fall(Options options) {
        double dy = getDeltaMovement().y;
        if (m_6147_()) {
            dy = options.keyJump.isDown() ? 0.2 : Math.max(dy, -0.15);
        } else if (wasTouchingWater) {
            dy = -0.02;
        } else if (!m_20096_()) {
            dy = (dy - 0.08) * 0.98;
        }
        f_19789_ = dy < 0 && !wasTouchingWater ? f_19789_ - (float) dy : 0.0f;
        return dy;
    }

    /** Stands on the top of a block that blocks motion at the feet, or is in the air. */
    private void land() {
        BlockPos feet = BlockPos.containing(getX(), getY() - 1.0E-3, getZ());
        boolean grounded = getDeltaMovement().y <= 0 && level().getBlockState(feet).m_280555_();
        if (grounded) {
            setPos(getX(), feet.getY() + 1.0, getZ());
            setDeltaMovement(new Vec3(getDeltaMovement().x, 0.0, getDeltaMovement().z));
        }
        setOnGround(grounded);
    }
}
