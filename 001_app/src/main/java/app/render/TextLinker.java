/*
 * The label that chat messages of the mod start with: its text followed by the separator that
 * parts it from the message, dark grey when styled. The texts are hidden, so the label is empty.
 */
package app.render;

import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_5250;

public final class TextLinker {
    private TextLinker() {
    }

    public static class_5250 createText(String text, String separator, boolean styled) {
        class_5250 label = class_2561.method_43470(text).method_10852(class_2561.method_43470(separator));
        return styled ? label.method_27692(class_124.field_1063) : label;
    }
}
