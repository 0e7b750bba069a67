package app.render;

public final class ChatUtils {
    private ChatUtils() {
    }

    public static void send(String message) {
    }
}
