// Stand-in for Minecraft (intermediary names): world, for building and running the mods without the game.
package net.minecraft;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class class_1937 implements class_1922 {
    public boolean method_31606(class_2338 pos) { return true; }
    public class_7699 method_45162() { return new class_7699(); }
    public int method_31607() { return -64; }
    public int method_8624(class_2902.class_2903 type, int x, int z) { return 64; }
    public boolean method_8628(class_2680 state, class_2338 pos, class_3726 context) { return true; }
    public class_2818 method_8500(class_2338 pos) { return new class_2818(new class_1923(pos.method_10263() >> 4, pos.method_10260() >> 4)); }
    protected final List<class_1297> standin$entities = new ArrayList<>();
    protected final Map<class_2338, class_2680> standin$blocks = new HashMap<>();
    protected long standin$time, standin$timeOfDay;
    public class_2680 method_8320(class_2338 pos) { return standin$blocks.getOrDefault(pos, class_2246.field_10124.method_9564()); }
    public boolean method_8501(class_2338 pos, class_2680 state) { standin$blocks.put(pos, state); return true; }
    public long method_8510() { return standin$time; }
    public long method_8532() { return standin$timeOfDay; }
    public List<class_1297> method_8335(class_1297 except, class_238 box) { List<class_1297> out = new ArrayList<>(); for (class_1297 e : standin$entities) if (e != except && e.method_5829().method_994(box)) out.add(e); return out; }
    public class_3965 method_17742(class_3959 context) { return context.standin$miss(); }
    public void standin$addEntity(class_1297 entity) { entity.standin$world = this; standin$entities.add(entity); }
}
