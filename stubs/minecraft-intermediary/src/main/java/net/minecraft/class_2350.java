// Stand-in for Minecraft (intermediary names): direction, for building and running the mods without the game.
package net.minecraft;

public enum class_2350 {
    field_11033(0, -1, 0), field_11036(0, 1, 0), field_11043(0, 0, -1), field_11035(0, 0, 1), field_11039(-1, 0, 0), field_11034(1, 0, 0);
    private final int standin$x, standin$y, standin$z;
    class_2350(int x, int y, int z) { standin$x = x; standin$y = y; standin$z = z; }
    public int method_10148() { return standin$x; }
    public int method_10164() { return standin$y; }
    public int method_10165() { return standin$z; }
    /**
     * For a zero vector every dot is 0, so this gives field_11033, where the game keeps
     * field_11043.
     */
    public static class_2350 method_10142(double x, double y, double z) { class_2350 best = field_11043; double bestDot = -Double.MAX_VALUE; for (class_2350 direction : values()) { double dot = x * direction.standin$x + y * direction.standin$y + z * direction.standin$z; if (dot > bestDot) { bestDot = dot; best = direction; } } return best; }

    public enum class_2351 {
        field_11048, field_11052, field_11051;
    }

    public enum class_2352 {
        field_11056;
    }
}
