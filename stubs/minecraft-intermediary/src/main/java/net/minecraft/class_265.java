// Stand-in for Minecraft (intermediary names): voxel shape, for building and running the mods without the game.
package net.minecraft;

import java.util.List;

public class class_265 {
    private final List<class_238> standin$boxes;
    private class_265(List<class_238> boxes) { this.standin$boxes = boxes; }
    public static class_265 standin$empty() { return new class_265(List.of()); }
    public static class_265 standin$fullCube() { return new class_265(List.of(new class_238(0, 0, 0, 1, 1, 1))); }
    public List<class_238> method_1090() { return standin$boxes; }
    public boolean method_1110() { return standin$boxes.isEmpty(); }
    public class_238 method_1107() { if (standin$boxes.isEmpty()) throw new UnsupportedOperationException("No bounds for empty shape."); class_238 b = standin$boxes.get(0); for (class_238 o : standin$boxes) b = b.method_991(o); return b; }
    public void method_1104(class_259.class_260 consumer) { for (class_238 b : standin$boxes) consumer.consume(b.field_1323, b.field_1322, b.field_1321, b.field_1320, b.field_1325, b.field_1324); }
}
