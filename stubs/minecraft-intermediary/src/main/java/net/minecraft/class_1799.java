// Stand-in for Minecraft (intermediary names): item stack, for building and running the mods without the game.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

/**
 * The bar color is always opaque green in this stub and the feature check is always true, whereas
 * the game shades the bar by remaining durability and tests the item against the given feature
 * set.
 */
public final class class_1799 {
    public static final class_1799 field_8037 = new class_1799((class_1792) null, 0);
    private final class_1792 standin$item;
    private int standin$count;
    private int standin$damage;
    private final Map<class_9331<?>, Object> standin$components = new HashMap<>();
    public class_1799(class_1792 item, int count) { this.standin$item = item; this.standin$count = count; }
    public class_1799(class_1792 item) { this(item, 1); }
    public class_1792 method_7909() { return method_7960() ? class_1802.field_8162 : standin$item; }
    public boolean method_7960() { return standin$item == null || standin$item == class_1802.field_8162 || standin$count <= 0; }
    public int method_7947() { return method_7960() ? 0 : standin$count; }
    public int method_7919() { return standin$damage; }
    public int method_7936() { return method_7909().standin$maxDamage; }
    public boolean method_7963() { return method_7936() > 0; }
    public boolean standin$enchanted;
    public boolean method_7942() { return standin$enchanted; }
    public boolean method_7958() { return method_7942(); }
    public class_2561 method_7964() { return method_7909().method_63680(); }
    public int method_7935(class_1309 user) { return method_7909().method_7881(this, user); }
    public boolean method_31574(class_1792 item) { return method_7909() == item; }
    public boolean method_31578() { return method_7963() && standin$damage > 0; }
    public int method_31579() { return method_7936() <= 0 ? 13 : Math.round(13.0F - standin$damage * 13.0F / method_7936()); }
    public int method_31580() { return 0xFF00FF00; }
    @SuppressWarnings("unchecked") public <T> T method_58694(class_9331<? extends T> type) { return (T) standin$components.get(type); }
    public <T> T method_57379(class_9331<T> type, T value) { @SuppressWarnings("unchecked") T old = (T) standin$components.put(type, value); return old; }
    public class_1799 method_7972() { class_1799 copy = new class_1799(standin$item, standin$count); copy.standin$damage = standin$damage; copy.standin$components.putAll(standin$components); return copy; }
    public class_9323 method_57353() { return new class_9323(standin$components); }
    public class_9304 method_58657() { return new class_9304(); }
    public float method_7924(class_2680 state) { return method_7909().standin$miningSpeeds.getOrDefault(state.method_26204(), 1.0F); }
    public class_1839 method_7976() { return method_7909().standin$useAction; }
    public boolean method_45435(class_7699 features) { return true; }
    public boolean method_8587(class_1657 player, class_238 box) { return false; }
}
