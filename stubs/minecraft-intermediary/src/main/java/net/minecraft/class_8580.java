// Stand-in for Minecraft (intermediary names): operating system helper, for building and running the mods without the game.
package net.minecraft;

import java.net.URI;

public class class_8580 {
    public void method_673(URI uri) { System.out.println("[open] " + uri); }
}
