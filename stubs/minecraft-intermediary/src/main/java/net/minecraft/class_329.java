// Stand-in for Minecraft (intermediary names): in-game HUD, for building and running the mods without the game.
package net.minecraft;

public class class_329 {
    private final class_310 standin$client;
    private final class_337 standin$bossBars = new class_337();
    public class_329(class_310 client) { this.standin$client = client; }
    public class_337 method_1740() { return standin$bossBars; }
    public void method_1753(class_332 context, class_9779 tickCounter) { }

    public enum class_6411 {
        field_33944, field_33946;
        public static class_6411 method_37301(class_1657 player) { return player.method_6059(class_1294.field_5920) ? field_33946 : field_33944; }
    }
}
