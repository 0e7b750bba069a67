/*
 * Key presses of the click GUI screen, in this order: a key setting waiting for its key takes the
 * key (Escape or Delete unbinds it); a focused text box takes Backspace, and Enter or Escape ends
 * its editing; the search being typed takes Backspace, and Escape ends it; otherwise Escape asks
 * the screen to close once its close fade has run (the screen itself does not close on Escape).
 */
package app.render;

import dev.bravoro.rubidium.Rubidium;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

import org.lwjgl.glfw.GLFW;

@Environment(EnvType.CLIENT)
public class KeyInputHandler extends ClientContext {
    public static boolean onKeyEvent(int key, int scancode, int modifiers) {
        if (activeKeyBinding != null) {
            KeyBindingOption2 binding = activeKeyBinding;
            binding.keyCode = key == GLFW.GLFW_KEY_ESCAPE || key == GLFW.GLFW_KEY_DELETE ? -1 : key;
            binding.toggled = false;
            activeKeyBinding = null;
            save(binding);
            return true;
        }
        if (pressedButton != null && pressedButton.enabled) {
            ConditionalOption box = pressedButton;
            if (key == GLFW.GLFW_KEY_BACKSPACE) {
                if (box.text != null && !box.text.isEmpty()) {
                    box.text = box.text.substring(0, box.text.length() - 1);
                }
            } else if (key == GLFW.GLFW_KEY_ENTER || key == GLFW.GLFW_KEY_KP_ENTER || key == GLFW.GLFW_KEY_ESCAPE) {
                box.enabled = false;
                pressedButton = null;
                save(box);
            }
            return true;
        }
        if (typing) {
            if (key == GLFW.GLFW_KEY_BACKSPACE) {
                if (!typedText.isEmpty()) {
                    typedText = typedText.substring(0, typedText.length() - 1);
                }
                return true;
            }
            if (key == GLFW.GLFW_KEY_ESCAPE) {
                typing = false;
                typedText = "";
                return true;
            }
            return false;
        }
        if (key == GLFW.GLFW_KEY_ESCAPE) {
            if (!closeRequested) {
                closeRequested = true;
                closeAnimation.reset();
            }
            return true;
        }
        return false;
    }

    /** A widget bound to a setting writes its value back (and saves); any other saves the profile. */
    private static void save(ClientOptionHolder widget) {
        if (DrawHelper.isTracked(widget)) {
            DrawHelper.applyWidget(widget);
        } else if (Rubidium.get != null && Rubidium.get.configManager != null) {
            Rubidium.get.configManager.save();
        }
    }
}
