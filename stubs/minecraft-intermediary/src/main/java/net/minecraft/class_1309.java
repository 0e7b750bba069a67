// Stand-in for Minecraft (intermediary names): living entity, for building and running the mods without the game.
package net.minecraft;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * Adds health, effects and hands to the entity base. Max health is fixed at 20 rather than read
 * from attributes. method_6092 stores the new effect over any old one of its type and always
 * returns true, where the game merges the two. method_6091 adds the input at speed 0.02 and moves
 * by the velocity with no collision, gravity or drag.
 */
public class class_1309 extends class_1297 implements class_11566 {
    protected float standin$health = 20.0F, standin$absorption;
    protected final Map<class_6880<class_1291>, class_1293> standin$effects = new HashMap<>();
    protected class_1799 standin$mainHand = class_1799.field_8037, standin$offHand = class_1799.field_8037;
    protected class_1268 standin$activeHand;
    protected int standin$useTime;
    protected boolean standin$fallFlying;
    public float field_6283, field_6220, field_6241, field_6259;
    public int field_6235, field_6254 = 10;
    private int field_6228;
    protected boolean field_6282;
    private class_1282 field_6276;
    public class_1309() { }
    public class_1309(class_1299<?> type, class_1937 world) { super(type, world); }
    public float method_6032() { return standin$health; }
    public void method_6033(float health) { standin$health = health; }
    public float method_6063() { return 20.0F; }
    public float method_6067() { return standin$absorption; }
    public boolean method_6059(class_6880<class_1291> effect) { return standin$effects.containsKey(effect); }
    public Collection<class_1293> method_6026() { return standin$effects.values(); }
    public boolean method_6092(class_1293 effect) { standin$effects.put(effect.method_5579(), effect); return true; }
    public class_1799 method_6047() { return standin$mainHand; }
    public class_1799 method_6079() { return standin$offHand; }
    public class_1799 method_5998(class_1268 hand) { return hand == class_1268.field_5808 ? method_6047() : method_6079(); }
    public void method_6122(class_1268 hand, class_1799 stack) { if (hand == class_1268.field_5808) standin$mainHand = stack; else standin$offHand = stack; }
    public class_1306 method_6068() { return class_1306.field_6183; }
    public boolean method_6115() { return standin$activeHand != null; }
    public class_1268 method_6058() { return standin$activeHand == null ? class_1268.field_5808 : standin$activeHand; }
    public class_1799 method_6030() { return standin$activeHand == null ? class_1799.field_8037 : method_5998(standin$activeHand); }
    public int method_6048() { return standin$useTime; }
    public boolean method_6128() { return standin$fallFlying; }
    public void method_6091(class_243 movementInput) { method_5724(0.02F, movementInput); method_5814(standin$x + standin$velocity.field_1352, standin$y + standin$velocity.field_1351, standin$z + standin$velocity.field_1350); }
    public void method_5773() { super.method_5773(); if (standin$world != null) for (class_1297 other : standin$world.method_8335(this, method_5829())) method_5697(other); field_6220 = field_6283; field_6259 = field_6241; if (standin$activeHand != null) standin$useTime++; if (field_6235 > 0) field_6235--; }
    public float method_6055(float tickDelta) { return 0.0F; }
    public class_1799 method_6118(class_1304 slot) { return slot == class_1304.field_6173 ? method_6047() : slot == class_1304.field_6171 ? method_6079() : class_1799.field_8037; }
    public void method_6043() { method_18800(standin$velocity.field_1352, 0.42, standin$velocity.field_1350); }
    public boolean method_6101() { return false; }
    public boolean method_6123() { return false; }
    public void method_6073(float amount) { standin$absorption = amount; }
    public int field_6279;
    public boolean method_6057(class_1297 entity) { return true; }
    public Map<class_6880<class_1291>, class_1293> method_6088() { return standin$effects; }
    public boolean method_6016(class_6880<class_1291> effect) { return standin$effects.remove(effect) != null; }
}
