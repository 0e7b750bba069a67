/*
 * A source of the track that is playing now, polled by PlayerManager, and the player controls it
 * can reach. stop answers whether the source took the command; a source without one says no.
 */
package app.render;

public interface MediaSource {
    void init();

    TrackInfo pollTrack();

    void skipNext();

    void skipPrevious();

    void togglePlayPause();

    default boolean stop() {
        return false;
    }

    void close();
}
