// Stand-in for Minecraft (intermediary names): custom model data component, for building and running the mods without the game.
package net.minecraft;

import java.util.List;

public record class_9280(List<Float> comp_2380, List<Boolean> comp_2381, List<String> comp_2382, List<Integer> comp_2383) {
}
