// Stand-in for Minecraft (intermediary names): raycast context, for building and running the mods without the game.
package net.minecraft;

public class class_3959 {
    private final class_243 field_17553, field_17554;
    private final class_3960 field_17555;
    private final class_242 field_17556;
    public class_3959(class_243 start, class_243 end, class_3960 shapeType, class_242 fluidHandling, class_1297 entity) { this.field_17553 = start; this.field_17554 = end; this.field_17555 = shapeType; this.field_17556 = fluidHandling; }
    public class_3965 standin$miss() { class_243 d = field_17553.method_1020(field_17554); return class_3965.method_17778(field_17554, class_2350.method_10142(d.field_1352, d.field_1351, d.field_1350), class_2338.method_49638(field_17554)); }

    public enum class_242 {
        field_1347, field_1348, field_1345;
    }

    public enum class_3960 {
        field_17558, field_17559;
    }
}
