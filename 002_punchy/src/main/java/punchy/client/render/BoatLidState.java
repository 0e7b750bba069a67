package punchy.client.render;

/**
 * Extra per-boat render data, added to the boat render state by {@code BoatRenderStateMixin}: the boat's
 * vertical velocity, whether it is a chest boat, held in hand or ridden by the player, the pose of its chest,
 * and its lid's openness, speed and last update time, and a light value (-1 until set).
 */
public interface BoatLidState {
    void punchy$setVy(double vy);

    double punchy$getVy();

    void punchy$setChestBoat(boolean chestBoat);

    boolean punchy$isChestBoat();

    void punchy$setInHand(boolean inHand);

    boolean punchy$isInHand();

    void punchy$setPlayerRiding(boolean riding);

    boolean punchy$isPlayerRiding();

    void punchy$setLidApplied(boolean applied);

    boolean punchy$isLidApplied();

    /** Sets the chest pose and marks it valid. */
    void punchy$setChestPose(float x, float y, float z, float rotX, float rotY, float rotZ);

    float punchy$getChestX();

    float punchy$getChestY();

    float punchy$getChestZ();

    float punchy$getChestRotX();

    float punchy$getChestRotY();

    float punchy$getChestRotZ();

    boolean punchy$isChestPoseValid();

    void punchy$setChestPoseValid(boolean valid);

    void punchy$setLidOpen(float open);

    float punchy$getLidOpen();

    void punchy$setLidVel(float vel);

    float punchy$getLidVel();

    void punchy$setLidLastUpdateNanos(long nanos);

    long punchy$getLidLastUpdateNanos();

    void punchy$setLight(int light);

    int punchy$getLight();
}
