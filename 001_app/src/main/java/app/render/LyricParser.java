/*
 * Turns synced lyrics in LRC form ("[mm:ss.xx] text", several stamps allowed before one text)
 * into TimedText lines sorted by time. Lines without a time stamp, such as "[ar:...]" tags, are
 * left out.
 */
package app.render;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class LyricParser {
    private static final Pattern STAMP = Pattern.compile("\\[(\\d+):(\\d{1,2})(?:[.:](\\d{1,3}))?]");

    private LyricParser() {
    }

    public static List<TimedText> parse(String lyrics) {
        List<TimedText> lines = new ArrayList<>();
        for (String raw : lyrics.split("\\R")) {
            Matcher matcher = STAMP.matcher(raw);
            List<Long> stamps = new ArrayList<>();
            int end = 0;
            while (matcher.find() && matcher.start() == end) {
                String fraction = matcher.group(3) == null ? "0" : matcher.group(3);
                // ".5" is 500 ms, ".05" 50 ms and ".005" 5 ms
                long millis = Long.parseLong(fraction) * (long) Math.pow(10, 3 - fraction.length());
                stamps.add(Long.parseLong(matcher.group(1)) * 60_000L + Long.parseLong(matcher.group(2)) * 1000L + millis);
                end = matcher.end();
            }
            String text = raw.substring(end).trim();
            for (long stamp : stamps) {
                lines.add(new TimedText(stamp, text));
            }
        }
        Collections.sort(lines);
        return lines;
    }
}
