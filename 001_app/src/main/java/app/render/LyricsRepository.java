/*
 * Keeps the timed lyric lines for the current track in one shared instance. updateTrack starts an
 * asynchronous fetch only when the track key changes. The callback parses the text into lines only
 * if that key is still current, so a late reply for an earlier track is dropped. The lookup
 * methods scan the lines in stored order and assume they are sorted by ascending timestamp. The
 * volatile flags let readers on other threads see loading, failure and success.
 */
package app.render;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

public class LyricsRepository {
    private static LyricsRepository INSTANCE;
    /**
     * Copy-on-write, so iterating on one thread does not throw while the fetch callback clears and
     * refills the list on another.
     */
    private final List<TimedText> lines = new CopyOnWriteArrayList();
    private volatile String trackKey = "";
    private volatile boolean loading = false;
    private volatile boolean failed = false;
    private volatile boolean loaded = false;

    private LyricsRepository() {
    }

    public static synchronized LyricsRepository getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new LyricsRepository();
        }
        return INSTANCE;
    }

    /**
     * A null or untitled track clears the lines and the key but leaves the flags unchanged. A
     * repeated key does nothing, so calling this every frame starts only one fetch per track.
     */
    public synchronized void updateTrack(TrackInfo track) {
        if (track == null || !track.hasTitle()) {
            this.lines.clear();
            this.trackKey = "";
            return;
        }
        String key = track.trackKey();
        if (!Objects.equals(key, this.trackKey)) {
            this.trackKey = key;
            this.lines.clear();
            this.loading = true;
            this.failed = false;
            this.loaded = false;
            String requestKey = key;
            // The duration is passed in seconds, so 215000 ms becomes 215.0.
            LyricsFetcher.fetchLyrics(track.getTitle(), track.getArtist(), track.getAlbum(), (double)track.getDuration() / 1000.0).thenAccept(lyrics -> {
                // requestKey is captured for each fetch, and if the track changed in the meantime
                // this result is ignored.
                synchronized (this) {
                    if (Objects.equals(this.trackKey, requestKey)) {
                        this.lines.clear();
                        if (lyrics != null && !lyrics.isBlank()) {
                            List parsed = LyricParser.parse(lyrics);
                            this.lines.addAll(parsed);
                            this.loaded = true;
                        } else {
                            this.failed = true;
                        }
                        this.loading = false;
                    }
                }
            }).exceptionally(e -> {
                synchronized (this) {
                    if (Objects.equals(this.trackKey, requestKey)) {
                        this.loading = false;
                        this.failed = true;
                    }
                }
                return null;
            });
        }
    }

    /**
     * Returns the last line at or before timeMs. With lines at 0, 5000 and 9000, a time of 7000
     * gives the 5000 line, and any time before 0 gives null.
     */
    public TimedText lineAt(long timeMs) {
        if (this.lines.isEmpty()) {
            return null;
        }
        TimedText result = null;
        for (TimedText line : this.lines) {
            if (line.timestampMs() > timeMs) break;
            result = line;
        }
        return result;
    }

    public TimedText lineAfter(long timeMs) {
        if (this.lines.isEmpty()) {
            return null;
        }
        for (TimedText line : this.lines) {
            if (line.timestampMs() <= timeMs) continue;
            return line;
        }
        return null;
    }

    /**
     * Collects lines strictly after timeMs and stops as soon as count of them have been gathered.
     */
    public List<TimedText> linesAfter(long timeMs, int count) {
        if (this.lines.isEmpty() || count <= 0) {
            return Collections.emptyList();
        }
        ArrayList<TimedText> result = new ArrayList<TimedText>(count);
        for (TimedText line : this.lines) {
            if (line.timestampMs() <= timeMs) continue;
            result.add(line);
            if (result.size() < count) continue;
            break;
        }
        return result;
    }

    public boolean hasLines() {
        return !this.lines.isEmpty();
    }

    public boolean isLoading() {
        return this.loading;
    }

    public boolean isFailed() {
        return this.failed;
    }

    public boolean isLoaded() {
        return this.loaded;
    }

    public List<TimedText> getLines() {
        return Collections.unmodifiableList(this.lines);
    }
}
