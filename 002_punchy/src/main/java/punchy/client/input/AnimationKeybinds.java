/*
 * Registers two key mappings once and, at the end of every client tick, turns their presses into
 * either an inspect record or a manual "say_hi" third-person animation. register must run before
 * anything else, because handleClientTick reads the static fields it fills and checks the
 * registered flag it sets.
 */
package punchy.client.input;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;

import org.lwjgl.glfw.GLFW;

import punchy.client.animation.PunchyThirdPersonAnimationManager;
import punchy.client.state.InspectActionTracker;
import punchy.platform.Services;

public final class AnimationKeybinds {
    private static final String CATEGORY = "key.categories.punchy.animations";

    private static KeyMapping inspectKey;
    private static KeyMapping thirdPersonTestKey;
    private static boolean registered;

    private AnimationKeybinds() {
    }

    public static void register() {
        // Later calls return here, so neither mapping is created twice and the tick handler is
        // hooked only once.
        if (registered) {
            return;
        }
        inspectKey = new KeyMapping(
                "key.punchy.inspect",
                InputConstants.Type.KEYSYM,
                GLFW.GLFW_KEY_I,
                CATEGORY
        );
        thirdPersonTestKey = new KeyMapping(
                "key.punchy.third_person_test",
                InputConstants.Type.KEYSYM,
                GLFW.GLFW_KEY_G,
                CATEGORY
        );
        Services.CLIENT.registerKeyMapping(inspectKey);
        Services.CLIENT.registerKeyMapping(thirdPersonTestKey);
        // The flag is set before the tick hook is added, so the first tick that reaches
        // handleClientTick already passes its guard.
        registered = true;
        Services.CLIENT.registerClientTickEnd(AnimationKeybinds::handleClientTick);
    }

    private static void handleClientTick(Minecraft client) {
        if (!registered || client == null || client.f_91074_ == null) {
            return;
        }
        // While f_91080_ is non-null the method returns before either key is read.
        if (client.f_91080_ != null) {
            return;
        }
        // Each true result from m_90859_ records one inspect action; the loop stops at the first
        // false.
        while (inspectKey.m_90859_()) {
            InspectActionTracker.record();
        }
        while (thirdPersonTestKey.m_90859_()) {
            // When this check is true, that press is skipped without playing anything, and the
            // loop goes on to the next m_90859_ result.
            if (client.f_91066_.m_92176_().m_90612_()) {
                // Only play in third person.
                continue;
            }
            PunchyThirdPersonAnimationManager.playManual("say_hi");
        }
    }
}
