// Stand-in for Minecraft (intermediary names): player position change, for building and running the mods without the game.
package net.minecraft;

public record class_9762(class_243 comp_2865, class_243 comp_2866, float comp_3150, float comp_3151) {
}
