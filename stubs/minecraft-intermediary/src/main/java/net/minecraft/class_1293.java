// Stand-in for Minecraft (intermediary names): status effect instance, for building and running the mods without the game.
package net.minecraft;

/**
 * Keeps only the effect type, duration and amplifier; the ambient, particle, icon and
 * hidden-effect arguments are dropped, though the game stores them.
 */
public class class_1293 {
    private final class_6880<class_1291> standin$type;
    private final int standin$duration, standin$amplifier;
    public class_1293(class_6880<class_1291> type, int duration, int amplifier, boolean ambient, boolean showParticles, boolean showIcon, class_1293 hiddenEffect) { this.standin$type = type; this.standin$duration = duration; this.standin$amplifier = amplifier; }
    public class_1293(class_6880<class_1291> type, int duration, int amplifier) { this(type, duration, amplifier, false, true, true, null); }
    public class_6880<class_1291> method_5579() { return standin$type; }
    public int method_5584() { return standin$duration; }
    public int method_5578() { return standin$amplifier; }
    public boolean method_5592() { return standin$duration < 0; }
}
