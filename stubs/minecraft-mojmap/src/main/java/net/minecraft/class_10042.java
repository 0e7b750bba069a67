// Stand-in for LivingEntityRenderState under its intermediary name class_10042 (net.minecraft.class_10042): only what the mods call, plain state, no game logic.
package net.minecraft;

public class class_10042 extends class_10017 {
}
