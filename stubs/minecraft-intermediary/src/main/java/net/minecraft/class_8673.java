// Stand-in for Minecraft (intermediary names): client common network handler, for building and running the mods without the game.
package net.minecraft;

public class class_8673 {
    protected final class_310 field_45588;
    protected final class_2535 field_45589 = new class_2535();
    protected class_8673(class_310 client) { this.field_45588 = client; }
    public class_2535 method_48296() { return field_45589; }
    public void method_52787(class_2596<?> packet) { field_45589.method_10743(packet); }
    public void method_52784(class_2720 packet) { }
    public void method_52781(class_2661 packet) { }
    public void method_52782(class_2670 packet) { }
    public void method_52783(class_6373 packet) { }
}
