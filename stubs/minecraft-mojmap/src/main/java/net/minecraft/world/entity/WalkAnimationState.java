// Stand-in for Minecraft's limb swing state (net.minecraft.world.entity.WalkAnimationState): only what the mods call, plain state, no game logic.
package net.minecraft.world.entity;

public class WalkAnimationState {
    private float speed;
    private float position;

    public float m_267731_() {
        return speed;
    }

    public float m_267756_() {
        return position;
    }

    public void update(float targetSpeed, float smoothing) {
        speed += (Math.min(targetSpeed, 1.0f) - speed) * smoothing;
        position += speed;
    }
}
