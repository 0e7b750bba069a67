/*
 * Decides enabled state for an item stack. OFF never enables, ON always does, and AUTO requires a
 * non-null stack with method_7958 or selfRender true.
 */
package app.render;

import net.minecraft.class_10444;
import net.minecraft.class_1799;

public enum VisibilityMode {
    AUTO, OFF, ON;

    public boolean enabled(class_1799 stack, class_10444.class_10445 origin) {
        // Every origin except field_55341 counts as selfRender.
        return enabled(stack, origin != class_10444.class_10445.field_55341);
    }

    public boolean enabled(class_1799 stack, boolean selfRender) {
        return switch (this) {
            case AUTO -> stack != null && (stack.method_7958() || selfRender);
            case OFF -> false;
            case ON -> true;
        };
    }
}
