package punchy.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;

public class MacePhysics {
    private static final MacePhysics INSTANCE = new MacePhysics();

    // Tuning Variables
    private static final float FALL_THRESHOLD = -0.15f;
    private static final float TARGET_PITCH_UP = -50.0f;
    private static final float BLEND_SPEED = 0.25f; // Transition speed
    
    // Minimum fall distance required to trigger the pose
    private static final double MIN_FALL_DIST = 5.0; 

    private float pitch; // Current smoothed pitch
    private float prevPitch;
    private float targetPitch;

    // Track where the fall started to measure distance
    private double fallStartY = Double.NaN;

    public static MacePhysics get() {
        return INSTANCE;
    }

    public void tick(LocalPlayer player) {
        prevPitch = pitch;

        if (player == null) {
            pitch = 0.0f;
            targetPitch = 0.0f;
            fallStartY = Double.NaN;
            return;
        }

        // Detect Falling
        boolean falling = player.m_20184_().f_82480_ < FALL_THRESHOLD && !player.m_20096_() && !player.m_20068_();

        if (falling) {
            if (Double.isNaN(fallStartY)) {
                fallStartY = player.m_20186_(); // Start recording height
            }
        } else {
            fallStartY = Double.NaN; // Reset if not falling
        }

        // Calculate Fall Height (How far we have fallen + how far to the floor)
        double currentFallDist = Double.isNaN(fallStartY) ? 0 : (fallStartY - player.m_20186_());
        double distToGround = getDistanceToGround(player);
        double totalPotentialFall = currentFallDist + distToGround;

        // Check if High Enough
        boolean holdingMace = isHoldingMace(player);
        
        if (holdingMace && falling && totalPotentialFall > MIN_FALL_DIST) {
            targetPitch = TARGET_PITCH_UP;
        } else {
            targetPitch = 0.0f;
        }

        pitch = Mth.m_14179_(BLEND_SPEED, pitch, targetPitch);
    }

    private double getDistanceToGround(LocalPlayer player) {
        Vec3 start = player.m_20182_();
        // Look down 20 blocks
        Vec3 end = start.m_82520_(0, -20, 0);
        
        BlockHitResult result = player.m_9236_().m_45547_(new ClipContext(start, end, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player));
        
        if (result.m_6662_() == HitResult.Type.MISS) {
            return 20.0; // No ground within reach; use the full ray length
        }
        return start.f_82480_ - result.m_82450_().f_82480_;
    }

    public void applyTo(PoseStack poseStack, LocalPlayer player, HumanoidArm arm, float partialTicks) {
        // Interpolate for smooth rendering
        float interpolatedPitch = Mth.m_14179_(partialTicks, prevPitch, pitch);

        if (player == null || Math.abs(interpolatedPitch) < 0.01f) {
            return;
        }

        // Only rotate the arm that holds the mace
        if (!isArmHoldingMace(player, arm)) {
            return;
        }

        // Rotate on X axis
        poseStack.m_252781_(Axis.f_252529_.m_252977_(interpolatedPitch));
    }
    
    public void applyTo(Matrix4f matrix, LocalPlayer player, HumanoidArm arm, float partialTicks) {
        float interpolatedPitch = Mth.m_14179_(partialTicks, prevPitch, pitch);
        if (player == null || Math.abs(interpolatedPitch) < 0.01f) return;
        
        if (!isArmHoldingMace(player, arm)) return;

        // Rotate on X axis
        matrix.rotateX((float)Math.toRadians(interpolatedPitch));
    }

    private boolean isHoldingMace(LocalPlayer player) {
        return false;
    }

    private boolean isArmHoldingMace(LocalPlayer player, HumanoidArm arm) {
        return false;
    }
}
