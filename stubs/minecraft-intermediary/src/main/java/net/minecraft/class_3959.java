// Stand-in for Minecraft (intermediary names): raycast context, for building and running the mods without the game.
package net.minecraft;

public class class_3959 {
    private final class_243 field_17553, field_17554;
    private final class_3960 field_17555;
    private final class_242 field_17556;
    /**
     * The entity argument is dropped, and standin$hit never looks at shapeType or fluidHandling,
     * while Minecraft uses them to choose the block shape tested and whether fluids stop the ray.
     */
    public class_3959(class_243 start, class_243 end, class_3960 shapeType, class_242 fluidHandling, class_1297 entity) { this.field_17553 = start; this.field_17554 = end; this.field_17555 = shapeType; this.field_17556 = fluidHandling; }
    // walks the blocks the segment crosses, in order, and hits the first one the world holds (every block is a full cube here)
    public class_3965 standin$hit(class_1937 world) {
    double[] start = {field_17553.field_1352, field_17553.field_1351, field_17553.field_1350};
    double[] span = {field_17554.field_1352 - start[0], field_17554.field_1351 - start[1], field_17554.field_1350 - start[2]};
    int[] cell = new int[3], step = new int[3];
    double[] next = new double[3], delta = new double[3];
    for (int axis = 0; axis < 3; axis++) {
        cell[axis] = class_3532.method_15357(start[axis]);
        step[axis] = span[axis] > 0 ? 1 : -1;
        delta[axis] = span[axis] == 0 ? Double.POSITIVE_INFINITY : Math.abs(1.0 / span[axis]);
        next[axis] = span[axis] == 0 ? Double.POSITIVE_INFINITY : (span[axis] > 0 ? cell[axis] + 1 - start[axis] : start[axis] - cell[axis]) * delta[axis];
    }
    double t = 0.0;
    for (int axis = -1; t <= 1.0; ) {
        class_2338 pos = new class_2338(cell[0], cell[1], cell[2]);
        if (!world.method_8320(pos).method_26215()) {
            class_2350 side = axis < 0 ? class_2350.method_10142(-span[0], -span[1], -span[2]) : class_2350.method_10142(axis == 0 ? -step[0] : 0, axis == 1 ? -step[1] : 0, axis == 2 ? -step[2] : 0);
            return new class_3965(new class_243(start[0] + span[0] * t, start[1] + span[1] * t, start[2] + span[2] * t), side, pos, false);
        }
        axis = next[0] <= next[1] && next[0] <= next[2] ? 0 : next[1] <= next[2] ? 1 : 2;
        t = next[axis];
        next[axis] += delta[axis];
        cell[axis] += step[axis];
    }
    return standin$miss();
    }
    public class_3965 standin$miss() { class_243 back = field_17553.method_1020(field_17554); return class_3965.method_17778(field_17554, class_2350.method_10142(back.field_1352, back.field_1351, back.field_1350), class_2338.method_49638(field_17554)); }

    public enum class_242 {
        field_1347, field_1348, field_1345;
    }

    public enum class_3960 {
        field_17558, field_17559;
    }
}
