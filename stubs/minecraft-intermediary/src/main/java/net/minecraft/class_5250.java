// Stand-in for Minecraft (intermediary names): mutable text, for building and running the mods without the game.
package net.minecraft;

public class class_5250 implements class_2561 {
    private final StringBuilder standin$text;
    private class_2583 standin$style = class_2583.field_24360;
    public class_5250(String text) { this.standin$text = new StringBuilder(text); }
    public String getString() { return standin$text.toString(); }
    public class_5250 method_27661() { class_5250 copy = new class_5250(getString()); copy.standin$style = standin$style; return copy; }
    public class_2583 method_10866() { return standin$style; }
    /**
     * The sibling's text is flattened into this string and its style is lost; Minecraft keeps it
     * as a separate styled sibling.
     */
    public class_5250 method_10852(class_2561 sibling) { standin$text.append(sibling.getString()); return this; }
    public class_5250 method_10862(class_2583 style) { this.standin$style = style; return this; }
    public class_5250 method_27692(class_124 formatting) { this.standin$style = standin$style.method_10977(formatting); return this; }
    public class_5250 method_27694(java.util.function.UnaryOperator<class_2583> styleUpdater) { this.standin$style = styleUpdater.apply(standin$style); return this; }
    public String toString() { return getString(); }
}
