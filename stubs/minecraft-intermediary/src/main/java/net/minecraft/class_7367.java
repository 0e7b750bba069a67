// Stand-in for Minecraft (intermediary names): resource input supplier, for building and running the mods without the game.
package net.minecraft;

import java.io.IOException;

public interface class_7367<T> {
    T get() throws IOException;
}
