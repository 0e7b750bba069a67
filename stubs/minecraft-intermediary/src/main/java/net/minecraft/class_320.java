// Stand-in for Minecraft (intermediary names): user session, for building and running the mods without the game.
package net.minecraft;

import java.util.UUID;

public class class_320 {
    private final String standin$name;
    private final UUID standin$uuid;
    public class_320(String name, UUID uuid) { this.standin$name = name; this.standin$uuid = uuid; }
    public String method_1676() { return standin$name; }
    public UUID method_44717() { return standin$uuid; }
}
