// Stand-in for Minecraft's hand enum (net.minecraft.world.InteractionHand): only what the mods call, plain state, no game logic.
package net.minecraft.world;

public enum InteractionHand { MAIN_HAND, OFF_HAND }
