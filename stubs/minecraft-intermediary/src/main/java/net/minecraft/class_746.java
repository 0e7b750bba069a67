// Stand-in for Minecraft (intermediary names): local player entity, for building and running the mods without the game.
package net.minecraft;

public class class_746 extends class_742 {
    public class_744 field_3913;
    public final class_310 standin$client;
    public class_746(class_310 client, class_638 world) { this.standin$client = client; this.field_3913 = new class_743(client.field_1690); this.standin$world = world; this.standin$name = class_2561.method_43470(client.method_1548().method_1676()); }
    public void method_5872(double cursorDeltaX, double cursorDeltaY) { method_36457(class_3532.method_15363(method_36455() + (float) cursorDeltaY * 0.15F, -90.0F, 90.0F)); method_36456(method_36454() + (float) cursorDeltaX * 0.15F); }
    public float method_61414(float tickDelta) { return method_36455(); }
    /**
     * Empty here; Minecraft swings the arm and sends a hand-swing packet.
     */
    public void method_6104(class_1268 hand) { }
    public void method_5773() { field_3913.method_3129(); super.method_5773(); method_30673(method_23317(), method_23321()); method_6091(new class_243(field_3913.method_3128().field_1343, 0, field_3913.method_3128().field_1342)); method_3136(); }
    /**
     * Empty here; Minecraft sends the player's movement and rotation to the server.
     */
    private void method_3136() { }
    private void method_30673(double x, double z) { }
    public class_634 field_3944;
    private boolean method_48300() { return !method_6115(); }
    private boolean method_65949() { return method_6115(); }
    public class_3966 method_76762(float tickDelta, class_746 player) { return null; }
}
