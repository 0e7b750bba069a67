/*
 * Routes mouse clicks on the HUD in turn: keybind capture for a pending slot, then an active slot,
 * then ordinary HUD click handling. A captured button is stored as -100 minus its number (a pending
 * keybind's widget also writes it to its setting), and the config is saved.
 */
package app.render;

import dev.bravoro.rubidium.Rubidium;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public class ClickHandler extends ConfigHolder {
    public static boolean handleClick(ColorUtil2 ctx, double mouseX, double mouseY, int mouseButton) {
        if (disabled) return false;
        // Casting truncates fractional mouse coordinates toward zero.
        int x = (int) mouseX, y = (int) mouseY;

        // Mouse button while listening for a keybind → bind to that button
        if (activeKeyBinding != null && mouseButton >= 0 && mouseButton <= 10) {
            // Button 0 becomes -100 and button 2 becomes -102, keeping mouse binds apart from
            // other slot values.
            activeKeyBinding.keyCode = -100 - mouseButton;
            activeKeyBinding.toggled = false;
            if (DrawHelper.isTracked(activeKeyBinding)) DrawHelper.applyWidget(activeKeyBinding);
            else if (Rubidium.get.configManager != null) Rubidium.get.configManager.save();
            activeKeyBinding = null;
            return true;
        }

        // Active slot: middle-click is forwarded, other buttons bind to the slot; the click is always consumed
        if (activeSlot != null) {
            // The middle button is not bound; HudClickHandler receives it instead.
            if (mouseButton == 2) {
                HudClickHandler.handle(new DrawContext3(null), x, y, mouseButton);
                return true;
            }
            if (mouseButton >= 0 && mouseButton <= 10) {
                activeSlot.setKeyCode(-100 - mouseButton);
                activeSlot.toggled = false;
                activeSlot = null;
                if (Rubidium.get.configManager != null) Rubidium.get.configManager.save();
                return true;
            }
            // Any other button is consumed
            return true;
        }

        // Normal click handling
        return HudClickHandler.handle(new DrawContext3(null), x, y, mouseButton);
    }

}
