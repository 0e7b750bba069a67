/*
 * Stand-in for Minecraft's class_3302 (bare declaration; its members are written with the rest of net.minecraft).
 */
package net.minecraft;

public interface class_3302 {
    final class class_11558 {
    }
}
