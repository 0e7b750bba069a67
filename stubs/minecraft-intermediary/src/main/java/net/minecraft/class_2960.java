/*
 * Stand-in for Minecraft's class_2960 (bare declaration; its members are written with the rest of net.minecraft).
 */
package net.minecraft;

public final class class_2960 {
}
