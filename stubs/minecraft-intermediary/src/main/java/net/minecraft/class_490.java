// Stand-in for Minecraft (intermediary names): inventory screen, for building and running the mods without the game.
package net.minecraft;

public class class_490 extends class_465<class_1703> {
    public class_490(class_1657 player) { super(player.field_7498, class_2561.method_43470("Inventory")); }
}
