// Stand-in for Minecraft (intermediary names): keyboard movement input, for building and running the mods without the game.
package net.minecraft;

public class class_743 extends class_744 {
    private final class_315 field_3902;
    public class_743(class_315 options) { this.field_3902 = options; }
    public void method_3129() {
    this.field_54155 = new class_10185(field_3902.field_1894.method_1434(), field_3902.field_1881.method_1434(), field_3902.field_1913.method_1434(), field_3902.field_1849.method_1434(), field_3902.field_1903.method_1434(), field_3902.field_1832.method_1434(), field_3902.field_1867.method_1434());
    float forward = field_54155.comp_3159() == field_54155.comp_3160() ? 0.0F : field_54155.comp_3159() ? 1.0F : -1.0F;
    float sideways = field_54155.comp_3161() == field_54155.comp_3162() ? 0.0F : field_54155.comp_3161() ? 1.0F : -1.0F;
    this.field_53466 = new class_241(sideways, forward);
    }
}
