// Stand-in for Minecraft (intermediary names): mouse click, for building and running the mods without the game.
package net.minecraft;

public record class_11909(double comp_4798, double comp_4799, class_11910 comp_4800) {
    public int method_74245() { return comp_4800.comp_4801(); }
    public int comp_4797() { return comp_4800.comp_4802(); }
}
