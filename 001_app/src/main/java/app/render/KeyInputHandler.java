/*
 * Keys pressed in the click GUI: a key setting waiting for its key takes the key (Escape unbinds
 * it), and while the search is being typed Backspace removes a character and Enter or Escape ends
 * the search. Answers whether the key was used; other keys go to the screen.
 */
package app.render;

import dev.bravoro.rubidium.Rubidium;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

import org.lwjgl.glfw.GLFW;

@Environment(EnvType.CLIENT)
public final class KeyInputHandler extends ConfigHolder {
    private KeyInputHandler() {
    }

    public static boolean onKeyEvent(int key, int scancode, int modifiers) {
        if (activeKeyBinding != null) {
            activeKeyBinding.keyCode = key == GLFW.GLFW_KEY_ESCAPE ? -1 : key;
            activeKeyBinding.toggled = false;
            activeKeyBinding = null;
            if (Rubidium.get != null && Rubidium.get.configManager != null) Rubidium.get.configManager.save();
            return true;
        }
        if (!typing) return false;
        if (key == GLFW.GLFW_KEY_BACKSPACE) {
            if (!typedText.isEmpty()) typedText = typedText.substring(0, typedText.length() - 1);
        } else if (key == GLFW.GLFW_KEY_ENTER || key == GLFW.GLFW_KEY_ESCAPE) {
            typing = false;
            if (key == GLFW.GLFW_KEY_ESCAPE) typedText = "";
        }
        return true;
    }
}
