/*
 * Stand-in for Minecraft's class_1011 (bare declaration; its members are written with the rest of net.minecraft).
 */
package net.minecraft;

public final class class_1011 {
    public enum class_1012 {
    }
}
