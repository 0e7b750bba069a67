// Stand-in for Minecraft (intermediary names): text, for building and running the mods without the game.
package net.minecraft;

public interface class_2561 {
    String getString();
    static class_5250 method_43470(String text) { return new class_5250(text); }
    static class_5250 method_43473() { return new class_5250(""); }
    class_5250 method_27661();
    class_2583 method_10866();
}
