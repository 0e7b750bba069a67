/*
 * Stand-in for Minecraft's class_10789 (bare declaration; its members are written with the rest of net.minecraft).
 */
package net.minecraft;

public enum class_10789 {
}
