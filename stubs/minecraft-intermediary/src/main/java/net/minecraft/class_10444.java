// Stand-in for Minecraft (intermediary names): item stack render state, for building and running the mods without the game.
package net.minecraft;

public class class_10444 {
    public class_1058 method_65603(class_5819 random) { return null; }
    public class_1799 standin$stack = class_1799.field_8037;
    private int field_55339;
    private class_10446[] field_55340 = new class_10446[0];

    public enum class_10445 {
        field_55341;
    }

    public static class class_10446 {
        private class_10445 field_55348 = class_10445.field_55341;
        private class_804 field_56967;
        private boolean field_56965;
        private class_10515<Object> field_55350;
        private int[] field_55349 = new int[0];
    }
}
