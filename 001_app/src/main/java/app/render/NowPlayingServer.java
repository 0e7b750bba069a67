/*
 * Runs a small HTTP server that accepts track metadata as a JSON request body, keeps the most
 * recent track in an atomic reference, and hands it to whatever polls this MediaSource through
 * pollTrack. init must run before pollTrack can return anything, and close stops the server; the
 * skip and play/pause commands do nothing. Every path, request method, header name and value, JSON
 * key, reply text and thread name comes from a private static helper. On first use each helper
 * links a call site through BootstrapHost that decodes its string with dec, and CallSiteCache
 * keeps each linked result or linkage error in a numbered cell so later calls reuse it.
 */
package app.render;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.atomic.AtomicReferenceArray;

import unnamed.BootstrapHost;
import unnamed.StringDecoder;

/**
 * HTTP server that stores the latest track posted to it as JSON and serves it
 * through the {@link MediaSource} polling interface.
 */
public class NowPlayingServer implements MediaSource {

    // Port the HTTP server binds to.
    public static final int PORT = 8974;

    /**
     * Set by init and read by close; it stays null if HttpServer.create throws, which is why close
     * checks for null before stopping.
     */
    private HttpServer server;
    /**
     * The handler writes this on the server's executor thread and pollTrack reads it on the
     * caller's thread, so the atomic reference publishes each new TrackInfo between them without
     * locking; null means there is no current track.
     */
    private final AtomicReference<TrackInfo> currentTrack = new AtomicReference<>(null);
    /**
     * Four int keys, each built by XORing two fixed constants with StringDecoder.keySeed(), so
     * their values depend on that seed when the class initialises; dec reads entry 0.
     */
    private static int[] xorKeys = {0x2765661f ^ StringDecoder.keySeed() ^ 0xbf277f33,0x2be91fe2 ^ StringDecoder.keySeed() ^ 0x32a35173,0x5df3b880 ^ StringDecoder.keySeed() ^ 0xed5836e5,0xa6ffe140 ^ StringDecoder.keySeed() ^ 0x8debc7b4};

    /**
     * Passes one stored string to StringDecoder.decodeString with xorKeys[0] and a second key that
     * is also mixed with keySeed. decoderHandle finds this method by the name dec and the type
     * (String)String, so renaming it or changing its signature makes every string helper fail to
     * link.
     */
    private static String dec(String s)
    {
        return StringDecoder.decodeString(s, xorKeys[0], 0x8f10a772 ^ StringDecoder.keySeed() ^ 0xec5b61f);
    }

    /**
     * Builds and starts the server. Any Throwable during setup is swallowed, for example a port
     * already in use or a helper that fails to link, and in that case no server runs and pollTrack
     * keeps returning null.
     */
    @Override
    public void init() {
        try {
            // Binds to the address string from host() on PORT; a backlog of 0 lets the platform
            // choose its default queue length.
            server = HttpServer.create(new InetSocketAddress(host(""), PORT), 0);

            // Accepts track metadata as JSON; answers one request method with 204
            server.createContext(trackPath(""), exchange -> {
                // The method check ignores case. A matching request gets three fixed headers and
                // an empty 204 reply, and the stored track is left untouched.
                if (noContentMethod("").equalsIgnoreCase(exchange.getRequestMethod())) {
                    exchange.getResponseHeaders().set(firstNoContentHeader(""), firstNoContentValue(""));
                    exchange.getResponseHeaders().set(secondNoContentHeader(""), secondNoContentValue(""));
                    exchange.getResponseHeaders().set(thirdNoContentHeader(""), thirdNoContentValue(""));
                    // A length of -1 tells HttpServer that no body follows, which a 204 reply
                    // requires.
                    exchange.sendResponseHeaders(204, -1);
                    return;
                }

                // Only the update method reaches the JSON parsing; any other method that is not
                // the 204 one falls through to the 400 at the end.
                if (updateMethod("").equalsIgnoreCase(exchange.getRequestMethod())) {
                    // Any Throwable raised while reading, parsing or replying is caught below and
                    // turns into the 400 reply, so a malformed body never stops the handler
                    // thread.
                    try {
                        try (InputStream inputStream = exchange.getRequestBody()) {
                            // Reads the whole body into memory and decodes it as UTF-8 before
                            // parsing.
                            String body = new String(inputStream.readAllBytes(), StandardCharsets.UTF_8);
                            // getAsJsonObject throws when the top-level JSON value is not an
                            // object, such as a bare array or number, which sends the request to
                            // the 400 reply.
                            JsonObject json = JsonParser.parseString(body).getAsJsonObject();
                            // Each field is read only when its key is present. Strings default to
                            // empty and numbers to 0, and a present key whose value cannot convert
                            // throws and yields 400, for example JSON null here or non-numeric
                            // text for the duration.
                            String title = json.has(titleHasKey("")) ? json.get(titleGetKey("")).getAsString() : "";
                            String artist = json.has(artistHasKey("")) ? json.get(artistGetKey("")).getAsString() : "";
                            String album = json.has(albumHasKey("")) ? json.get(albumGetKey("")).getAsString() : "";
                            long durationMs = json.has(durationHasKey("")) ? json.get(durationGetKey("")).getAsLong() : 0;
                            long positionMs = json.has(positionHasKey("")) ? json.get(positionGetKey("")).getAsLong() : 0;
                            // A missing key gives false, because the && short-circuits before get
                            // is called.
                            boolean isPlaying = json.has(playingHasKey("")) && json.get(playingGetKey("")).getAsBoolean();
                            // Unlike the other text fields, artwork defaults to null rather than
                            // to an empty string.
                            String artworkUrl = json.has(artworkHasKey("")) ? json.get(artworkGetKey("")).getAsString() : null;

                            // A blank title clears the stored track so that pollTrack returns
                            // null. Blank means empty or whitespace only, and it includes a
                            // missing title key, so a body carrying every field except the title
                            // clears the track.
                            if (!title.isBlank()) {
                                // Replaces the previous track as a whole. The posted position is
                                // stored as given; this class never advances it over time.
                                currentTrack.set(new TrackInfo(title, artist, album, durationMs, positionMs, isPlaying, null, artworkUrl, 0));
                            } else {
                                currentTrack.set(null);
                            }

                            // The bytes are computed before sendResponseHeaders because the
                            // declared length must equal the number of bytes written to the body.
                            byte[] response = responseText("").getBytes(StandardCharsets.UTF_8);
                            exchange.getResponseHeaders().set(firstResponseHeader(""), firstResponseValue(""));
                            exchange.getResponseHeaders().set(secondResponseHeader(""), secondResponseValue(""));
                            exchange.sendResponseHeaders(200, response.length);
                            try (OutputStream outputStream = exchange.getResponseBody()) {
                                outputStream.write(response);
                            }
                        }
                        // Only a fully successful update reaches this return, which skips the 400
                        // below.
                        return;
                    } catch (Throwable error) {
                    }
                }

                // Reached by any method other than the two handled ones and by any update whose
                // processing threw; the 400 carries no body.
                exchange.sendResponseHeaders(400, -1);
            });

            // Answers every request with a fixed text
            server.createContext(fixedReplyPath(""), exchange -> {
                // The second context sends the same bytes and headers whatever the method or body,
                // and nothing in this handler touches currentTrack.
                byte[] response = fixedReplyText("").getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set(fixedReplyFirstHeader(""), fixedReplyFirstValue(""));
                exchange.getResponseHeaders().set(fixedReplySecondHeader(""), fixedReplySecondValue(""));
                exchange.sendResponseHeaders(200, response.length);
                try (OutputStream outputStream = exchange.getResponseBody()) {
                    outputStream.write(response);
                }
            });

            // A single-thread executor serves requests one at a time, so two updates never run
            // concurrently. The daemon flag keeps this thread from holding the JVM open once the
            // other threads end.
            server.setExecutor(Executors.newSingleThreadExecutor(runnable -> {
                // threadName is called when the executor creates its thread, which happens when
                // the first exchange is dispatched rather than during init.
                Thread thread = new Thread(runnable, threadName(""));
                thread.setDaemon(true);
                return thread;
            }));
            // Contexts and executor must be set before start, because HttpServer rejects
            // setExecutor once it has started.
            server.start();
        } catch (Throwable e) {
        }
    }

    /**
     * Returns the latest stored track, or null, without blocking; the same instance is returned
     * until the next update or clear.
     */
    @Override
    public TrackInfo pollTrack() {
        return currentTrack.get();
    }

    // Track control is not supported by this source
    @Override public void skipNext() {}
    @Override public void skipPrevious() {}
    @Override public void togglePlayPause() {}

    /**
     * A delay of 0 means close does not wait for exchanges in progress, and it does nothing if
     * init never created the server.
     */
    @Override
    public void close() {
        if (server != null) {
            server.stop(0);
        }
    }
    /**
     * Returns the bind address string. Every string helper below follows the same pattern. It
     * looks in its own cell, and on first use it links a call site by calling BootstrapHost's
     * static method with this class's lookup, a fixed name, type (String)String and the dec
     * handle, then caches the site. It then invokes the site's current target with its input,
     * which init always passes as "". A LinkageError while linking is cached too, so each later
     * call rethrows the same error instead of retrying.
     */
    private static String host(String input)
    {
        // Cell 0 belongs to this helper alone; each helper and handle getter uses a different
        // index from 0 to 37, matching the size of the cells array.
        int cell=0;

        // bootstrapHandle() and decoderHandle() are evaluated first and may rethrow their own
        // cached LinkageError, which the catch then stores in cell 0 as well. invokeExact needs
        // the target type to be exactly (String)String, which CallSiteCache.site has already
        // checked; pass rethrows anything the call throws unchanged.
        CallSiteCache cache=CallSiteCache.cells.get(cell); if(cache==null) { try{ cache=CallSiteCache.keep(cell, CallSiteCache.site(bootstrapHandle(),MethodHandles.lookup(),"\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",stringType(),decoderHandle()),null); } catch(LinkageError error){ cache=CallSiteCache.keep(cell,null,error); } } try{ return (String)((CallSite)cache.get()).getTarget().invokeExact(input); } catch(Throwable throwable){ throw CallSiteCache.pass(throwable); }
    }
    /**
     * Resolves the static bootstrap method in BootstrapHost once into cell 1, by its fixed name
     * and the type from bootstrapType; failure converts a lookup exception into the matching
     * LinkageError, which is then cached.
     */
    private static MethodHandle bootstrapHandle()
    {
        int cell=1;

        CallSiteCache cache=CallSiteCache.cells.get(cell); if(cache==null) { try{ cache=CallSiteCache.keep(cell, MethodHandles.lookup().findStatic(BootstrapHost.class,"\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",bootstrapType()),null); } catch(ReflectiveOperationException error){ cache=CallSiteCache.keep(cell,null,CallSiteCache.failure(error)); } catch(LinkageError error){ cache=CallSiteCache.keep(cell,null,error); } } return (MethodHandle)cache.get();
    }
    /**
     * The bootstrap returns a CallSite and takes a Lookup, a name, a MethodType and one extra
     * MethodHandle, matching the four arguments each string helper passes to site.
     */
    private static MethodType bootstrapType()
    {
        return MethodType.methodType(CallSite.class,new Class<?>[]{MethodHandles.Lookup.class,String.class,MethodType.class,MethodHandle.class});
    }
    /**
     * The type of dec and of every linked call site target: one String in, one String out.
     */
    private static MethodType stringType()
    {
        return MethodType.methodType(String.class,new Class<?>[]{String.class});
    }
    /**
     * Handle to dec, resolved once into cell 2 and passed to the bootstrap as its extra argument.
     */
    private static MethodHandle decoderHandle()
    {
        int cell=2;

        CallSiteCache cache=CallSiteCache.cells.get(cell); if(cache==null) { try{ cache=CallSiteCache.keep(cell, MethodHandles.lookup().findStatic(NowPlayingServer.class,"dec",stringType()),null); } catch(ReflectiveOperationException error){ cache=CallSiteCache.keep(cell,null,CallSiteCache.failure(error)); } catch(LinkageError error){ cache=CallSiteCache.keep(cell,null,error); } } return (MethodHandle)cache.get();
    }
    /**
     * Cell 3: path of the context that takes track updates and answers the 204 method.
     */
    private static String trackPath(String input)
    {
        int cell=3;

        CallSiteCache cache=CallSiteCache.cells.get(cell); if(cache==null) { try{ cache=CallSiteCache.keep(cell, CallSiteCache.site(bootstrapHandle(),MethodHandles.lookup(),"\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",stringType(),decoderHandle()),null); } catch(LinkageError error){ cache=CallSiteCache.keep(cell,null,error); } } try{ return (String)((CallSite)cache.get()).getTarget().invokeExact(input); } catch(Throwable throwable){ throw CallSiteCache.pass(throwable); }
    }
    /**
     * Cell 4: the request method answered with an empty 204.
     */
    private static String noContentMethod(String input)
    {
        int cell=4;

        CallSiteCache cache=CallSiteCache.cells.get(cell); if(cache==null) { try{ cache=CallSiteCache.keep(cell, CallSiteCache.site(bootstrapHandle(),MethodHandles.lookup(),"\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",stringType(),decoderHandle()),null); } catch(LinkageError error){ cache=CallSiteCache.keep(cell,null,error); } } try{ return (String)((CallSite)cache.get()).getTarget().invokeExact(input); } catch(Throwable throwable){ throw CallSiteCache.pass(throwable); }
    }
    /**
     * Cell 5: name of the first header on the 204 reply, paired with the value from cell 6.
     */
    private static String firstNoContentHeader(String input)
    {
        int cell=5;

        CallSiteCache cache=CallSiteCache.cells.get(cell); if(cache==null) { try{ cache=CallSiteCache.keep(cell, CallSiteCache.site(bootstrapHandle(),MethodHandles.lookup(),"\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",stringType(),decoderHandle()),null); } catch(LinkageError error){ cache=CallSiteCache.keep(cell,null,error); } } try{ return (String)((CallSite)cache.get()).getTarget().invokeExact(input); } catch(Throwable throwable){ throw CallSiteCache.pass(throwable); }
    }
    /**
     * Cell 6: value for the header named by cell 5.
     */
    private static String firstNoContentValue(String input)
    {
        int cell=6;

        CallSiteCache cache=CallSiteCache.cells.get(cell); if(cache==null) { try{ cache=CallSiteCache.keep(cell, CallSiteCache.site(bootstrapHandle(),MethodHandles.lookup(),"\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",stringType(),decoderHandle()),null); } catch(LinkageError error){ cache=CallSiteCache.keep(cell,null,error); } } try{ return (String)((CallSite)cache.get()).getTarget().invokeExact(input); } catch(Throwable throwable){ throw CallSiteCache.pass(throwable); }
    }
    /**
     * Cell 7: second header name on the 204 reply, paired with cell 8.
     */
    private static String secondNoContentHeader(String input)
    {
        int cell=7;

        CallSiteCache cache=CallSiteCache.cells.get(cell); if(cache==null) { try{ cache=CallSiteCache.keep(cell, CallSiteCache.site(bootstrapHandle(),MethodHandles.lookup(),"\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",stringType(),decoderHandle()),null); } catch(LinkageError error){ cache=CallSiteCache.keep(cell,null,error); } } try{ return (String)((CallSite)cache.get()).getTarget().invokeExact(input); } catch(Throwable throwable){ throw CallSiteCache.pass(throwable); }
    }
    /**
     * Cell 8: value for the header named by cell 7.
     */
    private static String secondNoContentValue(String input)
    {
        int cell=8;

        CallSiteCache cache=CallSiteCache.cells.get(cell); if(cache==null) { try{ cache=CallSiteCache.keep(cell, CallSiteCache.site(bootstrapHandle(),MethodHandles.lookup(),"\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",stringType(),decoderHandle()),null); } catch(LinkageError error){ cache=CallSiteCache.keep(cell,null,error); } } try{ return (String)((CallSite)cache.get()).getTarget().invokeExact(input); } catch(Throwable throwable){ throw CallSiteCache.pass(throwable); }
    }
    /**
     * Cell 9: third header name on the 204 reply, paired with cell 10.
     */
    private static String thirdNoContentHeader(String input)
    {
        int cell=9;

        CallSiteCache cache=CallSiteCache.cells.get(cell); if(cache==null) { try{ cache=CallSiteCache.keep(cell, CallSiteCache.site(bootstrapHandle(),MethodHandles.lookup(),"\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",stringType(),decoderHandle()),null); } catch(LinkageError error){ cache=CallSiteCache.keep(cell,null,error); } } try{ return (String)((CallSite)cache.get()).getTarget().invokeExact(input); } catch(Throwable throwable){ throw CallSiteCache.pass(throwable); }
    }
    /**
     * Cell 10: value for the header named by cell 9.
     */
    private static String thirdNoContentValue(String input)
    {
        int cell=10;

        CallSiteCache cache=CallSiteCache.cells.get(cell); if(cache==null) { try{ cache=CallSiteCache.keep(cell, CallSiteCache.site(bootstrapHandle(),MethodHandles.lookup(),"\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",stringType(),decoderHandle()),null); } catch(LinkageError error){ cache=CallSiteCache.keep(cell,null,error); } } try{ return (String)((CallSite)cache.get()).getTarget().invokeExact(input); } catch(Throwable throwable){ throw CallSiteCache.pass(throwable); }
    }
    /**
     * Cell 11: the request method whose body is parsed as a JSON track update.
     */
    private static String updateMethod(String input)
    {
        int cell=11;

        CallSiteCache cache=CallSiteCache.cells.get(cell); if(cache==null) { try{ cache=CallSiteCache.keep(cell, CallSiteCache.site(bootstrapHandle(),MethodHandles.lookup(),"\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",stringType(),decoderHandle()),null); } catch(LinkageError error){ cache=CallSiteCache.keep(cell,null,error); } } try{ return (String)((CallSite)cache.get()).getTarget().invokeExact(input); } catch(Throwable throwable){ throw CallSiteCache.pass(throwable); }
    }
    /**
     * Cell 12: key tested with has before the title is read, while the read itself uses cell 13.
     * If the two ever differ, get returns null, the call on it throws, and the request ends in
     * 400.
     */
    private static String titleHasKey(String input)
    {
        int cell=12;

        CallSiteCache cache=CallSiteCache.cells.get(cell); if(cache==null) { try{ cache=CallSiteCache.keep(cell, CallSiteCache.site(bootstrapHandle(),MethodHandles.lookup(),"\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",stringType(),decoderHandle()),null); } catch(LinkageError error){ cache=CallSiteCache.keep(cell,null,error); } } try{ return (String)((CallSite)cache.get()).getTarget().invokeExact(input); } catch(Throwable throwable){ throw CallSiteCache.pass(throwable); }
    }
    /**
     * Cell 13: key used to read the title value.
     */
    private static String titleGetKey(String input)
    {
        int cell=13;

        CallSiteCache cache=CallSiteCache.cells.get(cell); if(cache==null) { try{ cache=CallSiteCache.keep(cell, CallSiteCache.site(bootstrapHandle(),MethodHandles.lookup(),"\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",stringType(),decoderHandle()),null); } catch(LinkageError error){ cache=CallSiteCache.keep(cell,null,error); } } try{ return (String)((CallSite)cache.get()).getTarget().invokeExact(input); } catch(Throwable throwable){ throw CallSiteCache.pass(throwable); }
    }
    /**
     * Cell 14: key tested before the artist is read.
     */
    private static String artistHasKey(String input)
    {
        int cell=14;

        CallSiteCache cache=CallSiteCache.cells.get(cell); if(cache==null) { try{ cache=CallSiteCache.keep(cell, CallSiteCache.site(bootstrapHandle(),MethodHandles.lookup(),"\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",stringType(),decoderHandle()),null); } catch(LinkageError error){ cache=CallSiteCache.keep(cell,null,error); } } try{ return (String)((CallSite)cache.get()).getTarget().invokeExact(input); } catch(Throwable throwable){ throw CallSiteCache.pass(throwable); }
    }
    /**
     * Cell 15: key used to read the artist value.
     */
    private static String artistGetKey(String input)
    {
        int cell=15;

        CallSiteCache cache=CallSiteCache.cells.get(cell); if(cache==null) { try{ cache=CallSiteCache.keep(cell, CallSiteCache.site(bootstrapHandle(),MethodHandles.lookup(),"\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",stringType(),decoderHandle()),null); } catch(LinkageError error){ cache=CallSiteCache.keep(cell,null,error); } } try{ return (String)((CallSite)cache.get()).getTarget().invokeExact(input); } catch(Throwable throwable){ throw CallSiteCache.pass(throwable); }
    }
    /**
     * Cell 16: key tested before the album is read.
     */
    private static String albumHasKey(String input)
    {
        int cell=16;

        CallSiteCache cache=CallSiteCache.cells.get(cell); if(cache==null) { try{ cache=CallSiteCache.keep(cell, CallSiteCache.site(bootstrapHandle(),MethodHandles.lookup(),"\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",stringType(),decoderHandle()),null); } catch(LinkageError error){ cache=CallSiteCache.keep(cell,null,error); } } try{ return (String)((CallSite)cache.get()).getTarget().invokeExact(input); } catch(Throwable throwable){ throw CallSiteCache.pass(throwable); }
    }
    /**
     * Cell 17: key used to read the album value.
     */
    private static String albumGetKey(String input)
    {
        int cell=17;

        CallSiteCache cache=CallSiteCache.cells.get(cell); if(cache==null) { try{ cache=CallSiteCache.keep(cell, CallSiteCache.site(bootstrapHandle(),MethodHandles.lookup(),"\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",stringType(),decoderHandle()),null); } catch(LinkageError error){ cache=CallSiteCache.keep(cell,null,error); } } try{ return (String)((CallSite)cache.get()).getTarget().invokeExact(input); } catch(Throwable throwable){ throw CallSiteCache.pass(throwable); }
    }
    /**
     * Cell 18: key tested before the duration is read.
     */
    private static String durationHasKey(String input)
    {
        int cell=18;

        CallSiteCache cache=CallSiteCache.cells.get(cell); if(cache==null) { try{ cache=CallSiteCache.keep(cell, CallSiteCache.site(bootstrapHandle(),MethodHandles.lookup(),"\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",stringType(),decoderHandle()),null); } catch(LinkageError error){ cache=CallSiteCache.keep(cell,null,error); } } try{ return (String)((CallSite)cache.get()).getTarget().invokeExact(input); } catch(Throwable throwable){ throw CallSiteCache.pass(throwable); }
    }
    /**
     * Cell 19: key used to read the duration, converted with getAsLong.
     */
    private static String durationGetKey(String input)
    {
        int cell=19;

        CallSiteCache cache=CallSiteCache.cells.get(cell); if(cache==null) { try{ cache=CallSiteCache.keep(cell, CallSiteCache.site(bootstrapHandle(),MethodHandles.lookup(),"\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",stringType(),decoderHandle()),null); } catch(LinkageError error){ cache=CallSiteCache.keep(cell,null,error); } } try{ return (String)((CallSite)cache.get()).getTarget().invokeExact(input); } catch(Throwable throwable){ throw CallSiteCache.pass(throwable); }
    }
    /**
     * Cell 20: key tested before the position is read.
     */
    private static String positionHasKey(String input)
    {
        int cell=20;

        CallSiteCache cache=CallSiteCache.cells.get(cell); if(cache==null) { try{ cache=CallSiteCache.keep(cell, CallSiteCache.site(bootstrapHandle(),MethodHandles.lookup(),"\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",stringType(),decoderHandle()),null); } catch(LinkageError error){ cache=CallSiteCache.keep(cell,null,error); } } try{ return (String)((CallSite)cache.get()).getTarget().invokeExact(input); } catch(Throwable throwable){ throw CallSiteCache.pass(throwable); }
    }
    /**
     * Cell 21: key used to read the position, converted with getAsLong.
     */
    private static String positionGetKey(String input)
    {
        int cell=21;

        CallSiteCache cache=CallSiteCache.cells.get(cell); if(cache==null) { try{ cache=CallSiteCache.keep(cell, CallSiteCache.site(bootstrapHandle(),MethodHandles.lookup(),"\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",stringType(),decoderHandle()),null); } catch(LinkageError error){ cache=CallSiteCache.keep(cell,null,error); } } try{ return (String)((CallSite)cache.get()).getTarget().invokeExact(input); } catch(Throwable throwable){ throw CallSiteCache.pass(throwable); }
    }
    /**
     * Cell 22: key tested before the playing flag is read.
     */
    private static String playingHasKey(String input)
    {
        int cell=22;

        CallSiteCache cache=CallSiteCache.cells.get(cell); if(cache==null) { try{ cache=CallSiteCache.keep(cell, CallSiteCache.site(bootstrapHandle(),MethodHandles.lookup(),"\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",stringType(),decoderHandle()),null); } catch(LinkageError error){ cache=CallSiteCache.keep(cell,null,error); } } try{ return (String)((CallSite)cache.get()).getTarget().invokeExact(input); } catch(Throwable throwable){ throw CallSiteCache.pass(throwable); }
    }
    /**
     * Cell 23: key used to read the playing flag, converted with getAsBoolean.
     */
    private static String playingGetKey(String input)
    {
        int cell=23;

        CallSiteCache cache=CallSiteCache.cells.get(cell); if(cache==null) { try{ cache=CallSiteCache.keep(cell, CallSiteCache.site(bootstrapHandle(),MethodHandles.lookup(),"\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",stringType(),decoderHandle()),null); } catch(LinkageError error){ cache=CallSiteCache.keep(cell,null,error); } } try{ return (String)((CallSite)cache.get()).getTarget().invokeExact(input); } catch(Throwable throwable){ throw CallSiteCache.pass(throwable); }
    }
    /**
     * Cell 24: key tested before the artwork value is read.
     */
    private static String artworkHasKey(String input)
    {
        int cell=24;

        CallSiteCache cache=CallSiteCache.cells.get(cell); if(cache==null) { try{ cache=CallSiteCache.keep(cell, CallSiteCache.site(bootstrapHandle(),MethodHandles.lookup(),"\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",stringType(),decoderHandle()),null); } catch(LinkageError error){ cache=CallSiteCache.keep(cell,null,error); } } try{ return (String)((CallSite)cache.get()).getTarget().invokeExact(input); } catch(Throwable throwable){ throw CallSiteCache.pass(throwable); }
    }
    /**
     * Cell 25: key used to read the artwork value, which stays null when absent.
     */
    private static String artworkGetKey(String input)
    {
        int cell=25;

        CallSiteCache cache=CallSiteCache.cells.get(cell); if(cache==null) { try{ cache=CallSiteCache.keep(cell, CallSiteCache.site(bootstrapHandle(),MethodHandles.lookup(),"\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",stringType(),decoderHandle()),null); } catch(LinkageError error){ cache=CallSiteCache.keep(cell,null,error); } } try{ return (String)((CallSite)cache.get()).getTarget().invokeExact(input); } catch(Throwable throwable){ throw CallSiteCache.pass(throwable); }
    }
    /**
     * Cell 26: body text of the 200 reply to a successful update, sent as UTF-8.
     */
    private static String responseText(String input)
    {
        int cell=26;

        CallSiteCache cache=CallSiteCache.cells.get(cell); if(cache==null) { try{ cache=CallSiteCache.keep(cell, CallSiteCache.site(bootstrapHandle(),MethodHandles.lookup(),"\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",stringType(),decoderHandle()),null); } catch(LinkageError error){ cache=CallSiteCache.keep(cell,null,error); } } try{ return (String)((CallSite)cache.get()).getTarget().invokeExact(input); } catch(Throwable throwable){ throw CallSiteCache.pass(throwable); }
    }
    /**
     * Cell 27: first header name on the update reply, paired with cell 28.
     */
    private static String firstResponseHeader(String input)
    {
        int cell=27;

        CallSiteCache cache=CallSiteCache.cells.get(cell); if(cache==null) { try{ cache=CallSiteCache.keep(cell, CallSiteCache.site(bootstrapHandle(),MethodHandles.lookup(),"\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",stringType(),decoderHandle()),null); } catch(LinkageError error){ cache=CallSiteCache.keep(cell,null,error); } } try{ return (String)((CallSite)cache.get()).getTarget().invokeExact(input); } catch(Throwable throwable){ throw CallSiteCache.pass(throwable); }
    }
    /**
     * Cell 28: value for the header named by cell 27.
     */
    private static String firstResponseValue(String input)
    {
        int cell=28;

        CallSiteCache cache=CallSiteCache.cells.get(cell); if(cache==null) { try{ cache=CallSiteCache.keep(cell, CallSiteCache.site(bootstrapHandle(),MethodHandles.lookup(),"\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",stringType(),decoderHandle()),null); } catch(LinkageError error){ cache=CallSiteCache.keep(cell,null,error); } } try{ return (String)((CallSite)cache.get()).getTarget().invokeExact(input); } catch(Throwable throwable){ throw CallSiteCache.pass(throwable); }
    }
    /**
     * Cell 29: second header name on the update reply, paired with cell 30.
     */
    private static String secondResponseHeader(String input)
    {
        int cell=29;

        CallSiteCache cache=CallSiteCache.cells.get(cell); if(cache==null) { try{ cache=CallSiteCache.keep(cell, CallSiteCache.site(bootstrapHandle(),MethodHandles.lookup(),"\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",stringType(),decoderHandle()),null); } catch(LinkageError error){ cache=CallSiteCache.keep(cell,null,error); } } try{ return (String)((CallSite)cache.get()).getTarget().invokeExact(input); } catch(Throwable throwable){ throw CallSiteCache.pass(throwable); }
    }
    /**
     * Cell 30: value for the header named by cell 29.
     */
    private static String secondResponseValue(String input)
    {
        int cell=30;

        CallSiteCache cache=CallSiteCache.cells.get(cell); if(cache==null) { try{ cache=CallSiteCache.keep(cell, CallSiteCache.site(bootstrapHandle(),MethodHandles.lookup(),"\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",stringType(),decoderHandle()),null); } catch(LinkageError error){ cache=CallSiteCache.keep(cell,null,error); } } try{ return (String)((CallSite)cache.get()).getTarget().invokeExact(input); } catch(Throwable throwable){ throw CallSiteCache.pass(throwable); }
    }
    /**
     * Cell 31: path of the second context, which answers every request with fixed text.
     */
    private static String fixedReplyPath(String input)
    {
        int cell=31;

        CallSiteCache cache=CallSiteCache.cells.get(cell); if(cache==null) { try{ cache=CallSiteCache.keep(cell, CallSiteCache.site(bootstrapHandle(),MethodHandles.lookup(),"\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",stringType(),decoderHandle()),null); } catch(LinkageError error){ cache=CallSiteCache.keep(cell,null,error); } } try{ return (String)((CallSite)cache.get()).getTarget().invokeExact(input); } catch(Throwable throwable){ throw CallSiteCache.pass(throwable); }
    }
    /**
     * Cell 32: the fixed body sent by the second context.
     */
    private static String fixedReplyText(String input)
    {
        int cell=32;

        CallSiteCache cache=CallSiteCache.cells.get(cell); if(cache==null) { try{ cache=CallSiteCache.keep(cell, CallSiteCache.site(bootstrapHandle(),MethodHandles.lookup(),"\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",stringType(),decoderHandle()),null); } catch(LinkageError error){ cache=CallSiteCache.keep(cell,null,error); } } try{ return (String)((CallSite)cache.get()).getTarget().invokeExact(input); } catch(Throwable throwable){ throw CallSiteCache.pass(throwable); }
    }
    /**
     * Cell 33: first header name on the fixed reply, paired with cell 34.
     */
    private static String fixedReplyFirstHeader(String input)
    {
        int cell=33;

        CallSiteCache cache=CallSiteCache.cells.get(cell); if(cache==null) { try{ cache=CallSiteCache.keep(cell, CallSiteCache.site(bootstrapHandle(),MethodHandles.lookup(),"\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",stringType(),decoderHandle()),null); } catch(LinkageError error){ cache=CallSiteCache.keep(cell,null,error); } } try{ return (String)((CallSite)cache.get()).getTarget().invokeExact(input); } catch(Throwable throwable){ throw CallSiteCache.pass(throwable); }
    }
    /**
     * Cell 34: value for the header named by cell 33.
     */
    private static String fixedReplyFirstValue(String input)
    {
        int cell=34;

        CallSiteCache cache=CallSiteCache.cells.get(cell); if(cache==null) { try{ cache=CallSiteCache.keep(cell, CallSiteCache.site(bootstrapHandle(),MethodHandles.lookup(),"\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",stringType(),decoderHandle()),null); } catch(LinkageError error){ cache=CallSiteCache.keep(cell,null,error); } } try{ return (String)((CallSite)cache.get()).getTarget().invokeExact(input); } catch(Throwable throwable){ throw CallSiteCache.pass(throwable); }
    }
    /**
     * Cell 35: second header name on the fixed reply, paired with cell 36.
     */
    private static String fixedReplySecondHeader(String input)
    {
        int cell=35;

        CallSiteCache cache=CallSiteCache.cells.get(cell); if(cache==null) { try{ cache=CallSiteCache.keep(cell, CallSiteCache.site(bootstrapHandle(),MethodHandles.lookup(),"\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",stringType(),decoderHandle()),null); } catch(LinkageError error){ cache=CallSiteCache.keep(cell,null,error); } } try{ return (String)((CallSite)cache.get()).getTarget().invokeExact(input); } catch(Throwable throwable){ throw CallSiteCache.pass(throwable); }
    }
    /**
     * Cell 36: value for the header named by cell 35.
     */
    private static String fixedReplySecondValue(String input)
    {
        int cell=36;

        CallSiteCache cache=CallSiteCache.cells.get(cell); if(cache==null) { try{ cache=CallSiteCache.keep(cell, CallSiteCache.site(bootstrapHandle(),MethodHandles.lookup(),"\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",stringType(),decoderHandle()),null); } catch(LinkageError error){ cache=CallSiteCache.keep(cell,null,error); } } try{ return (String)((CallSite)cache.get()).getTarget().invokeExact(input); } catch(Throwable throwable){ throw CallSiteCache.pass(throwable); }
    }
    /**
     * Cell 37: name given to the executor's single daemon thread.
     */
    private static String threadName(String input)
    {
        int cell=37;

        CallSiteCache cache=CallSiteCache.cells.get(cell); if(cache==null) { try{ cache=CallSiteCache.keep(cell, CallSiteCache.site(bootstrapHandle(),MethodHandles.lookup(),"\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",stringType(),decoderHandle()),null); } catch(LinkageError error){ cache=CallSiteCache.keep(cell,null,error); } } try{ return (String)((CallSite)cache.get()).getTarget().invokeExact(input); } catch(Throwable throwable){ throw CallSiteCache.pass(throwable); }
    }

    // Lazily links call sites and method handles, caching each result or linkage error in its own cell.
    private static final class CallSiteCache
    {
        /**
         * One slot per helper, indices 0 to 37. A slot stays null until its helper first runs and
         * then holds its CallSiteCache for the life of the class.
         */
        static final AtomicReferenceArray<CallSiteCache> cells=new AtomicReferenceArray<>(38);

        /**
         * The linked object: a CallSite for the string helpers and a MethodHandle for cells 1 and
         * 2; it is null when error is set.
         */
        final Object value;
        /**
         * The linkage failure that get rethrows on every call; when it is set, value is null.
         */
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) { this.value=value; this.error=error; }

        /**
         * compareAndSet from null keeps only the first result stored in a cell. If two threads
         * link at once, the loser's result is discarded and both return the stored winner, so
         * every caller sees the same site or error.
         */
        static CallSiteCache keep(int cell, Object value, LinkageError error) { cells.compareAndSet(cell,null,new CallSiteCache(value,error)); return cells.get(cell); }
        /**
         * Throws the cached error each time instead of relinking, so one failed link makes that
         * helper fail on every later call.
         */
        Object get() { if(error!=null) throw error; return value; }

        /**
         * Invokes the bootstrap with the lookup, name, type and extra handle, then checks that the
         * result is a CallSite whose target type equals arguments[2]. A target of type
         * (Object)String, for instance, fails the second check. Both checks throw runtime
         * exceptions that the catch wraps in BootstrapMethodError, while Errors pass through as
         * they are, so callers see bootstrap failures as LinkageError.
         */
        static Object site(MethodHandle bootstrap, Object... arguments)
        {
            try { Object value=bootstrap.invokeWithArguments(arguments); if(!(value instanceof CallSite)) throw new java.lang.ClassCastException(); if(!((CallSite)value).getTarget().type().equals(arguments[2])) throw new java.lang.invoke.WrongMethodTypeException(); return value; }
            catch(Error error){ throw error; }
            catch(Throwable throwable){ throw new BootstrapMethodError(throwable); }
        }

        /**
         * Checks that the bootstrap takes at least two parameters with a Lookup first, invokes it,
         * and passes the result through an identity handle for the class in arguments[2], so a
         * result that is not of that type fails. Errors pass through and other failures are
         * wrapped in BootstrapMethodError, as in site.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments)
        {
            try { if(bootstrap.type().parameterCount()<2 || bootstrap.type().parameterType(0)!=MethodHandles.Lookup.class) throw new BootstrapMethodError(); return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments)); }
            catch(Error error){ throw error; }
            catch(Throwable throwable){ throw new BootstrapMethodError(throwable); }
        }

        /**
         * Maps a reflective lookup exception to a linkage error. A LinkageError cause is returned
         * as is; otherwise IllegalAccessException becomes IllegalAccessError,
         * NoSuchMethodException becomes NoSuchMethodError, NoSuchFieldException becomes
         * NoSuchFieldError, and anything else becomes IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException error)
        {
            if(error.getCause() instanceof LinkageError) return (LinkageError)error.getCause();
            LinkageError result=new IncompatibleClassChangeError(error.getMessage());
            if(error instanceof IllegalAccessException) result=new IllegalAccessError(error.getMessage());
            if(error instanceof NoSuchMethodException) result=new NoSuchMethodError(error.getMessage());
            if(error instanceof NoSuchFieldException) result=new NoSuchFieldError(error.getMessage());
            // The new error's cause is the original exception's cause when it has one, and
            // otherwise the exception itself.
            result.initCause(error.getCause()==null?error:error.getCause()); return result;
        }

        /**
         * Rethrows any throwable without wrapping: the cast to T is erased, so checked exceptions
         * escape without being declared. The RuntimeException return type lets callers write throw
         * pass(t) so that the compiler sees the method end there, but pass never actually returns.
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T { throw (T)throwable; }
    }
}
