// Stand-in for Minecraft (intermediary names): model textures, for building and running the mods without the game.
package net.minecraft;

public class class_12079 {

    public static class class_10726 {
        private final class_2960 standin$id, standin$texturePath;
        public class_10726(class_2960 id, class_2960 texturePath) { this.standin$id = id; this.standin$texturePath = texturePath; }
        public class_2960 comp_3627() { return standin$texturePath; }
    }
}
