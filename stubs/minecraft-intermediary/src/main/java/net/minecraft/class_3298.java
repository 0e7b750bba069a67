// Stand-in for Minecraft (intermediary names): resource, for building and running the mods without the game.
package net.minecraft;

import java.io.IOException;
import java.io.InputStream;

public class class_3298 {
    private final class_7367<InputStream> standin$opener;
    public class_3298(class_7367<InputStream> opener) { this.standin$opener = opener; }
    public InputStream method_14482() throws IOException { return standin$opener.get(); }
}
