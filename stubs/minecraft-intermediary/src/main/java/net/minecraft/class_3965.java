// Stand-in for Minecraft (intermediary names): block hit result, for building and running the mods without the game.
package net.minecraft;

public class class_3965 extends class_239 {
    private final class_2350 field_17588;
    private final class_2338 field_17589;
    private final boolean field_17590;
    /**
     * Here the boolean marks a miss, whereas Minecraft's public constructor takes an inside-block
     * flag and builds only hits.
     */
    public class_3965(class_243 pos, class_2350 side, class_2338 blockPos, boolean missed) { super(pos); this.field_17588 = side; this.field_17589 = blockPos; this.field_17590 = missed; }
    public static class_3965 method_17778(class_243 pos, class_2350 side, class_2338 blockPos) { return new class_3965(pos, side, blockPos, true); }
    public class_2338 method_17777() { return field_17589; }
    public class_2350 method_17780() { return field_17588; }
    public class_239.class_240 method_17783() { return field_17590 ? class_239.class_240.field_1333 : class_239.class_240.field_1332; }
    public boolean method_17781() { return field_17590; }
}
