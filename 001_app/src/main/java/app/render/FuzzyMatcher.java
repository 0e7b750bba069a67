package app.render;

import java.util.Locale;

/**
 * Scores candidate text against a query. Tried in order: exact, prefix, substring, word-initial
 * characters, then any in-order characters; spaces in the query are skipped by the last two.
 */
public final class FuzzyMatcher {
    private FuzzyMatcher() {
    }

    /** Higher is better; {@code -1} = not a match. Empty query matches with score 0. */
    public static int fuzzyScore(String query, String candidate) {
        if (query == null || query.isBlank()) {
            return 0;
        }
        if (candidate == null || candidate.isEmpty()) {
            return -1;
        }
        String q = query.toLowerCase(Locale.ROOT).trim();
        String c = candidate.toLowerCase(Locale.ROOT);
        if (c.equals(q)) {
            return 10_000;
        }
        if (c.startsWith(q)) {
            return 5_000 - c.length();
        }
        int sub = c.indexOf(q);
        if (sub >= 0) {
            boolean wordStart = sub == 0 || !Character.isLetterOrDigit(c.charAt(sub - 1));
            return (wordStart ? 3_000 : 2_000) - sub - c.length();
        }
        int subsequence = subsequenceScore(q, c);
        if (subsequence >= 0) {
            return subsequence;
        }
        // Looser fallback: every query character must appear in order; runs of consecutive
        // hits and hits at the start of a word score higher.
        int total = 0;
        int pos = 0;
        int streak = 0;
        for (int i = 0; i < q.length(); i++) {
            char qc = q.charAt(i);
            if (qc == ' ') {
                continue;
            }
            boolean found = false;
            while (pos < c.length()) {
                char cc = c.charAt(pos);
                boolean boundary = pos == 0 || !Character.isLetterOrDigit(c.charAt(pos - 1));
                pos++;
                if (cc == qc) {
                    streak++;
                    total += 10 + streak * 6 + (boundary ? 25 : 0);
                    found = true;
                    break;
                }
                streak = 0;
            }
            if (!found) {
                return -1;
            }
        }
        return total - c.length();
    }

    /**
     * Best score over all candidates, each scored on its own; {@code -1} if none match.
     */
    public static int bestScore(String query, String... candidates) {
        int best = -1;
        for (String candidate : candidates) {
            best = Math.max(best, fuzzyScore(query, candidate));
        }
        return best;
    }

    /** Every non-space query character must match, in order, at the start of a word. */
    private static int subsequenceScore(String q, String c) {
        int pos = 0;
        for (int i = 0; i < q.length(); i++) {
            char qc = q.charAt(i);
            if (qc == ' ') {
                continue;
            }
            boolean boundary;
            char cc;
            do {
                if (pos >= c.length()) {
                    return -1;
                }
                boundary = pos == 0 || !Character.isLetterOrDigit(c.charAt(pos - 1));
                cc = c.charAt(pos++);
            } while (!boundary || cc != qc);
        }
        return 1_500 + q.length() * 10 - c.length();
    }
}
