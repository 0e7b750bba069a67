// Stand-in for Minecraft's entity pose (net.minecraft.world.entity.Pose): only what the mods call, plain state, no game logic.
package net.minecraft.world.entity;

public enum Pose { STANDING, FALL_FLYING, SLEEPING, SWIMMING, SPIN_ATTACK, CROUCHING, LONG_JUMPING, DYING, CROAKING, USING_TONGUE, SITTING, ROARING, SNIFFING, EMERGING, DIGGING }
