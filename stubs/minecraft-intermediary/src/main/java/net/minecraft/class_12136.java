/*
 * Stand-in for Minecraft's class_12136 (bare declaration; its members are written with the rest of net.minecraft).
 */
package net.minecraft;

public class class_12136 {
}
