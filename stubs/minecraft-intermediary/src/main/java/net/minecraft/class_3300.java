// Stand-in for Minecraft (intermediary names): resource manager, for building and running the mods without the game.
package net.minecraft;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Optional;

public class class_3300 {
    public Optional<class_3298> method_14486(class_2960 id) {
    InputStream in = class_3300.class.getClassLoader().getResourceAsStream("assets/" + id.method_12836() + "/" + id.method_12832());
    if (in == null) return Optional.empty();
    try (InputStream s = in) { byte[] data = s.readAllBytes(); return Optional.of(new class_3298(() -> new ByteArrayInputStream(data))); } catch (IOException e) { return Optional.empty(); }
    }
}
