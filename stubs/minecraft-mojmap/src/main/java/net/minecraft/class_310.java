// Stand-in for Minecraft's client class under its intermediary name class_310 (the stand-in client extends it) (net.minecraft.class_310): only what the mods call, plain state, no game logic.
package net.minecraft;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.Options;

public abstract class class_310 {
    /** The local player under its intermediary name, kept in step with Minecraft.player. */
    public class_742 field_1724;
    /** The options under their intermediary name, kept in step with Minecraft.options. */
    public Options field_1690;

    public static class_310 method_1551() {
        return Minecraft.getInstance();
    }

    public abstract DeltaTracker method_61966();

    public abstract class_3283 method_1520();

    public abstract class_3300 method_1478();
}
