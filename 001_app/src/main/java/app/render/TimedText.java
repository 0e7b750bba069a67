/*
 * Text with a millisecond timestamp, ordered by timestamp alone so sorting is chronological; two
 * entries with the same time compare as 0 whatever their text.
 */
package app.render;

public record TimedText(long timestampMs, String text) implements Comparable<TimedText> {
    @Override
    public int compareTo(TimedText other) {
        return Long.compare(this.timestampMs, other.timestampMs);
    }
}
