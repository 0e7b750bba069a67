// Stand-in for Minecraft (intermediary names): world, for building and running the mods without the game.
package net.minecraft;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * Blocks, time and entities live in plain maps and lists in this stub; height queries give fixed
 * numbers and placement checks always pass, unlike the game, which derives them from the loaded
 * world.
 */
public class class_1937 implements class_1922 {
    public boolean method_31606(class_2338 pos) { return true; }
    public class_7699 method_45162() { return new class_7699(); }
    public int method_31607() { return -64; }
    public int method_8624(class_2902.class_2903 type, int x, int z) { return 64; }
    public boolean method_8628(class_2680 state, class_2338 pos, class_3726 context) { return true; }
    public boolean method_24794(class_2338 pos) { return true; }
    public int method_31605() { return 384; }
    public <T extends class_1297> List<T> method_8390(Class<T> type, class_238 box, Predicate<? super T> predicate) { List<T> out = new ArrayList<>(); for (class_1297 entity : standin$entities) if (type.isInstance(entity) && entity.method_5829().method_994(box) && predicate.test(type.cast(entity))) out.add(type.cast(entity)); return out; }
    public void method_8396(class_1657 source, class_2338 pos, class_3414 sound, class_3419 category, float volume, float pitch) { class_310.method_1551().method_1483().method_4873(class_1109.method_4757(sound, pitch, volume)); }
    public class_5321<class_1937> method_27983() { return class_5321.standin$of("minecraft:overworld"); }
    protected final List<class_1297> standin$entities = new ArrayList<>();
    protected final Map<class_2338, class_2680> standin$blocks = new HashMap<>();
    protected long standin$time, standin$timeOfDay;
    public class_2680 method_8320(class_2338 pos) { return standin$blocks.getOrDefault(pos, class_2246.field_10124.method_9564()); }
    public long method_8532() { return standin$timeOfDay; }
    public List<class_1297> method_8335(class_1297 except, class_238 box) { List<class_1297> out = new ArrayList<>(); for (class_1297 entity : standin$entities) if (entity != except && entity.method_5829().method_994(box)) out.add(entity); return out; }
    public class_3965 method_17742(class_3959 context) { return context.standin$hit(this); }
    public boolean method_8501(class_2338 pos, class_2680 state) { standin$blocks.put(pos, state); return true; }
    public void standin$addEntity(class_1297 entity) { entity.standin$world = this; standin$entities.add(entity); }
}
