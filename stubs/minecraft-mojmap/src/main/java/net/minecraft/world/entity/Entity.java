// Stand-in for Minecraft's entity base (net.minecraft.world.entity.Entity): only what the mods call, plain state, no game logic.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import net.minecraft.class_1297;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.tags.FluidTags;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class Entity implements class_1297 {
    private static int nextId = 1;

    private final int id = nextId++;
    private final UUID uuid = UUID.randomUUID();
    private final EntityType<?> type;
    protected Level level;
    private Vec3 position = Vec3.ZERO;
    private Vec3 deltaMovement = Vec3.ZERO;
    private float yRot;
    private float xRot;
    private Entity vehicle;
    private final List<Entity> passengers = new ArrayList<>();
    private final RandomSource random = RandomSource.create();
    private boolean onFire;
    private boolean sprinting;
    private boolean shiftKeyDown;
    private boolean noGravity;
    private Pose pose = Pose.STANDING;
    protected boolean onGround = true;
    /** Whether the block at the feet, and the one at the eyes, hold water: set at the start of each tick. */
    protected boolean wasTouchingWater;
    protected boolean wasEyeInWater;
    /** Ticks lived, under Mojang and SRG names; the stand-in's tick advances both. */
    public int tickCount;
    public int f_19797_;
    /** Fall distance under its SRG name. */
    public float f_19789_;
    /** Distance walked (SRG f_19787_) and its value on the previous tick (f_19867_). */
    public float f_19787_;
    public float f_19867_;
    /** Rotation on the previous tick, under SRG names. */
    public float f_19859_;
    public float f_19860_;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
    }

    public int getId() {
        return id;
    }

    public int m_19879_() {
        return getId();
    }

    public UUID m_20148_() {
        return uuid;
    }

    public EntityType<?> getType() {
        return type;
    }

    public EntityType<?> m_6095_() {
        return getType();
    }

    public Component m_7755_() {
        return Component.translatable("entity.minecraft." + type);
    }

    public Level level() {
        return level;
    }

    public Level m_9236_() {
        return level();
    }

    public RandomSource m_217043_() {
        return random;
    }

    public Vec3 position() {
        return position;
    }

    public Vec3 m_20182_() {
        return position();
    }

    public BlockPos blockPosition() {
        return BlockPos.containing(position.x, position.y, position.z);
    }

    public BlockPos m_20183_() {
        return blockPosition();
    }

    public void setPos(double x, double y, double z) {
        position = new Vec3(x, y, z);
    }

    public void m_6034_(double x, double y, double z) {
        setPos(x, y, z);
    }

    public double getX() {
        return position.x;
    }

    public double getY() {
        return position.y;
    }

    public double getZ() {
        return position.z;
    }

    public double m_20185_() {
        return getX();
    }

    public double m_20186_() {
        return getY();
    }

    public double m_20189_() {
        return getZ();
    }

    /**
     * Fixed at 1.62 for every entity and pose in this stub; Minecraft derives it from the type's
     * dimensions and pose.
     */
    public float getEyeHeight() {
        return 1.62f;
    }

    public Vec3 m_146892_() {
        return new Vec3(getX(), getY() + getEyeHeight(), getZ());
    }

    /**
     * Ignores partialTick here, unlike Minecraft, which interpolates between the previous and
     * current position.
     */
    public Vec3 m_20299_(float partialTick) {
        return m_146892_();
    }

    /**
     * A fixed 0.6 by 1.8 box for every entity in this stub; Minecraft keeps a box sized by the
     * type's dimensions.
     */
    public AABB m_20191_() {
        return new AABB(getX() - 0.3, getY(), getZ() - 0.3, getX() + 0.3, getY() + 1.8, getZ() + 0.3);
    }

    public Vec3 getDeltaMovement() {
        return deltaMovement;
    }

    public Vec3 m_20184_() {
        return getDeltaMovement();
    }

    public void setDeltaMovement(Vec3 motion) {
        deltaMovement = motion;
    }

    public void m_20334_(double x, double y, double z) {
        setDeltaMovement(new Vec3(x, y, z));
    }

    public float getYRot() {
        return yRot;
    }

    public float getXRot() {
        return xRot;
    }

    public void setYRot(float yRot) {
        this.yRot = yRot;
    }

    public void m_146922_(float yRot) {
        setYRot(yRot);
    }

    public float m_146908_() {
        return getYRot();
    }

    public float m_146909_() {
        return getXRot();
    }

    /**
     * Both view rotations ignore partialTick here; Minecraft interpolates from the previous tick's
     * rotation.
     */
    public float m_5675_(float partialTick) {
        return getYRot();
    }

    public float m_5686_(float partialTick) {
        return getXRot();
    }

    public Vec3 m_20252_(float partialTick) {
        return Vec3.directionFromRotation(getXRot(), getYRot());
    }

    public Entity getVehicle() {
        return vehicle;
    }

    public Entity m_20202_() {
        return getVehicle();
    }

    public boolean m_20159_() {
        return vehicle != null;
    }

    /**
     * Always succeeds in this stub, with none of Minecraft's checks on whether riding is allowed.
     */
    public boolean startRiding(Entity vehicle) {
        this.vehicle = vehicle;
        vehicle.passengers.add(this);
        return true;
    }

    public void stopRiding() {
        if (vehicle != null) {
            vehicle.passengers.remove(this);
            vehicle = null;
        }
    }

    public boolean hasPassenger(Entity entity) {
        return passengers.contains(entity);
    }

    public double distanceToSqr(double x, double y, double z) {
        double dx = getX() - x;
        double dy = getY() - y;
        double dz = getZ() - z;
        return dx * dx + dy * dy + dz * dz;
    }

    public boolean isOnFire() {
        return onFire;
    }

    public boolean m_6060_() {
        return isOnFire();
    }

    public void setOnFire(boolean onFire) {
        this.onFire = onFire;
    }

    public int m_146888_() {
        return 0;
    }

    public int m_146891_() {
        return 140;
    }

    public boolean m_20096_() {
        return onGround;
    }

    public void setOnGround(boolean onGround) {
        this.onGround = onGround;
    }

    public boolean m_20069_() {
        return wasTouchingWater;
    }

    public boolean m_20071_() {
        return wasTouchingWater;
    }

    /**
     * Always false in this stub; Minecraft tracks lava contact each tick.
     */
    public boolean m_20077_() {
        return false;
    }

    public boolean m_5842_() {
        return wasEyeInWater && wasTouchingWater;
    }

    public boolean isEyeInFluid(TagKey<Fluid> fluid) {
        return wasEyeInWater && fluid.equals(FluidTags.WATER);
    }

    public boolean m_204029_(TagKey<Fluid> fluid) {
        return isEyeInFluid(fluid);
    }

    public boolean m_20142_() {
        return sprinting;
    }

    public void setSprinting(boolean sprinting) {
        this.sprinting = sprinting;
    }

    public boolean m_6144_() {
        return shiftKeyDown;
    }

    public void setShiftKeyDown(boolean shiftKeyDown) {
        this.shiftKeyDown = shiftKeyDown;
    }

    public boolean m_6047_() {
        return shiftKeyDown;
    }

    public boolean m_6069_() {
        return pose == Pose.SWIMMING;
    }

    public boolean m_20068_() {
        return noGravity;
    }

    public boolean m_5833_() {
        return false;
    }

    public Pose m_20089_() {
        return pose;
    }

    public void setPose(Pose pose) {
        this.pose = pose;
    }

    public void tick() {
        if (level != null) {
            // Water here is judged only by the fluid in the block at the feet and at eye height;
            // Minecraft measures fluid height against the bounding box.
            wasTouchingWater = level.m_6425_(blockPosition()).m_205070_(FluidTags.WATER);
            wasEyeInWater = level.m_6425_(BlockPos.containing(getX(), getY() + getEyeHeight(), getZ())).m_205070_(FluidTags.WATER);
        }
        tickCount++;
        f_19797_ = tickCount;
        f_19867_ = f_19787_;
        f_19859_ = yRot;
        f_19860_ = xRot;
    }
}
