// Stand-in for Minecraft (intermediary names): text hover event, for building and running the mods without the game.
package net.minecraft;

public interface class_2568 {

    public record class_10613(class_2561 comp_3510) implements class_2568 {
    }
}
