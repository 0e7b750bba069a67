/*
 * Characters typed in the click GUI go into the search while it is being typed.
 */
package app.render;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public final class TypedCharFilter extends ConfigHolder {
    private TypedCharFilter() {
    }

    public static boolean acceptTypedChar(char character, int modifiers) {
        if (!typing || Character.isISOControl(character)) return false;
        typedText += character;
        return true;
    }
}
