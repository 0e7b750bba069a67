/*
 * Holds the media source that reports the track playing now, and the track last read from it.
 * init picks the source once: the Windows media bridge on Windows, where it can reach the system
 * media session and media keys, else the local now-playing server that a player posts to.
 * findNextTrack polls that source; getPendingTrack hands back what it found. The clock is an
 * offset in ms that TrackInfo adds to its position estimate, cleared whenever the track changes.
 */
package app.render;

public final class PlayerManager {
    private static final PlayerManager INSTANCE = new PlayerManager();
    private static volatile long clock = 0L;

    private MediaSource source;
    private volatile TrackInfo pendingTrack;

    private PlayerManager() {
    }

    public static PlayerManager getInstance() {
        return INSTANCE;
    }

    public synchronized void init() {
        if (source != null) return;
        String os = System.getProperty("os.name", "");
        source = os.toLowerCase().startsWith("windows") ? new WindowsMediaBridge() : new NowPlayingServer();
        source.init();
    }

    /** Without a source, or while it reports nothing, the pending track becomes null. */
    public void findNextTrack() {
        MediaSource current = source;
        pendingTrack = current == null ? null : current.pollTrack();
    }

    public TrackInfo getPendingTrack() {
        return pendingTrack;
    }

    public void skipNext() {
        MediaSource current = source;
        if (current != null) current.skipNext();
    }

    public void skipPrevious() {
        MediaSource current = source;
        if (current != null) current.skipPrevious();
    }

    public void togglePlayPause() {
        MediaSource current = source;
        if (current != null) current.togglePlayPause();
    }

    public synchronized void shutdown() {
        if (source != null) {
            source.close();
            source = null;
        }
        pendingTrack = null;
    }

    public static long getClock() {
        return clock;
    }

    public static void resetClock() {
        clock = 0L;
    }
}
