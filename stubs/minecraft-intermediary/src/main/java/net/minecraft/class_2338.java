// Stand-in for Minecraft (intermediary names): block position, for building and running the mods without the game.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

public class class_2338 extends class_2382 {
    public static final class_2338 field_10980 = new class_2338(0, 0, 0);
    public class_2338(int x, int y, int z) { super(x, y, z); }
    public class_2338(class_2382 v) { this(v.method_10263(), v.method_10264(), v.method_10260()); }
    public static class_2338 method_49637(double x, double y, double z) { return new class_2338(class_3532.method_15357(x), class_3532.method_15357(y), class_3532.method_15357(z)); }
    public static class_2338 method_49638(class_243 pos) { return method_49637(pos.field_1352, pos.field_1351, pos.field_1350); }
    public static class_2338 method_10092(long packed) { return new class_2338((int) (packed >> 38), (int) (packed << 52 >> 52), (int) (packed << 26 >> 38)); }
    public long method_10063() { return ((long) standin$x & 0x3FFFFFFL) << 38 | ((long) standin$z & 0x3FFFFFFL) << 12 | ((long) standin$y & 0xFFFL); }
    /**
     * Collects every position of the box into a list before streaming, whereas the game walks the
     * box lazily.
     */
    public static Stream<class_2338> method_29715(class_238 box) {
    List<class_2338> list = new ArrayList<>();
    for (int x = class_3532.method_15357(box.field_1323); x <= class_3532.method_15357(box.field_1320); x++)
        for (int y = class_3532.method_15357(box.field_1322); y <= class_3532.method_15357(box.field_1325); y++)
            for (int z = class_3532.method_15357(box.field_1321); z <= class_3532.method_15357(box.field_1324); z++) list.add(new class_2338(x, y, z));
    return list.stream();
    }
    public class_2338 method_10069(int x, int y, int z) { return new class_2338(standin$x + x, standin$y + y, standin$z + z); }
    public class_2338 method_10079(class_2350 dir, int distance) { return method_10069(dir.method_10148() * distance, dir.method_10164() * distance, dir.method_10165() * distance); }
    public class_2338 method_10093(class_2350 dir) { return method_10079(dir, 1); }
    public class_2338 method_10084() { return method_10086(1); }
    public class_2338 method_10086(int distance) { return method_10069(0, distance, 0); }
    public class_2338 method_10074() { return method_10087(1); }
    public class_2338 method_10087(int distance) { return method_10069(0, -distance, 0); }
    public class_2338 method_10076(int distance) { return method_10069(0, 0, -distance); }
    public class_2338 method_10072() { return method_10077(1); }
    public class_2338 method_10077(int distance) { return method_10069(0, 0, distance); }
    public class_2338 method_10088(int distance) { return method_10069(-distance, 0, 0); }
    public class_2338 method_10089(int distance) { return method_10069(distance, 0, 0); }
    public class_2338 method_10062() { return this; }
}
