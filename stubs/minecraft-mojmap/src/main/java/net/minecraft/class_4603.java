// Stand-in for ScreenEffectRenderer under its intermediary name class_4603 (net.minecraft.class_4603): only what the mods call, plain state, no game logic.
package net.minecraft;

import net.minecraft.client.gui.screens.Screen;

public final class class_4603 {
    private class_4603() {}

    /** Screen overlays of one frame; the fire overlay shows while the player burns. */
    public static void method_23067(class_310 client, class_4587 poseStack, class_4597 buffers) {
        class_742 player = client.field_1724;
        if (player != null && player.isOnFire()) {
            method_23070(poseStack, buffers);
        }
    }

    private static void method_23070(class_4587 poseStack, class_4597 buffers) {
    }
}
