// Stand-in for Minecraft (intermediary names): text style, for building and running the mods without the game.
package net.minecraft;

public class class_2583 {
    public static final class_2583 field_24360 = new class_2583(null, null, null);
    private final class_124 standin$formatting;
    private final class_2558 standin$click;
    private final class_2568 standin$hover;
    private class_2583(class_124 formatting, class_2558 click, class_2568 hover) { this.standin$formatting = formatting; this.standin$click = click; this.standin$hover = hover; }
    /**
     * Keeps one formatting, so bold replaces red; Minecraft's style keeps colour and bold
     * together.
     */
    public class_2583 method_10977(class_124 formatting) { return new class_2583(formatting, standin$click, standin$hover); }
    public class_2583 method_10958(class_2558 click) { return new class_2583(standin$formatting, click, standin$hover); }
    public class_2583 method_10949(class_2568 hover) { return new class_2583(standin$formatting, standin$click, hover); }
}
