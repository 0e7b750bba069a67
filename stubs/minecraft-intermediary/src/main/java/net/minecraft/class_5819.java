// Stand-in for Minecraft (intermediary names): random source, for building and running the mods without the game.
package net.minecraft;

import java.util.Random;

public interface class_5819 {
    long standin$nextLong();
    static class_5819 method_43047() { return new Random()::nextLong; }
}
