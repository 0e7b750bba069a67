// Stand-in for Minecraft (intermediary names): player move packet, for building and running the mods without the game.
package net.minecraft;

public class class_2828 implements class_2596<Object> {
    protected final float standin$yaw, standin$pitch;
    protected final boolean standin$changeLook;
    protected class_2828(float yaw, float pitch, boolean changeLook) { this.standin$yaw = yaw; this.standin$pitch = pitch; this.standin$changeLook = changeLook; }
    public float method_12271(float current) { return standin$changeLook ? standin$yaw : current; }
    public float method_12270(float current) { return standin$changeLook ? standin$pitch : current; }
    public boolean method_36172() { return standin$changeLook; }

    public static class class_2830 extends class_2828 {
        /**
         * Drops position, on-ground and collision flags, all of which Minecraft's packet keeps and
         * sends.
         */
        public class_2830(double x, double y, double z, float yaw, float pitch, boolean onGround, boolean horizontalCollision) { super(yaw, pitch, true); }
        public class_2830(class_243 pos, float yaw, float pitch, boolean onGround, boolean horizontalCollision) { super(yaw, pitch, true); }
    }

    public static class class_2831 extends class_2828 {
        public class_2831(float yaw, float pitch, boolean onGround, boolean horizontalCollision) { super(yaw, pitch, true); }
    }
}
