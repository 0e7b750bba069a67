// Stand-in for PlayerRenderState under its intermediary name class_10055 (net.minecraft.class_10055): only what the mods call, plain state, no game logic.
package net.minecraft;

public class class_10055 extends class_10042 {
    /** Id of the player this state was extracted from. */
    public int field_53528;
}
