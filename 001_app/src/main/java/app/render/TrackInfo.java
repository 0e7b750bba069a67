/*
 * Holds an immutable snapshot of the current track's metadata and playback state, with null texts
 * turned into empty strings and negative times clamped to zero. estimatePosition turns the
 * snapshot into a live position by adding the time elapsed since startTime, a caller offset and
 * the PlayerManager clock. It keeps static bookkeeping that all instances share, and it resets
 * that clock whenever trackKey changes.
 */
package app.render;

import java.util.Objects;

/**
 * Πληροφορίες τρέχοντος κομματιού.
 */
public class TrackInfo {

    private final String title;
    private final String artist;
    private final String album;
    private final long   duration;
    private final long   position;
    private final long   startTime;
    private final boolean playing;
    private final byte[] coverArt;
    private final String source;

    /**
     * These static fields are shared by every instance; lastKey records which track basePosition
     * and baseTime were last taken for.
     */
    private static long basePosition = 0;
    private static long baseTime     = 0;
    private static String lastKey    = "";

    public TrackInfo(String title, String artist, String album,
                     long duration, long position,
                     boolean playing, byte[] coverArt, String source, long startTime) {
        // Null texts become empty strings, so hasTitle, trackKey and equals never see null.
        this.title    = title  != null ? title  : "";
        this.artist   = artist != null ? artist : "";
        this.album    = album  != null ? album  : "";
        this.duration = Math.max(0, duration);
        this.position = Math.max(0, position);
        this.playing  = playing;
        this.coverArt = coverArt;
        this.source   = source;
        // startTime: αν δεν έρχεται, θεωρούμε "από τώρα"
        this.startTime = startTime > 0 ? startTime : System.currentTimeMillis();
    }

    public String getTitle()      { return title;    }
    public String getArtist()     { return artist;   }
    public String getAlbum()      { return album;    }
    public long   getDuration()   { return duration; }
    public long   getPosition()   { return position; }
    public boolean isPlaying()    { return playing;  }
    public byte[] getCoverArt()   { return coverArt; }
    public String getSource()     { return source;   }
    public long   getStartTime()  { return startTime; }

    /**
     * Εκτιμώμενη θέση τώρα σε ms.
     * @param ctrlOffset offset σε ms (+ μπροστά / - πίσω)
     */
    public long estimatePosition(long ctrlOffset) {
        synchronized (TrackInfo.class) {
            // The track-change check runs before getClock, so that a new track reads a clock that
            // resetClock has just cleared.
            String key = trackKey();
            long now   = System.currentTimeMillis();

            if (!key.equals(lastKey)) {
                lastKey      = key;
                basePosition = this.position;
                baseTime     = now;
                PlayerManager.resetClock();
            }

            long autoClock = PlayerManager.getClock();

            // While paused, no elapsed time is added, so the estimate stays at position plus offset
            // and clock.
            if (!playing) {
                // Σε παύση: πάγωσε
                basePosition = this.position;
                baseTime     = now;
                return Math.max(0, this.position + ctrlOffset + autoClock);
            }

            // elapsed = τώρα - πότε ξεκίνησε η αναπαραγωγή
            long elapsed = Math.max(0, now - startTime);
            // Example: position 30000, startTime 5000 ms ago, ctrlOffset -200 and clock 0 give 34800.
            basePosition = this.position + elapsed;
            baseTime     = now;

            long result = basePosition + ctrlOffset + autoClock;
            // The result is capped only when the duration is known; with duration 32000 the example
            // above becomes 32000, while duration 0 leaves it uncapped.
            if (duration > 0 && result > duration) result = duration;
            return Math.max(0, result);
        }
    }

    public boolean hasTitle() { return !title.isBlank(); }

    public String trackKey() {
        // The key is lowercased and trimmed, so a change only in letter case is not treated as a
        // new track.
        return (artist + " - " + title).toLowerCase().trim();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof TrackInfo t)) return false;
        // Equality uses only title, artist and duration, so snapshots of one track at different
        // positions or play states count as equal; hashCode uses the same three fields.
        return duration == t.duration
            && Objects.equals(title, t.title)
            && Objects.equals(artist, t.artist);
    }

    @Override
    public int hashCode() {
        return Objects.hash(title, artist, duration);
    }

    @Override
    public String toString() {
        return "TrackInfo{title='" + title + "', artist='" + artist
             + "', pos=" + position + ", dur=" + duration + ", playing=" + playing + "}";
    }
}
