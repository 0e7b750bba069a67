package punchy.client.menu.core.showcase;

/** The showcase's playback of one clip. */
public final class ClipClock {

    private ClipClock() {
    }

    /** A clip the showcase can play: its name, its length in seconds, and whether it loops. */
    public interface Clip {
        String name();

        float length();

        boolean loop();
    }
}
