// Stand-in for EntityRenderState under its intermediary name class_10017 (net.minecraft.class_10017): only what the mods call, plain state, no game logic.
package net.minecraft;

public class class_10017 {
}
