/*
 * Looks up time-synced lyrics for a track on the LRCLIB web API and keeps accepted results in an
 * on-disk cache of text files that start with a small key/value header. fetchLyrics cleans the
 * inputs, may split an artist out of the track string, and returns cached text when
 * readCachedLyrics accepts the file. On a miss it chains three asynchronous stages, each returning
 * null to hand over to the next: an exact get, a get with a re-split title, then up to three
 * search queries ranked by scoreCandidate. Regexes, JSON field names, most URL fragments, the
 * request header and the cache path come from linkedText accessors, each of which links a call
 * site once, stores it in a shared CallSiteLinkage slot and reuses it on later calls.
 */
package app.render;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.Normalizer;
import java.time.Duration;
import java.util.Locale;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.regex.Pattern;

import unnamed.BootstrapHost;
import unnamed.StringDecoder;

/**
 * All members are static: callers use fetchLyrics for lookups and purgeInvalidCaches for cache
 * upkeep, and the scoring and normalization helpers are public. The chain built by fetchLyrics
 * ends in exceptionally(e -> null), so network errors, non-200 replies and unparsable JSON surface
 * as a null result rather than a failed future.
 */
public class LyricsFetcher {

    // LRCLIB API base URL
    public static final String LRCLIB_API_BASE = "https://lrclib.net/api";
    /**
     * Public constant; the request header in sendGetRequest takes its name and value from
     * linkedText39 and linkedText40 instead.
     */
    public static final String USER_AGENT = "Rubidium-Minecraft-Mod/1.0.0 (https://mod-project.example)";

    /**
     * Four key words derived by XOR with StringDecoder.keySeed(); decodeText reads textKeys[0]. It
     * is declared before cacheDir and the patterns so that it is already assigned when their
     * initializers run linkedText methods, whose call sites are linked with a handle to
     * decodeText; static initializers run in textual order, so a later declaration would leave it
     * null at that point.
     */
    private static int[] textKeys = new int[] { 0x42eec4b6 ^ StringDecoder.keySeed() ^ 0x923ee54c, 0x53b17406 ^ StringDecoder.keySeed() ^ 0xd720a26e, 0x74c83746 ^ StringDecoder.keySeed() ^ 0x9b26d3df, 0x7ced4ba7 ^ StringDecoder.keySeed() ^ 0x28628149 };
    
    /**
     * One client shared by every request; the 6-second limit covers connection setup only, while
     * sendGetRequest adds a per-request timeout (6 or 4 seconds) for receiving the response.
     */
    private static final HttpClient httpClient = HttpClient.newBuilder()
            .connectTimeout(Duration.ofSeconds(6))
            .build();
    
    /**
     * Cache directory built from the string linkedText0 returns; a relative path would be resolved
     * against the process working directory.
     */
    private static final File cacheDir = new File(linkedText0(""));
    
    // Patterns for cleaning titles and reading cache headers
    private static final Pattern 
            decorationPattern = Pattern.compile(linkedText1(""), Pattern.CASE_INSENSITIVE),
            punctuationPattern = Pattern.compile(linkedText2("")),
            diacriticPattern = Pattern.compile(linkedText3("")),
            whitespacePattern = Pattern.compile(linkedText4("")),
            nonAlnumPattern = Pattern.compile(linkedText5("")),
            edgePunctuationPattern = Pattern.compile(linkedText6("")),
            lrcTimestampPattern = Pattern.compile(linkedText7(""));
    
    /**
     * Weights for scoreTitleMatch, scoreArtistMatch and pickBestCandidate. Example: an exact title
     * (120), an artist that only contains the query (50) and a duration 3 off (+25) score 195; a
     * contained title (70), a wrong artist (-40) and a 15 gap (-15) score 15, below MIN_SCORE 40,
     * so pickBestCandidate rejects it.
     */
    private static final double 
            MIN_SCORE = 40.0,
            EXACT_TITLE_SCORE = 120.0,
            CONTAINS_TITLE_SCORE = 70.0,
            TITLE_MISMATCH_PENALTY = -60.0,
            EXACT_ARTIST_SCORE = 100.0,
            CONTAINS_ARTIST_SCORE = 50.0,
            ARTIST_MISMATCH_PENALTY = -40.0;

    static {
        // The result of mkdirs is not checked here; writeCacheFile also creates the parent
        // directory before each write, so a directory removed while running is recreated then.
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
    }

    /**
     * Returns a future holding synced lyrics text or null. The cache is read synchronously on the
     * calling thread, so a hit returns an already completed future with no network use; on a miss
     * three stages run in sequence and the first non-null result wins. A duration of 0 or less
     * disables the duration checks in scoreCandidate and readCachedLyrics and is left out of the
     * exact-lookup URL.
     */
    public static CompletableFuture<String> fetchLyrics(String trackName, String artistName, String albumName, double duration) {
        // A null or blank track cannot be looked up; the future is already complete, so callers
        // handle it exactly like a miss.
        if (trackName == null || trackName.isBlank()) {
            return CompletableFuture.completedFuture(null);
        }

        // stripDecorations turns null into an empty string, so artist and album may be passed as
        // null and simply read as blank from here on.
        String cleanTrack = stripDecorations(trackName);
        String cleanArtist = stripDecorations(artistName);
        String cleanAlbum = stripDecorations(albumName);

        // Split the track into artist and title when no separate artist is given
        if (!cleanTrack.isBlank() && cleanTrack.contains(linkedText8("")) && (cleanArtist.isBlank() || cleanArtist.equalsIgnoreCase(cleanTrack))) {
            // Limit 2 means only the first match of the linkedText9 regex divides artist from
            // title; later matches stay inside the title.
            String[] parts = cleanTrack.split(linkedText9(""), 2);
            // Both halves must be non-blank, otherwise the original track and artist are kept; a
            // match at either end of the track leaves one half blank and so prevents the split.
            if (!parts[0].isBlank() && !parts[1].isBlank()) {
                // Halves are trimmed so whitespace around the separator reaches neither the URL
                // nor the cache file name.
                cleanArtist = parts[0].trim();
                cleanTrack = parts[1].trim();
            }
        }

        // Stripping or splitting can leave no title, for example a track made only of text that
        // decorationPattern removes, and then there is nothing to query.
        if (cleanTrack.isBlank()) {
            return CompletableFuture.completedFuture(null);
        }

        // Copies the lambdas below can capture: cleanTrack and cleanArtist are reassigned above,
        // so Java does not treat them as effectively final; cleanAlbum never changes and is
        // captured directly.
        final String finalTrack = cleanTrack;
        final String finalArtist = cleanArtist;
        // The cache key is artist and title joined by an underscore and passed through
        // sanitizeFileName, so requests with the same cleaned artist and title share one file
        // whatever their album or duration; readCachedLyrics then checks those against the header.
        final File cacheFile = new File(cacheDir, sanitizeFileName(finalArtist + "_" + finalTrack + ""));
        
        // Null means no usable file; readCachedLyrics may also have deleted a stale file before
        // returning.
        String cached = readCachedLyrics(cacheFile, finalArtist, finalTrack, duration, cleanAlbum);
        if (cached != null) return CompletableFuture.completedFuture(cached);

        // Each stage returns null to hand over to the next: exact get, then the re-split title,
        // then search. A stage that finds lyrics writes them to cacheFile before completing.
        // exceptionally maps any failure in the chain, including exceptions thrown inside the
        // lambdas, to a null result.
        return fetchExactMatch(finalTrack, finalArtist, cleanAlbum, duration, cacheFile)
                .thenCompose(res -> res != null ? CompletableFuture.completedFuture(res) 
                        : fetchBySplitTitle(finalArtist, finalTrack, cleanAlbum, duration, cacheFile))
                .thenCompose(res -> res != null ? CompletableFuture.completedFuture(res)
                        : fetchLyricsBySearch(finalArtist, finalTrack, cleanAlbum, duration, cacheFile))
                .exceptionally(e -> null);
    }

    /**
     * Search fallback: tries a free-text query of artist and title, then the title alone as free
     * text, then the title as a track-name filter, stopping at the first that yields an acceptable
     * candidate with synced lyrics.
     */
    private static CompletableFuture<String> fetchLyricsBySearch(String artistName, String trackName, String albumName, double duration, File cacheFile) {
        // Order matters: the most specific query is tried first, and each later URL is requested
        // only if the earlier ones produced nothing usable.
        String[] urls = {
            buildSearchUrl(artistName, trackName, true),
            buildSearchUrl(artistName, trackName, false),
            buildTrackSearchUrl(trackName)
        };

        // supplyAsync followed by thenComposeAsync starts the walk on the common ForkJoinPool
        // rather than on the thread that completed the previous stage; any failure in the walk
        // becomes null.
        return CompletableFuture.supplyAsync(() -> null)
                .thenComposeAsync(v -> tryCandidateUrls(urls, 0, artistName, trackName, albumName, duration, cacheFile))
                .exceptionally(e -> null);
    }

    /**
     * Builds a free-text search URL. With includeArtist set and an artist known, artist and title
     * are joined by one space; otherwise the title alone is sent. URLEncoder uses form encoding,
     * so artist "A" and title "B C" give q=A+B+C.
     */
    private static String buildSearchUrl(String artistName, String trackName, boolean includeArtist) {
        String q = includeArtist && !artistName.isBlank() ? artistName + " " + trackName : trackName;
        return LRCLIB_API_BASE + "/search?q=" + URLEncoder.encode(q, StandardCharsets.UTF_8);
    }

    /**
     * Search URL that filters by track name only; it is the last search attempt.
     */
    private static String buildTrackSearchUrl(String trackName) {
        return LRCLIB_API_BASE + "/search?track_name=" + URLEncoder.encode(trackName, StandardCharsets.UTF_8);
    }

    /**
     * Recursive walk over urls from index: each step waits for its request before issuing the
     * next, so at most one search request is in flight. It returns at the first URL whose best
     * candidate has non-blank synced lyrics, and null once index passes the end.
     */
    private static CompletableFuture<String> tryCandidateUrls(String[] urls, int index, String artistName, String trackName, String albumName, double duration, File cacheFile) {
        // End of the list, also the immediate result for an empty array; the null travels back
        // through every composed stage.
        if (index >= urls.length) return CompletableFuture.completedFuture(null);

        return fetchJsonArray(urls[index]).thenCompose(json -> {
            if (json != null) {
                // Candidates are ranked against the cleaned artist and title and the requested
                // duration passed down from fetchLyrics.
                LyricsCandidate candidate = pickBestCandidate(json, artistName, trackName, duration);
                if (candidate != null) {
                    // A winning candidate without synced lyrics counts as a miss and the next URL
                    // is tried.
                    String r = nullIfBlank(candidate.syncedLyrics());
                    if (r != null) {
                        // Writes the accepted lyrics before completing, so the next call for the
                        // same artist and title can be served from disk.
                        saveLyrics(cacheFile, candidate, r);
                        return CompletableFuture.completedFuture(r);
                    }
                }
            }
            // Reached alike for a failed request, a non-array reply, no acceptable candidate or
            // blank lyrics.
            return tryCandidateUrls(urls, index + 1, artistName, trackName, albumName, duration, cacheFile);
        });
    }

    /**
     * Fetches url and returns the body as compact JSON array text, or null for a missing response,
     * a status other than 200, or a body that is not a JSON array. Parsing and re-serializing here
     * ensures pickBestCandidate receives text that parses as an array.
     */
    private static CompletableFuture<String> fetchJsonArray(String url) {
        return sendGetRequest(url, 6).thenApply(response -> {
            if (response == null || response.statusCode() != 200) return null;
            try {
                // getAsJsonArray throws when the body is an object or primitive; the catch turns
                // that into the null result.
                return JsonParser.parseString(response.body()).getAsJsonArray().toString();
            } catch (Exception e) {
                return null;
            }
        });
    }

    /**
     * Parses json and keeps the highest-scoring object whose field named by linkedText10 is
     * non-blank. Only a strictly greater score replaces best, so ties keep the earlier element.
     * The winner must reach MIN_SCORE (40) and, when an artist is known, pass the extra check
     * below; otherwise null. Malformed input returns null instead of throwing.
     */
    public static LyricsCandidate pickBestCandidate(String json, String artistName, String trackName, double duration) {
        JsonArray array;
        try {
            array = JsonParser.parseString(json).getAsJsonArray();
        } catch (Exception e) {
            return null;
        }

        LyricsCandidate best = null;
        // Starting at negative infinity lets a candidate with a negative score become best, so
        // rejection is decided only by the MIN_SCORE check after the loop.
        double bestScore = Double.NEGATIVE_INFINITY;

        for (JsonElement el : array) {
            // Non-object elements such as nulls or nested arrays are skipped instead of failing
            // the whole result.
            if (!el.isJsonObject()) continue;
            JsonObject obj = el.getAsJsonObject();

            if (getStringField(obj, linkedText10("")).isBlank()) continue;

            double score = scoreCandidate(obj, artistName, trackName, duration);
            if (score > bestScore) {
                bestScore = score;
                best = new LyricsCandidate(obj, score);
            }
        }

        // Example: a best score of 35 is dropped even though it was the highest in the list; an
        // empty array or one with no qualifying objects leaves best null.
        if (best == null || best.score() < MIN_SCORE) return null;

        // With a known artist, the winner is also dropped unless scoreTitleMatch of its
        // linkedText11 field against artistName is positive, meaning equal or containing
        // normalized text; an empty field scores 0 and is dropped too.
        if (!artistName.isBlank() && scoreTitleMatch(getStringField(best.record(), linkedText11("")), artistName) <= 0) {
            return null;
        }

        return best;
    }

    /**
     * Sum of title score, artist score and a duration adjustment. Missing fields read as empty
     * strings or 0.0 and contribute 0. Example: exact title (120), missing artist (0), durations
     * 180 and 186 (gap 6, +10) give 130.
     */
    public static double scoreCandidate(JsonObject obj, String artistName, String trackName, double duration) {
        String candidateTrack = getStringField(obj, linkedText12(""));
        String candidateArtist = getStringField(obj, linkedText13(""));
        double candidateDuration = getDoubleField(obj, linkedText14(""));

        double score = 0.0;
        score += scoreTitleMatch(candidateTrack, trackName);
        score += scoreArtistMatch(candidateArtist, artistName);

        // Reward close durations and penalize distant ones
        if (duration > 0 && candidateDuration > 0) {
            // Bands include their upper edge: a gap of exactly 2 earns +40, 2.5 earns +25, and
            // anything over 20 costs 50, which cancels a contained artist match (+50).
            double diff = Math.abs(candidateDuration - duration);
            if (diff <= 2) score += 40.0;
            else if (diff <= 5) score += 25.0;
            else if (diff <= 10) score += 10.0;
            else if (diff <= 20) score -= 15.0;
            else score -= 50.0;
        }

        return score;
    }

    /**
     * Compares both strings after normalizeText. If either side normalizes to empty the result is
     * 0, so missing data neither helps nor hurts; equal text gives 120, containment in either
     * direction 70, anything else -60. Example: normalized "hello" against "hello world" scores
     * 70.
     */
    public static double scoreTitleMatch(String candidateTitle, String trackName) {
        String cNormalized = normalizeText(candidateTitle);
        String tNormalized = normalizeText(trackName);
        
        if (cNormalized.isEmpty() || tNormalized.isEmpty()) return 0.0;
        if (cNormalized.equals(tNormalized)) return EXACT_TITLE_SCORE;
        // Containment is checked both ways, so a longer candidate title and a longer requested
        // title are treated alike.
        if (cNormalized.contains(tNormalized) || tNormalized.contains(cNormalized)) return CONTAINS_TITLE_SCORE;
        return TITLE_MISMATCH_PENALTY;
    }

    /**
     * Same shape as scoreTitleMatch with the artist weights: 100 for equal normalized text, 50 for
     * containment either way, -40 otherwise, 0 when either side is empty. Example: normalized
     * "abc" against "abc def" scores 50.
     */
    public static double scoreArtistMatch(String candidateArtist, String artistName) {
        String cNormalized = normalizeText(candidateArtist);
        String aNormalized = normalizeText(artistName);
        
        if (cNormalized.isEmpty() || aNormalized.isEmpty()) return 0.0;
        if (cNormalized.equals(aNormalized)) return EXACT_ARTIST_SCORE;
        if (cNormalized.contains(aNormalized) || aNormalized.contains(cNormalized)) return CONTAINS_ARTIST_SCORE;
        return ARTIST_MISMATCH_PENALTY;
    }

    /**
     * Produces the comparison key used for titles, artists, cached headers and albums. Order: NFKD
     * decomposition with linkedText15 matches removed, replacement of the letters in the switch,
     * whitespace replacement, punctuation removal, root-locale lowercasing, nonAlnumPattern
     * replacement, edgePunctuationPattern replacement, trim. Null gives an empty string, which the
     * scorers treat as no information.
     */
    public static String normalizeText(String input) {
        if (input == null) return "";
        // NFKD also folds compatibility forms, so for example a full-width letter compares equal
        // to its ASCII form after this step.
        input = Normalizer.normalize(input, Normalizer.Form.NFKD).replaceAll(linkedText15(""), "");
        // The function runs once per match; characters outside the six listed pairs are returned
        // unchanged by the default branch.
        input = diacriticPattern.matcher(input).replaceAll(m -> switch (m.group().charAt(0)) {
            case 'ç', 'Ç' -> linkedText16("");
            case 'ö', 'Ö' -> linkedText17("");
            case 'ü', 'Ü' -> linkedText18("");
            case 'ğ', 'Ğ' -> linkedText19("");
            case 'ı', 'İ' -> linkedText20("");
            case 'ş', 'Ş' -> linkedText21("");
            default -> m.group();
        });
        // Locale.ROOT keeps lowercasing independent of the default locale; under a Turkish
        // default, for example, 'I' would become a dotless 'ı' and keys built on different
        // machines would no longer be equal.
        String normalized = punctuationPattern.matcher(whitespacePattern.matcher(input).replaceAll(linkedText22(""))).replaceAll("").toLowerCase(Locale.ROOT);
        normalized = nonAlnumPattern.matcher(normalized).replaceAll(linkedText23(""));
        // trim comes last so replacements above cannot leave leading or trailing spaces in the
        // key.
        return edgePunctuationPattern.matcher(normalized).replaceAll(linkedText24("")).trim();
    }

    /**
     * Builds the exact-lookup URL from the linkedText27 start, then the track and artist each
     * after their own fragment, all values URL-encoded. Album is appended only when non-blank,
     * duration only within 1 to 3600 and rounded: 215.6 becomes 216, while 0 or 4000 is left out.
     */
    private static String buildGetUrl(String trackName, String artistName, String albumName, double duration) {
        StringBuilder url = new StringBuilder(linkedText27(""))
            .append(linkedText26("")).append(URLEncoder.encode(trackName, StandardCharsets.UTF_8))
            .append(linkedText25("")).append(URLEncoder.encode(artistName, StandardCharsets.UTF_8));

        if (albumName != null && !albumName.isBlank()) {
            url.append(linkedText28("")).append(URLEncoder.encode(albumName, StandardCharsets.UTF_8));
        }
        if (duration >= 1 && duration <= 3600) {
            url.append(linkedText29("")).append(Math.round(duration));
        }
        return url.toString();
    }

    /**
     * Exact lookup stage: needs an artist, sends one request with a 6-second timeout, accepts the
     * reply only when both match checks below are positive, and requires non-blank synced lyrics
     * before caching and returning them. The candidate's score is the sum of the two checks and is
     * not compared with MIN_SCORE.
     */
    private static CompletableFuture<String> fetchExactMatch(String trackName, String artistName, String albumName, double duration, File cacheFile) {
        if (artistName.isBlank()) return CompletableFuture.completedFuture(null);
        return sendGetRequest(buildGetUrl(trackName, artistName, albumName, duration), 6)
                .thenApply(response -> {
                    // parseResponseObject already filters out non-200 replies, non-object bodies
                    // and objects lacking the required field.
                    JsonObject obj = parseResponseObject(response);
                    if (obj == null) return null;
                    double ts = scoreTitleMatch(getStringField(obj, linkedText30("")), artistName);
                    if (ts <= 0) return null;
                    double as = scoreArtistMatch(getStringField(obj, linkedText31("")), trackName);
                    if (as <= 0) return null;
                    
                    // Wrapping the object in LyricsCandidate lets saveLyrics reuse the record
                    // accessors for the cache header.
                    LyricsCandidate c = new LyricsCandidate(obj, ts + as);
                    String r = nullIfBlank(c.syncedLyrics());
                    if (r == null) return null;
                    saveLyrics(cacheFile, c, r);
                    return r;
                });
    }

    /**
     * Second stage: joins track and artist with a space, looks for the linkedText32 separator in
     * that text, and if found takes the part before it as artist and the part after it as title.
     * It then sends an exact lookup with a 4-second timeout and accepts the reply under the same
     * positive-match rule as fetchExactMatch.
     */
    private static CompletableFuture<String> fetchBySplitTitle(String artistName, String trackName, String albumName, double duration, File cacheFile) {
        if (artistName.isBlank()) return CompletableFuture.completedFuture(null);
        
        String fullTitle = trackName + " " + artistName;
        int sepIdx = fullTitle.indexOf(linkedText32(""));
        if (sepIdx < 0) return CompletableFuture.completedFuture(null);
        
        String artist = fullTitle.substring(0, sepIdx).trim();
        // sepIdx + 3 skips three characters starting at the separator; changing the separator text
        // means changing this offset to its length.
        String track = fullTitle.substring(sepIdx + 3).trim();
        
        // Both parts must be non-blank, so a separator at either end of the joined text ends the
        // stage with null.
        if (artist.isBlank() || track.isBlank()) return CompletableFuture.completedFuture(null);
        
        return sendGetRequest(buildGetUrl(track, artist, albumName, duration), 4)
                .thenApply(response -> {
                    JsonObject obj = parseResponseObject(response);
                    if (obj == null) return null;
                    // Either check at zero or below rejects the reply; an empty field normalizes
                    // to empty and scores 0, so it is rejected as well.
                    if (scoreTitleMatch(getStringField(obj, linkedText33("")), track) <= 0
                            || scoreArtistMatch(getStringField(obj, linkedText34("")), artist) <= 0) {
                        return null;
                    }
                    // The two scores are computed again for the candidate; they equal the values
                    // tested above because the inputs are the same.
                    LyricsCandidate c = new LyricsCandidate(obj, scoreTitleMatch(getStringField(obj, linkedText35("")), track)
                            + scoreArtistMatch(getStringField(obj, linkedText36("")), artist));
                    String r = nullIfBlank(c.syncedLyrics());
                    if (r == null) return null;
                    saveLyrics(cacheFile, c, r);
                    return r;
                });
    }

    /**
     * Shared by both get stages: returns the body as a JSON object only for status 200 when it has
     * the field named by linkedText37 and the field named by linkedText38 is not JSON null; a
     * missing response, other statuses, non-object bodies and parse errors give null.
     */
    private static JsonObject parseResponseObject(HttpResponse<String> response) {
        if (response == null || response.statusCode() != 200) return null;
        try {
            JsonObject obj = JsonParser.parseString(response.body()).getAsJsonObject();
            if (!obj.has(linkedText37("")) || obj.get(linkedText38("")).isJsonNull()) return null;
            return obj;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Builds and sends one asynchronous GET whose header name and value come from linkedText39 and
     * linkedText40. Transport failures complete the future with null instead of exceptionally, and
     * a URL that URI.create rejects yields an already completed null future. A non-2xx status is
     * not a failure here; callers check statusCode themselves.
     */
    private static CompletableFuture<HttpResponse<String>> sendGetRequest(String url, long timeoutSeconds) {
        try {
            HttpRequest request = HttpRequest.newBuilder()
                    .uri(URI.create(url))
                    .header(linkedText39(""), linkedText40(""))
                    .timeout(Duration.ofSeconds(timeoutSeconds))
                    .GET().build();
            // BodyHandlers.ofString decodes the body using the charset from the response's
            // Content-Type header, falling back to UTF-8.
            return httpClient.sendAsync(request, HttpResponse.BodyHandlers.ofString())
                    .exceptionally(e -> null);
        } catch (Exception e) {
            return CompletableFuture.completedFuture(null);
        }
    }

    /**
     * Treats whitespace-only lyrics the same as missing ones, so every stage sees both as a miss.
     */
    private static String nullIfBlank(String s) {
        return s != null && !s.isBlank() ? s : null;
    }

    /**
     * Removes every case-insensitive match of decorationPattern and trims; null becomes an empty
     * string so later isBlank calls cannot throw.
     */
    public static String stripDecorations(String text) {
        return text == null ? "" : decorationPattern.matcher(text).replaceAll("").trim();
    }

    /**
     * Returns the cached text only if its header agrees with the request. Leading lines matching
     * lrcTimestampPattern are read as key: value pairs until the first that does not. The file is
     * deleted when it has no title key, its title normalizes differently from trackName, or both
     * lengths are known and differ by more than 20. It is kept but unused when the artist is blank
     * or both albums are known and differ. Read errors give null.
     */
    private static String readCachedLyrics(File file, String artistName, String trackName, double duration, String albumName) {
        if (!file.exists()) return null;
        String content;
        try {
            content = Files.readString(file.toPath(), StandardCharsets.UTF_8);
            // Exactly one character is dropped, whatever the length of the linkedText41 string.
            if (content.startsWith(linkedText41(""))) content = content.substring(1);
        } catch (Exception e) {
            return null;
        }

        // Lines are split with the linkedText42 regex only for the header scan; the method returns
        // content itself, header included.
        String[] lines = content.split(linkedText42(""));
        String cachedTitle = null;
        String cachedAlbum = "";
        // 0 stands for unknown length; it stays 0 when the key is missing or its value does not
        // parse, which turns off the length check below.
        double cachedLength = 0;
        int i = 0;
        // The scan stops at the first non-matching line, so a header line placed after the lyrics
        // is never read.
        while (i < lines.length && lrcTimestampPattern.matcher(lines[i]).matches()) {
            String line = lines[i++];
            int colon = line.indexOf(':');
            // A matching line with no colon, or with the colon first, has no key and ends the
            // scan.
            if (colon <= 0) break;
            // Keys are trimmed and lowercased with Locale.ROOT so case in the file does not
            // matter; values keep their case and only lose surrounding spaces.
            String key = line.substring(0, colon).trim().toLowerCase(Locale.ROOT);
            String val = line.substring(colon + 1).trim();
            if (key.equals(linkedText43(""))) {
                cachedTitle = val;
            } else if (key.equals(linkedText44(""))) {
                cachedAlbum = val;
            } else if (key.equals(linkedText45(""))) {
                try { cachedLength = Double.parseDouble(val); } catch (NumberFormatException ignore) {}
            }
        }

        // A file without a title key cannot be checked against any request, so it is removed and
        // the network stages run.
        if (cachedTitle == null) {
            file.delete();
            return null;
        }
        // Titles are compared after normalizeText, so case and the characters it strips or
        // replaces do not count as differences.
        if (!normalizeText(cachedTitle).equals(normalizeText(trackName))) {
            file.delete();
            return null;
        }
        // A gap over 20 is the same boundary where scoreCandidate applies its heaviest penalty:
        // cached 200 against a requested 215 passes, against 225 (gap 25) the file is deleted.
        if (duration > 0 && cachedLength > 0 && Math.abs(cachedLength - duration) > 20) {
            file.delete();
            return null;
        }

        // An album mismatch counts only when both albums are known; a blank album on either side
        // is accepted.
        boolean albumMismatch = !albumName.isBlank() && !cachedAlbum.isBlank()
                && !normalizeText(cachedAlbum).equals(normalizeText(albumName));
        // These cases return null without deleting, so the file stays for a later request that has
        // an artist or a matching album; a blank artist never uses the cache.
        if (artistName.isBlank() || albumMismatch) {
            return null;
        }

        // When content does not begin with the linkedText46 string, the file is rewritten through
        // writeCacheFile and a freshly built header is placed in front of the returned text.
        if (!content.startsWith(linkedText46(""))) {
            writeCacheFile(file, cachedTitle, cachedAlbum, cachedLength, content);
            content = buildLrcHeader(cachedTitle, cachedAlbum, cachedLength) + content;
            content = new String(content.getBytes(StandardCharsets.UTF_8), StandardCharsets.UTF_8);
        }

        return content;
    }

    /**
     * Header values pass through here before being written: matches of the linkedText47 regex are
     * replaced by linkedText48 and the result is trimmed; null becomes empty.
     */
    private static String sanitizeMetaValue(String value) {
        return value == null ? "" : value.replaceAll(linkedText47(""), linkedText48("")).trim();
    }

    /**
     * Builds the three header lines for title, album and length, each ending in a newline. Length
     * is rounded, so 215.6 is written as srclength: 216; an unknown length is written as 0, which
     * readCachedLyrics again reads as unknown.
     */
    private static String buildLrcHeader(String trackName, String albumName, double duration) {
        return "srctitle: " + sanitizeMetaValue(trackName) + "\n" + "srcalbum: " + sanitizeMetaValue(albumName) + "\n" 
            + "srclength: " + Math.round(duration) + "\n";
    }

    /**
     * The header takes title and length from the reply record and the album from its linkedText49
     * field, so it describes what the service returned rather than what was requested.
     */
    private static void saveLyrics(File file, LyricsCandidate c, String synced) {
        writeCacheFile(file, c.trackName(), getStringField(c.record(), linkedText49("")), c.duration(), synced);
    }

    /**
     * Overwrites file with header plus lyrics, appending the linkedText51 terminator when the
     * lyrics do not already end with the linkedText50 string. Files.newOutputStream without
     * options creates or truncates the file. Any failure is swallowed: the caller still returns
     * the lyrics and only the next lookup misses the cache.
     */
    private static void writeCacheFile(File file, String title, String album, double length, String synced) {
        try {
            File parentDir = file.getParentFile();
            // The parent is normally cacheDir, created at class load; creating it here covers a
            // directory removed while running.
            if (parentDir != null && !parentDir.exists()) parentDir.mkdirs();
            try (OutputStream out = Files.newOutputStream(file.toPath())) {
                out.write((buildLrcHeader(title, album, length) + synced 
                        + (synced.endsWith(linkedText50("")) ? "" : linkedText51(""))).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception ignore) {}
    }

    /**
     * Returns the field as a string, or empty for a missing field, JSON null, or a value Gson
     * cannot turn into a string such as an object, so the scoring code never receives null.
     */
    private static String getStringField(JsonObject obj, String field) {
        try {
            return obj.has(field) && !obj.get(field).isJsonNull() ? obj.get(field).getAsString() : "";
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Numeric counterpart returning 0.0 for missing, null or non-numeric values; 0.0 then disables
     * the duration comparison in scoreCandidate.
     */
    private static double getDoubleField(JsonObject obj, String field) {
        try {
            return obj.has(field) && !obj.get(field).isJsonNull() ? obj.get(field).getAsDouble() : 0.0;
        } catch (Exception e) {
            return 0.0;
        }
    }

    /**
     * Forms the cache file name by replacing each match of the linkedText52 regex with
     * linkedText53.
     */
    private static String sanitizeFileName(String fileName) {
        return fileName.replaceAll(linkedText52(""), linkedText53(""));
    }

    /**
     * Returns the first non-empty line that does not match lrcTimestampPattern, after dropping one
     * leading character from any line starting with the linkedText54 string; empty when every line
     * is empty or matches. IOException is left to the caller.
     */
    private static String readFirstLyricLine(File file) throws IOException {
        for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
            if (line.startsWith(linkedText54(""))) line = line.substring(1);
            if (!line.isEmpty() && !lrcTimestampPattern.matcher(line).matches()) return line;
        }
        return "";
    }

    /**
     * Deletes cache files whose name ends with the linkedText55 string and whose first lyric line
     * is empty or lacks the linkedText56 prefix, returning how many deletions succeeded.
     */
    public static int purgeInvalidCaches() {
        File[] files = cacheDir.listFiles((dir, name) -> name.endsWith(linkedText55("")));
        // listFiles returns null when cacheDir is not a directory or cannot be read, which counts
        // as nothing purged.
        if (files == null) return 0;
        int c = 0;
        for (File f : files) {
            try {
                String ln = readFirstLyricLine(f);
                // An empty first line means the file held no lyric line at all; the count grows
                // only when delete reports success, and a file that cannot be read is skipped and
                // kept by the catch.
                if (ln.isEmpty() || !ln.startsWith(linkedText56(""))) if (f.delete()) c++;
            } catch (Exception ignore) {}
        }
        return c;
    }

    /**
     * Target method for the outer class's string call sites: linkedHandle1 finds it by this exact
     * name and the type (String)String, so renaming it or changing its signature breaks every
     * linkedText method at first use. It passes textKeys[0] and a second key derived from
     * StringDecoder.keySeed() to StringDecoder.decodeString.
     */
    private static String decodeText(String encodedText) {
        return StringDecoder.decodeString(encodedText, textKeys[0], 0x9e9b9cef ^ StringDecoder.keySeed() ^ 0xe6140609);
    }

    /**
     * Supplies the cache path. Every linkedText method of the outer class follows these steps:
     * read its own slot in CallSiteLinkage.cells; on first use invoke the BootstrapHost method
     * from linkedHandle0 with this lookup, a fixed name, the (String)String type and the
     * decodeText handle; store the site or the LinkageError; then invoke the site's target with
     * literal.
     */
    private static String linkedText0(String literal) {
        // Slot 0 belongs to this method alone; each accessor uses a distinct index so results are
        // never shared between constants.
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(0);
        // Null means not yet linked. Two threads may both link; keep makes them agree on whichever
        // result was stored first.
        if (linkage == null) {
            try {
                // CallSiteLinkage.site also verifies that the bootstrap returned a CallSite whose
                // target type equals linkedType1, so a mismatch fails here rather than at
                // invokeExact.
                Object bootstrapTarget = CallSiteLinkage.site(linkedHandle0(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", linkedType1(), linkedHandle1());
                linkage = CallSiteLinkage.keep(0, bootstrapTarget, null);
            } catch (LinkageError error) {
                // A linkage failure is stored too, so later calls rethrow the same error from get
                // instead of running the bootstrap again.
                linkage = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the call's static type to be exactly (String)String; the String
            // argument and the (String) cast provide it, matching the type checked in site.
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(literal);
        } catch (Throwable throwable) {
            // pass rethrows whatever the target threw without wrapping, checked exceptions
            // included.
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Bootstrap handle for the outer class, cached in slot 1: a static method of BootstrapHost
     * with the linkedType0 signature. Lookup failures are stored as LinkageErrors, so every later
     * call throws the same error.
     */
    private static MethodHandle linkedHandle0() {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(1);
        if (linkage == null) {
            try {
                // findStatic resolves by exact name and type; a different parameter list in
                // BootstrapHost makes it throw NoSuchMethodException, which failure turns into
                // NoSuchMethodError.
                Object target = MethodHandles.lookup().findStatic(BootstrapHost.class, "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", linkedType0());
                linkage = CallSiteLinkage.keep(1, target, null);
            } catch (ReflectiveOperationException error) {
                linkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(1, null, error);
            }
        }
        // Throws the stored error or returns the handle; the cast matches what was stored in this
        // slot.
        return (MethodHandle) linkage.get();
    }

    /**
     * Bootstrap signature: a Lookup, a String name, a MethodType and a MethodHandle, returning a
     * CallSite.
     */
    private static MethodType linkedType0() {
        Class<?>[] parameters = new Class[] { MethodHandles.Lookup.class, String.class, MethodType.class, MethodHandle.class };
        return MethodType.methodType(CallSite.class, parameters);
    }

    /**
     * The (String)String type shared by decodeText, every call-site target and every invokeExact
     * call; site compares the target type against it.
     */
    private static MethodType linkedType1() {
        Class<?>[] parameters = new Class[] { String.class };
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Handle to decodeText kept in slot 2 and passed as the last bootstrap argument by every
     * accessor of the outer class.
     */
    private static MethodHandle linkedHandle1() {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(2);
        if (linkage == null) {
            try {
                Object target = MethodHandles.lookup().findStatic(LyricsFetcher.class, "decodeText", linkedType1());
                linkage = CallSiteLinkage.keep(2, target, null);
            } catch (ReflectiveOperationException error) {
                linkage = CallSiteLinkage.keep(2, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(2, null, error);
            }
        }
        return (MethodHandle) linkage.get();
    }

    /**
     * Slot 3, the first after the two handle slots; supplies the regex for decorationPattern used
     * by stripDecorations. Linking and invocation match linkedText0.
     */
    private static String linkedText1(String literal) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(3);
        if (linkage == null) {
            try {
                Object bootstrapTarget = CallSiteLinkage.site(linkedHandle0(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", linkedType1(), linkedHandle1());
                linkage = CallSiteLinkage.keep(3, bootstrapTarget, null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(literal);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Slot 4: regex for punctuationPattern, whose matches normalizeText deletes after whitespace
     * replacement.
     */
    private static String linkedText2(String literal) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(4);
        if (linkage == null) {
            try {
                Object bootstrapTarget = CallSiteLinkage.site(linkedHandle0(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", linkedType1(), linkedHandle1());
                linkage = CallSiteLinkage.keep(4, bootstrapTarget, null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(literal);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Slot 5: regex for diacriticPattern, whose matches normalizeText passes through its letter
     * switch.
     */
    private static String linkedText3(String literal) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(5);
        if (linkage == null) {
            try {
                Object bootstrapTarget = CallSiteLinkage.site(linkedHandle0(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", linkedType1(), linkedHandle1());
                linkage = CallSiteLinkage.keep(5, bootstrapTarget, null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(literal);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Slot 6: regex for whitespacePattern; normalizeText replaces its matches with the
     * linkedText22 string.
     */
    private static String linkedText4(String literal) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(6);
        if (linkage == null) {
            try {
                Object bootstrapTarget = CallSiteLinkage.site(linkedHandle0(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", linkedType1(), linkedHandle1());
                linkage = CallSiteLinkage.keep(6, bootstrapTarget, null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(literal);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Slot 7: regex for nonAlnumPattern, applied after lowercasing with the linkedText23
     * replacement.
     */
    private static String linkedText5(String literal) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(7);
        if (linkage == null) {
            try {
                Object bootstrapTarget = CallSiteLinkage.site(linkedHandle0(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", linkedType1(), linkedHandle1());
                linkage = CallSiteLinkage.keep(7, bootstrapTarget, null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(literal);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Slot 8: regex for edgePunctuationPattern, the last replacement before trim in normalizeText.
     */
    private static String linkedText6(String literal) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(8);
        if (linkage == null) {
            try {
                Object bootstrapTarget = CallSiteLinkage.site(linkedHandle0(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", linkedType1(), linkedHandle1());
                linkage = CallSiteLinkage.keep(8, bootstrapTarget, null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(literal);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Slot 9: regex for lrcTimestampPattern, which decides both where the header scan in
     * readCachedLyrics stops and which lines readFirstLyricLine skips.
     */
    private static String linkedText7(String literal) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(9);
        if (linkage == null) {
            try {
                Object bootstrapTarget = CallSiteLinkage.site(linkedHandle0(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", linkedType1(), linkedHandle1());
                linkage = CallSiteLinkage.keep(9, bootstrapTarget, null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(literal);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Slot 10: plain text that fetchLyrics tests with contains before splitting the track; it is
     * not treated as a regex.
     */
    private static String linkedText8(String literal) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(10);
        if (linkage == null) {
            try {
                Object bootstrapTarget = CallSiteLinkage.site(linkedHandle0(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", linkedType1(), linkedHandle1());
                linkage = CallSiteLinkage.keep(10, bootstrapTarget, null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(literal);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Slot 11: regex that fetchLyrics passes to split; it is separate from the linkedText8 text,
     * and the track is divided only where this regex matches.
     */
    private static String linkedText9(String literal) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(11);
        if (linkage == null) {
            try {
                Object bootstrapTarget = CallSiteLinkage.site(linkedHandle0(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", linkedType1(), linkedHandle1());
                linkage = CallSiteLinkage.keep(11, bootstrapTarget, null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(literal);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Slot 12: name of the field pickBestCandidate requires to be non-blank before scoring an
     * element.
     */
    private static String linkedText10(String literal) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(12);
        if (linkage == null) {
            try {
                Object bootstrapTarget = CallSiteLinkage.site(linkedHandle0(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", linkedType1(), linkedHandle1());
                linkage = CallSiteLinkage.keep(12, bootstrapTarget, null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(literal);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Slot 13: name of the field pickBestCandidate compares with the requested artist in its final
     * check.
     */
    private static String linkedText11(String literal) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(13);
        if (linkage == null) {
            try {
                Object bootstrapTarget = CallSiteLinkage.site(linkedHandle0(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", linkedType1(), linkedHandle1());
                linkage = CallSiteLinkage.keep(13, bootstrapTarget, null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(literal);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Slot 14: name of the field scoreCandidate reads as the candidate title.
     */
    private static String linkedText12(String literal) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(14);
        if (linkage == null) {
            try {
                Object bootstrapTarget = CallSiteLinkage.site(linkedHandle0(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", linkedType1(), linkedHandle1());
                linkage = CallSiteLinkage.keep(14, bootstrapTarget, null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(literal);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Slot 15: name of the field scoreCandidate reads as the candidate artist.
     */
    private static String linkedText13(String literal) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(15);
        if (linkage == null) {
            try {
                Object bootstrapTarget = CallSiteLinkage.site(linkedHandle0(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", linkedType1(), linkedHandle1());
                linkage = CallSiteLinkage.keep(15, bootstrapTarget, null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(literal);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Slot 16: name of the field scoreCandidate reads as the candidate duration; a missing or
     * non-numeric value gives 0.0 and no duration adjustment.
     */
    private static String linkedText14(String literal) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(16);
        if (linkage == null) {
            try {
                Object bootstrapTarget = CallSiteLinkage.site(linkedHandle0(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", linkedType1(), linkedHandle1());
                linkage = CallSiteLinkage.keep(16, bootstrapTarget, null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(literal);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Slot 17: regex whose matches normalizeText removes right after NFKD decomposition.
     */
    private static String linkedText15(String literal) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(17);
        if (linkage == null) {
            try {
                Object bootstrapTarget = CallSiteLinkage.site(linkedHandle0(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", linkedType1(), linkedHandle1());
                linkage = CallSiteLinkage.keep(17, bootstrapTarget, null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(literal);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Slot 18: replacement used for the first letter pair in normalizeText's switch.
     */
    private static String linkedText16(String literal) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(18);
        if (linkage == null) {
            try {
                Object bootstrapTarget = CallSiteLinkage.site(linkedHandle0(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", linkedType1(), linkedHandle1());
                linkage = CallSiteLinkage.keep(18, bootstrapTarget, null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(literal);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Slot 19: replacement for the second letter pair in the switch.
     */
    private static String linkedText17(String literal) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(19);
        if (linkage == null) {
            try {
                Object bootstrapTarget = CallSiteLinkage.site(linkedHandle0(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", linkedType1(), linkedHandle1());
                linkage = CallSiteLinkage.keep(19, bootstrapTarget, null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(literal);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Slot 20: replacement for the third letter pair in the switch.
     */
    private static String linkedText18(String literal) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(20);
        if (linkage == null) {
            try {
                Object bootstrapTarget = CallSiteLinkage.site(linkedHandle0(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", linkedType1(), linkedHandle1());
                linkage = CallSiteLinkage.keep(20, bootstrapTarget, null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(literal);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Slot 21: replacement for the fourth letter pair in the switch.
     */
    private static String linkedText19(String literal) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(21);
        if (linkage == null) {
            try {
                Object bootstrapTarget = CallSiteLinkage.site(linkedHandle0(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", linkedType1(), linkedHandle1());
                linkage = CallSiteLinkage.keep(21, bootstrapTarget, null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(21, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(literal);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Slot 22: replacement for the fifth letter pair, dotless and dotted i.
     */
    private static String linkedText20(String literal) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(22);
        if (linkage == null) {
            try {
                Object bootstrapTarget = CallSiteLinkage.site(linkedHandle0(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", linkedType1(), linkedHandle1());
                linkage = CallSiteLinkage.keep(22, bootstrapTarget, null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(22, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(literal);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Slot 23: replacement for the sixth and last letter pair in the switch.
     */
    private static String linkedText21(String literal) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(23);
        if (linkage == null) {
            try {
                Object bootstrapTarget = CallSiteLinkage.site(linkedHandle0(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", linkedType1(), linkedHandle1());
                linkage = CallSiteLinkage.keep(23, bootstrapTarget, null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(23, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(literal);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Slot 24: replacement text for whitespacePattern matches in normalizeText.
     */
    private static String linkedText22(String literal) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(24);
        if (linkage == null) {
            try {
                Object bootstrapTarget = CallSiteLinkage.site(linkedHandle0(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", linkedType1(), linkedHandle1());
                linkage = CallSiteLinkage.keep(24, bootstrapTarget, null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(24, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(literal);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Slot 25: replacement text for nonAlnumPattern matches.
     */
    private static String linkedText23(String literal) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(25);
        if (linkage == null) {
            try {
                Object bootstrapTarget = CallSiteLinkage.site(linkedHandle0(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", linkedType1(), linkedHandle1());
                linkage = CallSiteLinkage.keep(25, bootstrapTarget, null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(25, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(literal);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Slot 26: replacement text for edgePunctuationPattern matches; trim follows it.
     */
    private static String linkedText24(String literal) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(26);
        if (linkage == null) {
            try {
                Object bootstrapTarget = CallSiteLinkage.site(linkedHandle0(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", linkedType1(), linkedHandle1());
                linkage = CallSiteLinkage.keep(26, bootstrapTarget, null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(26, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(literal);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Slot 27: fragment placed in front of the encoded artist in buildGetUrl.
     */
    private static String linkedText25(String literal) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(27);
        if (linkage == null) {
            try {
                Object bootstrapTarget = CallSiteLinkage.site(linkedHandle0(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", linkedType1(), linkedHandle1());
                linkage = CallSiteLinkage.keep(27, bootstrapTarget, null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(27, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(literal);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Slot 28: fragment placed in front of the encoded track in buildGetUrl.
     */
    private static String linkedText26(String literal) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(28);
        if (linkage == null) {
            try {
                Object bootstrapTarget = CallSiteLinkage.site(linkedHandle0(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", linkedType1(), linkedHandle1());
                linkage = CallSiteLinkage.keep(28, bootstrapTarget, null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(28, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(literal);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Slot 29: start of every exact-lookup URL; the search URLs are built from LRCLIB_API_BASE
     * instead.
     */
    private static String linkedText27(String literal) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(29);
        if (linkage == null) {
            try {
                Object bootstrapTarget = CallSiteLinkage.site(linkedHandle0(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", linkedType1(), linkedHandle1());
                linkage = CallSiteLinkage.keep(29, bootstrapTarget, null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(29, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(literal);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Slot 30: fragment in front of the encoded album, used only when an album is known.
     */
    private static String linkedText28(String literal) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(30);
        if (linkage == null) {
            try {
                Object bootstrapTarget = CallSiteLinkage.site(linkedHandle0(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", linkedType1(), linkedHandle1());
                linkage = CallSiteLinkage.keep(30, bootstrapTarget, null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(30, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(literal);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Slot 31: fragment in front of the rounded duration, used only for values from 1 to 3600.
     */
    private static String linkedText29(String literal) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(31);
        if (linkage == null) {
            try {
                Object bootstrapTarget = CallSiteLinkage.site(linkedHandle0(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", linkedType1(), linkedHandle1());
                linkage = CallSiteLinkage.keep(31, bootstrapTarget, null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(31, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(literal);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Slot 32: first field name checked in fetchExactMatch.
     */
    private static String linkedText30(String literal) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(32);
        if (linkage == null) {
            try {
                Object bootstrapTarget = CallSiteLinkage.site(linkedHandle0(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", linkedType1(), linkedHandle1());
                linkage = CallSiteLinkage.keep(32, bootstrapTarget, null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(32, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(literal);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Slot 33: second field name checked in fetchExactMatch.
     */
    private static String linkedText31(String literal) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(33);
        if (linkage == null) {
            try {
                Object bootstrapTarget = CallSiteLinkage.site(linkedHandle0(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", linkedType1(), linkedHandle1());
                linkage = CallSiteLinkage.keep(33, bootstrapTarget, null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(33, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(literal);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Slot 34: separator fetchBySplitTitle searches for; its title offset assumes three
     * characters.
     */
    private static String linkedText32(String literal) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(34);
        if (linkage == null) {
            try {
                Object bootstrapTarget = CallSiteLinkage.site(linkedHandle0(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", linkedType1(), linkedHandle1());
                linkage = CallSiteLinkage.keep(34, bootstrapTarget, null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(34, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(literal);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Slot 35: field compared with the split title in fetchBySplitTitle's acceptance check.
     */
    private static String linkedText33(String literal) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(35);
        if (linkage == null) {
            try {
                Object bootstrapTarget = CallSiteLinkage.site(linkedHandle0(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", linkedType1(), linkedHandle1());
                linkage = CallSiteLinkage.keep(35, bootstrapTarget, null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(35, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(literal);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Slot 36: field compared with the split artist in the acceptance check.
     */
    private static String linkedText34(String literal) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(36);
        if (linkage == null) {
            try {
                Object bootstrapTarget = CallSiteLinkage.site(linkedHandle0(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", linkedType1(), linkedHandle1());
                linkage = CallSiteLinkage.keep(36, bootstrapTarget, null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(36, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(literal);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Slot 37: field read again for the split title when computing the candidate score.
     */
    private static String linkedText35(String literal) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(37);
        if (linkage == null) {
            try {
                Object bootstrapTarget = CallSiteLinkage.site(linkedHandle0(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", linkedType1(), linkedHandle1());
                linkage = CallSiteLinkage.keep(37, bootstrapTarget, null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(37, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(literal);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Slot 38: field read again for the split artist when computing the candidate score.
     */
    private static String linkedText36(String literal) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(38);
        if (linkage == null) {
            try {
                Object bootstrapTarget = CallSiteLinkage.site(linkedHandle0(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", linkedType1(), linkedHandle1());
                linkage = CallSiteLinkage.keep(38, bootstrapTarget, null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(38, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(literal);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Slot 39: field that parseResponseObject requires to be present.
     */
    private static String linkedText37(String literal) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(39);
        if (linkage == null) {
            try {
                Object bootstrapTarget = CallSiteLinkage.site(linkedHandle0(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", linkedType1(), linkedHandle1());
                linkage = CallSiteLinkage.keep(39, bootstrapTarget, null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(39, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(literal);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Slot 40: field that parseResponseObject requires not to be JSON null.
     */
    private static String linkedText38(String literal) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(40);
        if (linkage == null) {
            try {
                Object bootstrapTarget = CallSiteLinkage.site(linkedHandle0(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", linkedType1(), linkedHandle1());
                linkage = CallSiteLinkage.keep(40, bootstrapTarget, null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(40, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(literal);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Slot 41: header name sent with every request.
     */
    private static String linkedText39(String literal) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(41);
        if (linkage == null) {
            try {
                Object bootstrapTarget = CallSiteLinkage.site(linkedHandle0(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", linkedType1(), linkedHandle1());
                linkage = CallSiteLinkage.keep(41, bootstrapTarget, null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(41, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(literal);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Slot 42: header value sent with every request.
     */
    private static String linkedText40(String literal) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(42);
        if (linkage == null) {
            try {
                Object bootstrapTarget = CallSiteLinkage.site(linkedHandle0(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", linkedType1(), linkedHandle1());
                linkage = CallSiteLinkage.keep(42, bootstrapTarget, null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(42, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(literal);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Slot 43: prefix tested on cached content before one character is dropped.
     */
    private static String linkedText41(String literal) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(43);
        if (linkage == null) {
            try {
                Object bootstrapTarget = CallSiteLinkage.site(linkedHandle0(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", linkedType1(), linkedHandle1());
                linkage = CallSiteLinkage.keep(43, bootstrapTarget, null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(43, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(literal);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Slot 44: regex that splits cached content into lines for the header scan.
     */
    private static String linkedText42(String literal) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(44);
        if (linkage == null) {
            try {
                Object bootstrapTarget = CallSiteLinkage.site(linkedHandle0(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", linkedType1(), linkedHandle1());
                linkage = CallSiteLinkage.keep(44, bootstrapTarget, null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(44, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(literal);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Slot 45: header key whose value becomes cachedTitle.
     */
    private static String linkedText43(String literal) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(45);
        if (linkage == null) {
            try {
                Object bootstrapTarget = CallSiteLinkage.site(linkedHandle0(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", linkedType1(), linkedHandle1());
                linkage = CallSiteLinkage.keep(45, bootstrapTarget, null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(45, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(literal);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Slot 46: header key whose value becomes cachedAlbum.
     */
    private static String linkedText44(String literal) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(46);
        if (linkage == null) {
            try {
                Object bootstrapTarget = CallSiteLinkage.site(linkedHandle0(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", linkedType1(), linkedHandle1());
                linkage = CallSiteLinkage.keep(46, bootstrapTarget, null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(46, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(literal);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Slot 47: header key whose value is parsed into cachedLength.
     */
    private static String linkedText45(String literal) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(47);
        if (linkage == null) {
            try {
                Object bootstrapTarget = CallSiteLinkage.site(linkedHandle0(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", linkedType1(), linkedHandle1());
                linkage = CallSiteLinkage.keep(47, bootstrapTarget, null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(47, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(literal);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Slot 48: prefix that decides whether readCachedLyrics rewrites the file with a new header.
     */
    private static String linkedText46(String literal) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(48);
        if (linkage == null) {
            try {
                Object bootstrapTarget = CallSiteLinkage.site(linkedHandle0(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", linkedType1(), linkedHandle1());
                linkage = CallSiteLinkage.keep(48, bootstrapTarget, null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(48, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(literal);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Slot 49: regex applied to header values in sanitizeMetaValue.
     */
    private static String linkedText47(String literal) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(49);
        if (linkage == null) {
            try {
                Object bootstrapTarget = CallSiteLinkage.site(linkedHandle0(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", linkedType1(), linkedHandle1());
                linkage = CallSiteLinkage.keep(49, bootstrapTarget, null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(49, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(literal);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Slot 50: replacement for those matches in sanitizeMetaValue.
     */
    private static String linkedText48(String literal) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(50);
        if (linkage == null) {
            try {
                Object bootstrapTarget = CallSiteLinkage.site(linkedHandle0(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", linkedType1(), linkedHandle1());
                linkage = CallSiteLinkage.keep(50, bootstrapTarget, null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(50, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(literal);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Slot 51: field saveLyrics writes as the album in the cache header.
     */
    private static String linkedText49(String literal) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(51);
        if (linkage == null) {
            try {
                Object bootstrapTarget = CallSiteLinkage.site(linkedHandle0(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", linkedType1(), linkedHandle1());
                linkage = CallSiteLinkage.keep(51, bootstrapTarget, null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(51, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(literal);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Slot 52: ending that writeCacheFile checks on the lyrics text.
     */
    private static String linkedText50(String literal) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(52);
        if (linkage == null) {
            try {
                Object bootstrapTarget = CallSiteLinkage.site(linkedHandle0(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", linkedType1(), linkedHandle1());
                linkage = CallSiteLinkage.keep(52, bootstrapTarget, null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(52, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(literal);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Slot 53: terminator writeCacheFile appends when that ending is absent.
     */
    private static String linkedText51(String literal) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(53);
        if (linkage == null) {
            try {
                Object bootstrapTarget = CallSiteLinkage.site(linkedHandle0(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", linkedType1(), linkedHandle1());
                linkage = CallSiteLinkage.keep(53, bootstrapTarget, null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(53, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(literal);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Slot 54: regex whose matches sanitizeFileName replaces.
     */
    private static String linkedText52(String literal) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(54);
        if (linkage == null) {
            try {
                Object bootstrapTarget = CallSiteLinkage.site(linkedHandle0(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", linkedType1(), linkedHandle1());
                linkage = CallSiteLinkage.keep(54, bootstrapTarget, null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(54, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(literal);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Slot 55: replacement text sanitizeFileName inserts.
     */
    private static String linkedText53(String literal) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(55);
        if (linkage == null) {
            try {
                Object bootstrapTarget = CallSiteLinkage.site(linkedHandle0(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", linkedType1(), linkedHandle1());
                linkage = CallSiteLinkage.keep(55, bootstrapTarget, null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(55, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(literal);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Slot 56: prefix stripped by one character in readFirstLyricLine.
     */
    private static String linkedText54(String literal) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(56);
        if (linkage == null) {
            try {
                Object bootstrapTarget = CallSiteLinkage.site(linkedHandle0(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", linkedType1(), linkedHandle1());
                linkage = CallSiteLinkage.keep(56, bootstrapTarget, null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(56, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(literal);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Slot 57: file-name suffix selecting the files purgeInvalidCaches inspects.
     */
    private static String linkedText55(String literal) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(57);
        if (linkage == null) {
            try {
                Object bootstrapTarget = CallSiteLinkage.site(linkedHandle0(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", linkedType1(), linkedHandle1());
                linkage = CallSiteLinkage.keep(57, bootstrapTarget, null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(57, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(literal);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Slot 58, the last slot used by the outer class: prefix a cache file's first lyric line must
     * have to survive purgeInvalidCaches. LyricsCandidate continues at slot 59.
     */
    private static String linkedText56(String literal) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(58);
        if (linkage == null) {
            try {
                Object bootstrapTarget = CallSiteLinkage.site(linkedHandle0(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", linkedType1(), linkedHandle1());
                linkage = CallSiteLinkage.keep(58, bootstrapTarget, null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(58, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(literal);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    // Lazily links and caches the call sites that supply the string constants
    private static final class CallSiteLinkage {
        /**
         * One slot per linked item, indexes 0 to 65, each written at most once by compareAndSet
         * and shared by the outer class and LyricsCandidate. Adding an accessor needs a new index
         * and a larger size here.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(66);
        /**
         * Either a CallSite or a MethodHandle depending on the slot; null when error is set.
         */
        final Object value;
        /**
         * Set when linking failed; get then throws it.
         */
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet installs only while the slot is still null, then the slot is reread, so a
         * thread that lost a race returns the winner's linkage and discards its own. Failures are
         * stored the same way, which makes a failed slot permanent.
         */
        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return cells.get(cell);
        }

        /**
         * Rethrows the same stored error instance on every call.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Runs a bootstrap with args in the order lookup, name, type, extra handle. args[2] must
         * be the expected MethodType: a result that is not a CallSite raises ClassCastException
         * and a target of another type WrongMethodTypeException, both wrapped into
         * BootstrapMethodError by the catch. Errors thrown by the bootstrap pass through
         * unchanged.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object site = bootstrap.invokeWithArguments(args);
                if (!(site instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) site).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return site;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Variant for bootstraps that produce a value rather than a call site: it requires at
         * least two parameters with a Lookup first, invokes the bootstrap, and passes the result
         * through MethodHandles.identity of the class in args[2], which casts it to that class.
         * Non-Error throwables become BootstrapMethodError.
         */
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Maps a reflective failure to a LinkageError: IllegalAccessException to
         * IllegalAccessError, NoSuchMethodException to NoSuchMethodError, NoSuchFieldException to
         * NoSuchFieldError, anything else to IncompatibleClassChangeError. A cause that is already
         * a LinkageError is returned as it is.
         */
        static LinkageError failure(ReflectiveOperationException exception) {
            if (exception.getCause() instanceof LinkageError) {
                return (LinkageError) exception.getCause();
            }
            LinkageError error = new java.lang.IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException) {
                error = new java.lang.IllegalAccessError(exception.getMessage());
            }
            if (exception instanceof NoSuchMethodException) {
                error = new java.lang.NoSuchMethodError(exception.getMessage());
            }
            if (exception instanceof NoSuchFieldException) {
                error = new java.lang.NoSuchFieldError(exception.getMessage());
            }
            // The new error's cause is the original cause, or the exception itself when it has
            // none, so the reflective detail stays in the stack trace.
            error.initCause(exception.getCause() == null ? exception : exception.getCause());
            return error;
        }

        /**
         * Rethrows any throwable unchecked: T is inferred as RuntimeException at the call sites,
         * so checked exceptions escape without a throws clause. The declared return type lets
         * callers write throw pass(t), so no return statement is needed after it; it never
         * actually returns.
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }

    /**
     * Pairs a JSON reply object with its score; the accessors read fields of record on each call,
     * with names supplied by linkedText57 to linkedText61 and defaults applied by getStringField
     * and getDoubleField. It has its own call-site accessors and decoder, linked through slots 59
     * to 65.
     */
    record LyricsCandidate(JsonObject record, double score) {
        /**
         * Key words for the nested decoder, derived like textKeys; the decoder below reads
         * xorKeys[0].
         */
        private static int[] xorKeys = new int[] { 0xe2f527c9 ^ StringDecoder.keySeed() ^ 0xe2393441, 0x96d48ed ^ StringDecoder.keySeed() ^ 0xf66fcaac, 0x894a23dd ^ StringDecoder.keySeed() ^ 0x9a0698ef, 0xeaf22e42 ^ StringDecoder.keySeed() ^ 0x942e4ee5 };

        /**
         * Empty when the reply has no such field.
         */
        public String artistName() { return getStringField(record, linkedText57("")); }
    
        /**
         * saveLyrics writes this value as the cache header title.
         */
        public String trackName() { return getStringField(record, linkedText58("")); }
    
        /**
         * 0.0 when absent, which the header records as length 0, meaning unknown.
         */
        public double duration() { return getDoubleField(record, linkedText59("")); }
    
        /**
         * The cast truncates toward zero, so a value read as 12.9 becomes 12; absent gives 0.
         */
        public long id() { return (long) getDoubleField(record, linkedText60("")); }
    
        /**
         * The lyrics text every stage tests with nullIfBlank before caching it.
         */
        public String syncedLyrics() { return getStringField(record, linkedText61("")); }

        // Looked up by name in linkedHandle3
        private static String いれなうひんむおみずほゆげ(String encodedText) {
            // linkedHandle3 finds this method under its exact name with type (String)String, so
            // renaming it breaks all five accessors. It calls StringDecoder.decodeString with
            // xorKeys[0] and a key derived from StringDecoder.keySeed().
            return StringDecoder.decodeString(encodedText, xorKeys[0], 0xa20a21a1 ^ StringDecoder.keySeed() ^ 0xcbb5a626);
        }

        /**
         * Slot 59: supplies the field name for artistName(). It follows the same steps as
         * linkedText0 but links with linkedHandle2 and linkedHandle3 of this record.
         */
        private static String linkedText57(String literal) {
            CallSiteLinkage linkage = CallSiteLinkage.cells.get(59);
            if (linkage == null) {
                try {
                    Object bootstrapTarget = CallSiteLinkage.site(linkedHandle2(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", linkedType3(), linkedHandle3());
                    linkage = CallSiteLinkage.keep(59, bootstrapTarget, null);
                } catch (LinkageError error) {
                    linkage = CallSiteLinkage.keep(59, null, error);
                }
            }
            try {
                return (String) ((CallSite) linkage.get()).getTarget().invokeExact(literal);
            } catch (Throwable throwable) {
                throw CallSiteLinkage.pass(throwable);
            }
        }

        /**
         * Slot 60: the same BootstrapHost method as linkedHandle0, looked up through this record's
         * own lookup and cached separately.
         */
        private static MethodHandle linkedHandle2() {
            CallSiteLinkage linkage = CallSiteLinkage.cells.get(60);
            if (linkage == null) {
                try {
                    Object target = MethodHandles.lookup().findStatic(BootstrapHost.class, "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", linkedType2());
                    linkage = CallSiteLinkage.keep(60, target, null);
                } catch (ReflectiveOperationException error) {
                    linkage = CallSiteLinkage.keep(60, null, CallSiteLinkage.failure(error));
                } catch (LinkageError error) {
                    linkage = CallSiteLinkage.keep(60, null, error);
                }
            }
            return (MethodHandle) linkage.get();
        }

        /**
         * Same bootstrap signature as linkedType0, rebuilt for this record's lookups.
         */
        private static MethodType linkedType2() {
            Class<?>[] parameters = new Class[] { MethodHandles.Lookup.class, String.class, MethodType.class, MethodHandle.class };
            return MethodType.methodType(CallSite.class, parameters);
        }

        /**
         * The (String)String type for the nested decoder and this record's call-site targets.
         */
        private static MethodType linkedType3() {
            Class<?>[] parameters = new Class[] { String.class };
            return MethodType.methodType(String.class, parameters);
        }

        /**
         * Slot 61: handle to the nested decoder, passed as the final bootstrap argument by
         * linkedText57 to linkedText61.
         */
        private static MethodHandle linkedHandle3() {
            CallSiteLinkage linkage = CallSiteLinkage.cells.get(61);
            if (linkage == null) {
                try {
                    Object target = MethodHandles.lookup().findStatic(LyricsCandidate.class, "\u3044\u308c\u306a\u3046\u3072\u3093\u3080\u304a\u307f\u305a\u307b\u3086\u3052", linkedType3());
                    linkage = CallSiteLinkage.keep(61, target, null);
                } catch (ReflectiveOperationException error) {
                    linkage = CallSiteLinkage.keep(61, null, CallSiteLinkage.failure(error));
                } catch (LinkageError error) {
                    linkage = CallSiteLinkage.keep(61, null, error);
                }
            }
            return (MethodHandle) linkage.get();
        }

        /**
         * Slot 62: field name read by trackName().
         */
        private static String linkedText58(String literal) {
            CallSiteLinkage linkage = CallSiteLinkage.cells.get(62);
            if (linkage == null) {
                try {
                    Object bootstrapTarget = CallSiteLinkage.site(linkedHandle2(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", linkedType3(), linkedHandle3());
                    linkage = CallSiteLinkage.keep(62, bootstrapTarget, null);
                } catch (LinkageError error) {
                    linkage = CallSiteLinkage.keep(62, null, error);
                }
            }
            try {
                return (String) ((CallSite) linkage.get()).getTarget().invokeExact(literal);
            } catch (Throwable throwable) {
                throw CallSiteLinkage.pass(throwable);
            }
        }

        /**
         * Slot 63: field name read by duration().
         */
        private static String linkedText59(String literal) {
            CallSiteLinkage linkage = CallSiteLinkage.cells.get(63);
            if (linkage == null) {
                try {
                    Object bootstrapTarget = CallSiteLinkage.site(linkedHandle2(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", linkedType3(), linkedHandle3());
                    linkage = CallSiteLinkage.keep(63, bootstrapTarget, null);
                } catch (LinkageError error) {
                    linkage = CallSiteLinkage.keep(63, null, error);
                }
            }
            try {
                return (String) ((CallSite) linkage.get()).getTarget().invokeExact(literal);
            } catch (Throwable throwable) {
                throw CallSiteLinkage.pass(throwable);
            }
        }

        /**
         * Slot 64: field name read by id().
         */
        private static String linkedText60(String literal) {
            CallSiteLinkage linkage = CallSiteLinkage.cells.get(64);
            if (linkage == null) {
                try {
                    Object bootstrapTarget = CallSiteLinkage.site(linkedHandle2(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", linkedType3(), linkedHandle3());
                    linkage = CallSiteLinkage.keep(64, bootstrapTarget, null);
                } catch (LinkageError error) {
                    linkage = CallSiteLinkage.keep(64, null, error);
                }
            }
            try {
                return (String) ((CallSite) linkage.get()).getTarget().invokeExact(literal);
            } catch (Throwable throwable) {
                throw CallSiteLinkage.pass(throwable);
            }
        }

        /**
         * Slot 65, the highest index in cells: field name read by syncedLyrics().
         */
        private static String linkedText61(String literal) {
            CallSiteLinkage linkage = CallSiteLinkage.cells.get(65);
            if (linkage == null) {
                try {
                    Object bootstrapTarget = CallSiteLinkage.site(linkedHandle2(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", linkedType3(), linkedHandle3());
                    linkage = CallSiteLinkage.keep(65, bootstrapTarget, null);
                } catch (LinkageError error) {
                    linkage = CallSiteLinkage.keep(65, null, error);
                }
            }
            try {
                return (String) ((CallSite) linkage.get()).getTarget().invokeExact(literal);
            } catch (Throwable throwable) {
                throw CallSiteLinkage.pass(throwable);
            }
        }
    }
}
