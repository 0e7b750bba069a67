// Stand-in for Minecraft (intermediary names): item, for building and running the mods without the game.
package net.minecraft;

public class class_1792 {
    public int standin$maxDamage;
    private final String standin$name;
    public class_1792() { this("item"); }
    public class_1792(String name) { this.standin$name = name; }
    public class_2561 method_63680() { return class_2561.method_43470(standin$name); }
    public int method_7881(class_1799 stack, class_1309 user) { return 0; }
    public String toString() { return standin$name; }
    protected static class_3965 method_7872(class_1937 world, class_1657 player, class_3959.class_242 fluidHandling) {
    class_243 eye = player.method_33571();
    class_243 look = class_243.method_1030(player.method_36455(), player.method_36454());
    return world.method_17742(new class_3959(eye, eye.method_1019(look.method_1021(player.method_55755())), class_3959.class_3960.field_17558, fluidHandling, player));
    }
    public class_1799 method_7854() { return new class_1799(this); }
    public class_2561 method_7864(class_1799 stack) { return method_63680(); }
    public class_1839 standin$useAction = class_1839.field_8952;
    // a tool's mining speed per block it is made for; 1.0 (the hand's) for any other block
    public final java.util.Map<class_2248, Float> standin$miningSpeeds = new java.util.HashMap<>();
}
