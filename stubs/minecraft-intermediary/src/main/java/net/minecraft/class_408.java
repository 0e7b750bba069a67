// Stand-in for Minecraft (intermediary names): chat screen, for building and running the mods without the game.
package net.minecraft;

public class class_408 extends class_437 {
    public class_408(String originalChatText) { super(class_2561.method_43470("Chat")); }
}
