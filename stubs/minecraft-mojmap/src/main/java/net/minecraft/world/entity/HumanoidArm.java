// Stand-in for Minecraft's arm enum (net.minecraft.world.entity.HumanoidArm): only what the mods call, plain state, no game logic.
package net.minecraft.world.entity;

public enum HumanoidArm {
    LEFT, RIGHT;

    public HumanoidArm getOpposite() {
        return this == LEFT ? RIGHT : LEFT;
    }
}
