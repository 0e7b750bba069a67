// Stand-in for Minecraft (intermediary names): client interaction manager, for building and running the mods without the game.
package net.minecraft;

public class class_636 {
    private final class_310 field_3712;
    private final class_634 field_3720;
    private int field_3716;
    private float field_3715;
    private void method_2911() { }
    private class_1934 standin$gameMode = class_1934.field_9215;
    private int standin$sequence;
    public class_636(class_310 client, class_634 network) { this.field_3712 = client; this.field_3720 = network; }
    public class_1934 method_2920() { return standin$gameMode; }
    public void standin$tick() { }
    /**
     * Applies the click locally only; Minecraft also sends it to the server.
     */
    public void method_2906(int syncId, int slotId, int button, class_1713 actionType, class_1657 player) { player.field_7512.method_7593(slotId, button, actionType, player); }
    /**
     * Reports success without doing anything, unlike Minecraft, which starts breaking and notifies
     * the server.
     */
    public boolean method_2910(class_2338 pos, class_2350 direction) { return true; }
    public boolean method_2902(class_2338 pos, class_2350 direction) { return true; }
    public void method_2918(class_1657 player, class_1297 target) { field_3720.method_52787(class_2824.method_34206(target, player.method_5715())); player.method_7324(target); }
    public class_1269 method_2919(class_1657 player, class_1268 hand) { method_41931(field_3712.field_1687, seq -> new class_2886(hand, seq, player.method_36454(), player.method_36455())); return class_1269.field_5811; }
    public class_1269 method_2896(class_746 player, class_1268 hand, class_3965 hitResult) { method_41931(field_3712.field_1687, seq -> new class_2885(hand, hitResult, seq)); return class_1269.field_5811; }
    public class_1269 method_2905(class_1657 player, class_1297 entity, class_1268 hand) { field_3720.method_52787(class_2824.method_34207(entity, player.method_5715(), hand)); return class_1269.field_5811; }
    public void method_41931(class_638 world, class_7204 creator) { field_3720.method_52787(creator.predict(++standin$sequence)); }
}
