// Stand-in for Minecraft (intermediary names): text click event, for building and running the mods without the game.
package net.minecraft;

public interface class_2558 {

    public record class_10606(String comp_3503) implements class_2558 {
    }

    public record class_10609(String comp_3506) implements class_2558 {
    }
}
