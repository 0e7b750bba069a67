// Stand-in for Minecraft (intermediary names): chat message packet, for building and running the mods without the game.
package net.minecraft;

public class class_7472 implements class_2596<Object> {
    private final String standin$message;
    public class_7472(String message) { this.standin$message = message; }
}
