// Stand-in for Minecraft's equipment slot (net.minecraft.world.entity.EquipmentSlot): only what the mods call, plain state, no game logic.
package net.minecraft.world.entity;

public enum EquipmentSlot { MAINHAND, OFFHAND, FEET, LEGS, CHEST, HEAD }
