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
    public class_238 method_1107() { if (standin$boxes.isEmpty()) throw new UnsupportedOperationException("No bounds for empty shape."); class_238 bounds = standin$boxes.get(0); for (class_238 box : standin$boxes) bounds = bounds.method_991(box); return bounds; }
    public void method_1104(class_259.class_260 consumer) { for (class_238 box : standin$boxes) consumer.consume(box.field_1323, box.field_1322, box.field_1321, box.field_1320, box.field_1325, box.field_1324); }
}
