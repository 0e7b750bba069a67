/*
 * Typed characters of the click GUI screen: they go to the focused text box (up to its limit, when
 * it has one), else to the search being typed. With neither, the screen lets them through.
 */
package app.render;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public class TypedCharFilter extends ClientContext {
    public static boolean acceptTypedChar(char chr, int modifiers) {
        if (Character.isISOControl(chr)) {
            return false;
        }
        if (pressedButton != null && pressedButton.enabled) {
            String text = pressedButton.text == null ? "" : pressedButton.text;
            if (pressedButton.limit <= 0 || text.length() < pressedButton.limit) {
                pressedButton.text = text + chr;
            }
            return true;
        }
        if (typing) {
            typedText = typedText + chr;
            return true;
        }
        return false;
    }
}
