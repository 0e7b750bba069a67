// Stand-in for Minecraft (intermediary names): player entity, for building and running the mods without the game.
package net.minecraft;

import com.mojang.authlib.GameProfile;

/**
 * Routes both hands through its own inventory: the main hand is the selected slot and the off hand
 * is slot 40. The attack cooldown fills over a fixed 10 ticks, not from the attack-speed
 * attribute, so 5 ticks with base 0.5 gives 0.55. An attack deals no damage; it only resets that
 * count and slows a sprint hit.
 */
public class class_1657 extends class_1309 {
    protected final class_1661 standin$inventory = new class_1661(this);
    protected final class_1656 standin$abilities = new class_1656();
    protected final class_1796 standin$cooldowns = new class_1796();
    public class_1703 field_7512;
    public class_1703 field_7498;
    protected int standin$lastAttackTicks = 100;
    public class_1657() { this.field_7498 = this.field_7512 = class_1703.standin$playerMenu(standin$inventory); }
    public class_1661 method_31548() { return standin$inventory; }
    public class_1656 method_31549() { return standin$abilities; }
    public class_1796 method_7357() { return standin$cooldowns; }
    public class_1799 method_6047() { return standin$inventory.method_7391(); }
    public void method_6122(class_1268 hand, class_1799 stack) { if (hand == class_1268.field_5808) standin$inventory.method_5447(standin$inventory.method_67532(), stack); else standin$inventory.method_5447(40, stack); }
    public class_1799 method_6079() { return standin$inventory.method_5438(40); }
    public float method_7261(float baseTime) { return class_3532.method_15363((standin$lastAttackTicks + baseTime) / 10.0F, 0.0F, 1.0F); }
    public void method_7350() { standin$lastAttackTicks = 0; }
    public void method_7324(class_1297 target) { boolean sprintHit = method_5624() && method_7261(0.5F) > 0.9F; method_7350(); if (sprintHit) { class_243 v = method_18798(); method_18799(new class_243(v.field_1352 * 0.6, v.field_1351, v.field_1350 * 0.6)); method_5728(false); } }
    public void method_5844(class_2680 state, class_243 multiplier) { super.method_5844(state, multiplier); }
    public boolean method_7325() { return false; }
    public double method_55754() { return 3.0; }
    public double method_55755() { return 4.5; }
    public void method_6091(class_243 movementInput) { class_243 look = method_5720(); if (look.field_1351 < -1) return; super.method_6091(movementInput); }
    public void method_5773() { super.method_5773(); standin$lastAttackTicks++; }
    public GameProfile method_7334() { return new GameProfile(method_5667(), method_5477().getString()); }
    public boolean method_7338() { return true; }
    public void method_7353(class_2561 message, boolean overlay) { System.out.println("[chat] " + message.getString()); }
    public class_4048 method_18377(class_4050 pose) { return new class_4048(standin$width, standin$height); }
    public void method_7346() { this.field_7512 = this.field_7498; }
}
