package app.render;

public class TickCounter {
    private static int remaining = 0;

    public static void setRemaining(int ticks) {
        remaining = ticks;
    }

    public static boolean consumeTick() {
        if (remaining > 0) {
            remaining--;
            return true;
        }
        return false;
    }
}
