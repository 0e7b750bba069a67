// Stand-in for PoseStack under its intermediary name class_4587 (net.minecraft.class_4587): only what the mods call, plain state, no game logic.
package net.minecraft;

import com.mojang.blaze3d.vertex.PoseStack;

public class class_4587 extends PoseStack {
}
