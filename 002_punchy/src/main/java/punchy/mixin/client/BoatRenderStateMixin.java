/*
 * Adds extra per-boat fields to BoatRenderState, and to the older generation's Boat entity that
 * that generation's in-hand boat renderer and boat model mixins use as the state, through the
 * BoatLidState interface, so that code filling the state and code drawing it can pass data to each
 * other through the same object. The fields hold vertical velocity, flags for chest boat, in-hand,
 * player riding and lid applied, a six-value chest pose with a validity flag, lid openness with its
 * velocity and last update time, and a light value. Almost every accessor stores or returns its
 * field unchanged. The exceptions are that setting the chest pose also marks it valid, and that the
 * light value starts at -1 rather than 0.
 */
package punchy.mixin.client;

import net.minecraft.client.renderer.entity.state.BoatRenderState;
import net.minecraft.world.entity.vehicle.Boat;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;

import punchy.client.render.BoatLidState;

@Mixin({BoatRenderState.class, Boat.class})
public class BoatRenderStateMixin implements BoatLidState {

    /**
     * Kept as a double and returned exactly as stored. No clamping or conversion happens here.
     */
    @Unique
    private double punchy$vy;

    @Unique
    private boolean punchy$chestBoat;

    @Unique
    private boolean punchy$inHand;

    @Unique
    private boolean punchy$playerRiding;

    @Unique
    private boolean punchy$lidApplied;

    /**
     * Set to true by punchy$setChestPose and cleared only through punchy$setChestPoseValid(false).
     * Readers should check it before trusting the chest coordinates, which default to 0.
     */
    @Unique
    private boolean punchy$chestPoseValid;

    /**
     * Chest translation and the three rotations below. They are only written together by
     * punchy$setChestPose, so they always come from the same call.
     */
    @Unique
    private float punchy$chestX;
    @Unique
    private float punchy$chestY;
    @Unique
    private float punchy$chestZ;
    @Unique
    private float punchy$chestRotX;
    @Unique
    private float punchy$chestRotY;
    @Unique
    private float punchy$chestRotZ;

    /**
     * Lid openness and its rate of change. Both are stored as given, with no range enforced in
     * this class.
     */
    @Unique
    private float punchy$lidOpen;

    @Unique
    private float punchy$lidVel;

    /**
     * Timestamp in nanoseconds. It stays 0 until the first call to punchy$setLidLastUpdateNanos,
     * so that value means it has never been set.
     */
    @Unique
    private long punchy$lidLastUpdateNanos;

    /**
     * Defaults to -1, a value outside the non-negative range of packed light coordinates, so the
     * state carries no usable light until punchy$setLight stores one.
     */
    @Unique
    private int punchy$light = -1;

    @Override
    public void punchy$setVy(double vy) {
        punchy$vy = vy;
    }

    @Override
    public double punchy$getVy() {
        return punchy$vy;
    }

    @Override
    public void punchy$setChestBoat(boolean chestBoat) {
        punchy$chestBoat = chestBoat;
    }

    @Override
    public boolean punchy$isChestBoat() {
        return punchy$chestBoat;
    }

    @Override
    public void punchy$setInHand(boolean inHand) {
        punchy$inHand = inHand;
    }

    @Override
    public boolean punchy$isInHand() {
        return punchy$inHand;
    }

    @Override
    public void punchy$setPlayerRiding(boolean riding) {
        punchy$playerRiding = riding;
    }

    @Override
    public boolean punchy$isPlayerRiding() {
        return punchy$playerRiding;
    }

    @Override
    public void punchy$setLidApplied(boolean applied) {
        punchy$lidApplied = applied;
    }

    @Override
    public boolean punchy$isLidApplied() {
        return punchy$lidApplied;
    }

    /**
     * Writes all six values and the validity flag in one step, so the pose is never left partly
     * updated.
     */
    @Override
    public void punchy$setChestPose(float x, float y, float z, float rotX, float rotY, float rotZ) {
        punchy$chestPoseValid = true;
        punchy$chestX = x;
        punchy$chestY = y;
        punchy$chestZ = z;
        punchy$chestRotX = rotX;
        punchy$chestRotY = rotY;
        punchy$chestRotZ = rotZ;
    }

    @Override
    public float punchy$getChestX() {
        return punchy$chestX;
    }

    @Override
    public float punchy$getChestY() {
        return punchy$chestY;
    }

    @Override
    public float punchy$getChestZ() {
        return punchy$chestZ;
    }

    @Override
    public float punchy$getChestRotX() {
        return punchy$chestRotX;
    }

    @Override
    public float punchy$getChestRotY() {
        return punchy$chestRotY;
    }

    @Override
    public float punchy$getChestRotZ() {
        return punchy$chestRotZ;
    }

    @Override
    public boolean punchy$isChestPoseValid() {
        return punchy$chestPoseValid;
    }

    /**
     * Clears validity without touching the stored coordinates, which keep their last values until
     * the next punchy$setChestPose.
     */
    @Override
    public void punchy$setChestPoseValid(boolean valid) {
        punchy$chestPoseValid = valid;
    }

    @Override
    public void punchy$setLidOpen(float open) {
        punchy$lidOpen = open;
    }

    @Override
    public float punchy$getLidOpen() {
        return punchy$lidOpen;
    }

    @Override
    public void punchy$setLidVel(float vel) {
        punchy$lidVel = vel;
    }

    @Override
    public float punchy$getLidVel() {
        return punchy$lidVel;
    }

    @Override
    public void punchy$setLidLastUpdateNanos(long nanos) {
        punchy$lidLastUpdateNanos = nanos;
    }

    @Override
    public long punchy$getLidLastUpdateNanos() {
        return punchy$lidLastUpdateNanos;
    }

    @Override
    public void punchy$setLight(int light) {
        punchy$light = light;
    }

    @Override
    public int punchy$getLight() {
        return punchy$light;
    }
}
