// Stand-in for Minecraft (intermediary names): axis aligned box, for building and running the mods without the game.
package net.minecraft;

import java.util.Optional;

public class class_238 {
    public final double field_1323, field_1322, field_1321, field_1320, field_1325, field_1324;
    public class_238(double x1, double y1, double z1, double x2, double y2, double z2) { field_1323 = Math.min(x1, x2); field_1322 = Math.min(y1, y2); field_1321 = Math.min(z1, z2); field_1320 = Math.max(x1, x2); field_1325 = Math.max(y1, y2); field_1324 = Math.max(z1, z2); }
    public class_238(class_2338 pos) { this(pos.method_10263(), pos.method_10264(), pos.method_10260(), pos.method_10263() + 1, pos.method_10264() + 1, pos.method_10260() + 1); }
    public class_238(class_243 a, class_243 b) { this(a.field_1352, a.field_1351, a.field_1350, b.field_1352, b.field_1351, b.field_1350); }
    public class_238 method_1014(double v) { return method_1009(v, v, v); }
    public class_238 method_1009(double x, double y, double z) { return new class_238(field_1323 - x, field_1322 - y, field_1321 - z, field_1320 + x, field_1325 + y, field_1324 + z); }
    public class_238 method_989(double x, double y, double z) { return new class_238(field_1323 + x, field_1322 + y, field_1321 + z, field_1320 + x, field_1325 + y, field_1324 + z); }
    public class_238 method_996(class_2338 pos) { return method_989(pos.method_10263(), pos.method_10264(), pos.method_10260()); }
    public class_238 method_997(class_243 v) { return method_989(v.field_1352, v.field_1351, v.field_1350); }
    public class_238 method_1012(double x, double y, double z) { return new class_238(field_1323 + Math.min(0, x), field_1322 + Math.min(0, y), field_1321 + Math.min(0, z), field_1320 + Math.max(0, x), field_1325 + Math.max(0, y), field_1324 + Math.max(0, z)); }
    public class_238 method_991(class_238 o) { return new class_238(Math.min(field_1323, o.field_1323), Math.min(field_1322, o.field_1322), Math.min(field_1321, o.field_1321), Math.max(field_1320, o.field_1320), Math.max(field_1325, o.field_1325), Math.max(field_1324, o.field_1324)); }
    public boolean method_994(class_238 o) { return field_1323 < o.field_1320 && field_1320 > o.field_1323 && field_1322 < o.field_1325 && field_1325 > o.field_1322 && field_1321 < o.field_1324 && field_1324 > o.field_1321; }
    public boolean method_1006(class_243 p) { return p.field_1352 >= field_1323 && p.field_1352 < field_1320 && p.field_1351 >= field_1322 && p.field_1351 < field_1325 && p.field_1350 >= field_1321 && p.field_1350 < field_1324; }
    public class_243 method_1005() { return new class_243((field_1323 + field_1320) / 2, (field_1322 + field_1325) / 2, (field_1321 + field_1324) / 2); }
    public double method_17940() { return field_1325 - field_1322; }
    public Optional<class_243> method_992(class_243 from, class_243 to) {
    double enter = 0, exit = 1; double[] start = {from.field_1352, from.field_1351, from.field_1350}, end = {to.field_1352, to.field_1351, to.field_1350}, lo = {field_1323, field_1322, field_1321}, hi = {field_1320, field_1325, field_1324};
    for (int i = 0; i < 3; i++) { double span = end[i] - start[i]; if (Math.abs(span) < 1e-12) { if (start[i] < lo[i] || start[i] > hi[i]) return Optional.empty(); continue; } double toLo = (lo[i] - start[i]) / span, toHi = (hi[i] - start[i]) / span; enter = Math.max(enter, Math.min(toLo, toHi)); exit = Math.min(exit, Math.max(toLo, toHi)); }
    return enter <= exit ? Optional.of(from.method_1019(to.method_1020(from).method_1021(enter))) : Optional.empty();
    }
    public class_238 method_18804(class_243 v) { return method_1012(v.field_1352, v.field_1351, v.field_1350); }
    public class_238 method_1011(double value) { return method_1014(-value); }
}
