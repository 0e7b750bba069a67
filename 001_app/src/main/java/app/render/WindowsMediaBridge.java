package app.render;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.jna.Library;
import com.sun.jna.Native;
import com.sun.jna.platform.win32.User32;
import com.sun.jna.ptr.IntByReference;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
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
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.function.Consumer;

import unnamed.BootstrapHost;
import unnamed.StringDecoder;

public class WindowsMediaBridge implements MediaSource {
    // Windows virtual-key codes of the media keys
    private static final byte NEXT_TRACK_KEY = (byte) 0xB0;
    private static final byte PREVIOUS_TRACK_KEY = (byte) 0xB1;
    private static final byte PLAY_PAUSE_KEY = (byte) 0xB3;

    private static final HttpClient HTTP_CLIENT = HttpClient.newBuilder()
            .connectTimeout(Duration.ofSeconds(5))
            .followRedirects(HttpClient.Redirect.NORMAL)
            .build();
    private static final String USER_AGENT = "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/128.0.0.0 Safari/537.36";
    private static final String BRIDGE_SCRIPT_RESOURCE = "/assets/rubidium/lyrics/gsmtc_bridge.ps1";
    private static final String EMPTY_TEXT = "";
    private static final String DATA_DIR_NAME = "rubidium-lyrics";

    private final AtomicReference<TrackInfo> currentTrack = new AtomicReference<>(null);
    private volatile boolean running = false;
    private final AtomicLong bridgeGeneration = new AtomicLong(0L);
    private volatile long lastEventMillis = 0;

    private String currentKey = "";
    private long trackStartMillis = 0;
    private long durationMillis = 0;
    private volatile String coverUrl = null;
    private byte[] artworkBytes = null;
    private volatile String artworkUrl = null;
    private String albumName = "";

    private volatile Process bridgeProcess = null;
    private Thread pollThread;
    private Thread bridgeThread;

    @Override
    public synchronized void init() {
        if (running) return;
        close();
        running = true;
        startBridgeReader();

        pollThread = new Thread(() -> {
            while (running) {
                try {
                    if (System.currentTimeMillis() - lastEventMillis > 800) {
                        pollWindowTitles();
                    }
                    Thread.sleep(150);
                } catch (InterruptedException e) {
                    break;
                } catch (Throwable ignored) {
                }
            }
        }, linkedString0(""));
        pollThread.setDaemon(true);
        pollThread.start();
    }

    private void startBridgeReader() {
        final long generation = bridgeGeneration.incrementAndGet();
        bridgeThread = new Thread(() -> {
            File scriptFile = extractBridgeScript();
            if (scriptFile == null || !scriptFile.exists()) return;

            String host = Long.toString(ProcessHandle.current().pid());

            while (running && bridgeGeneration.get() == generation) {
                Process process = null;
                try {
                    ProcessBuilder pb = new ProcessBuilder(
                            linkedString1(""),
                            linkedString2(""),
                            linkedString3(""),
                            linkedString4(""),
                            linkedString5(""),
                            linkedString6(""),
                            scriptFile.getAbsolutePath(),
                            host
                    );
                    pb.redirectErrorStream(true);
                    process = pb.start();
                    bridgeProcess = process;

                    try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8))) {
                        String line;
                        while (running && bridgeGeneration.get() == generation && (line = reader.readLine()) != null) {
                            line = line.trim();
                            if (!line.startsWith(linkedString7(""))) continue;
                            String[] parts = line.split(linkedString8(""), -1);
                            if (parts.length >= 7) {
                                String type = parts[1];
                                long position = parseLongOrZero(parts[2]);
                                long duration = parseLongOrZero(parts[3]);
                                String artist = parts[4].trim();
                                String title = parts[5].trim();
                                String album = parts[6].trim();

                                if (!title.isEmpty()) {
                                    lastEventMillis = System.currentTimeMillis();
                                    updateTrack(title, artist, album, duration, position, linkedString9("").equalsIgnoreCase(type));
                                } else if (linkedString10("").equals(type)) {
                                    lastEventMillis = 0;
                                }
                            }
                        }
                    }
                } catch (Throwable ignored) {
                } finally {
                    if (process != null) {
                        try {
                            process.destroyForcibly();
                        } catch (Throwable ignored) {
                        }
                        if (bridgeProcess == process) {
                            bridgeProcess = null;
                        }
                    }
                }

                if (!running || bridgeGeneration.get() != generation) break;
                try {
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    break;
                }
            }
        }, linkedString11(""));
        bridgeThread.setDaemon(true);
        bridgeThread.start();
    }

    private File extractBridgeScript() {
        try {
            File dir = new File(linkedString12(""));
            if (!dir.exists()) dir.mkdirs();
            File script = new File(dir, linkedString13(""));
            try (InputStream in = WindowsMediaBridge.class.getResourceAsStream(linkedString14(""))) {
                if (in == null) return null;
                String content = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                try (FileWriter fw = new FileWriter(script, StandardCharsets.UTF_8)) {
                    fw.write(content);
                }
            }
            return script;
        } catch (Throwable e) {
            return null;
        }
    }

    private void updateTrack(String title, String artist, String album, long duration, long position, boolean playing) {
        String key = artist + "_" + title;
        if (!key.equals(currentKey)) {
            currentKey = key;
            trackStartMillis = System.currentTimeMillis() - position;
            durationMillis = duration > 0 ? duration : 0;
            coverUrl = null;
            artworkBytes = null;
            artworkUrl = null;
            albumName = album;
            searchMetadata(title, artist);
        } else {
            if (duration > 0) durationMillis = duration;
            if (!album.isEmpty() && albumName.isEmpty()) albumName = album;
        }

        long elapsed;
        long totalDuration = durationMillis > 0 ? durationMillis : 0;
        if (totalDuration > 0) {
            elapsed = Math.min(Math.max(0, position), totalDuration);
        } else {
            elapsed = Math.max(0, position);
        }
        currentTrack.set(new TrackInfo(title, artist, albumName, totalDuration, elapsed, playing, artworkBytes, artworkUrl, System.currentTimeMillis()));
    }

    private void pollWindowTitles() {
        AtomicReference<String> foundTitle = new AtomicReference<>(null);
        AtomicReference<String> foundArtist = new AtomicReference<>(null);

        User32.INSTANCE.EnumWindows((hWnd, data) -> {
            char[] windowText = new char[512];
            if (User32.INSTANCE.GetWindowText(hWnd, windowText, 512) <= 0) return true;
            String title = Native.toString(windowText).trim();
            if (title.isEmpty()) return true;

            IntByReference pid = new IntByReference();
            User32.INSTANCE.GetWindowThreadProcessId(hWnd, pid);

            ProcessHandle.of(pid.getValue()).ifPresent(ph -> {
                String path = ph.info().command().orElse("");
                String procName = path.contains(linkedString15("")) ? path.substring(path.lastIndexOf('\\') + 1).toLowerCase() : path.toLowerCase();

                if (procName.equals(linkedString16(""))) {
                    if (title.contains(linkedString17(""))
                            && !title.equalsIgnoreCase(linkedString18(""))
                            && !title.equalsIgnoreCase(linkedString19(""))
                            && !title.equalsIgnoreCase(linkedString20(""))
                            && !title.contains(linkedString21(""))
                            && !title.startsWith(linkedString22(""))
                            && !title.startsWith(linkedString23(""))) {
                        String[] parts = title.split(linkedString24(""), 2);
                        foundArtist.set(parts[0].trim());
                        foundTitle.set(parts[1].trim());
                    }
                } else if (isKnownPlayerProcess(procName)) {
                    String parsed = parseWindowTitle(title);
                    if (parsed != null) {
                        String[] parts = parsed.split(linkedString25(""), 2);
                        foundTitle.set(parts[0]);
                        foundArtist.set(parts.length > 1 ? parts[1] : "");
                    }
                } else if (procName.equals(linkedString26(""))) {
                    if (title.contains(linkedString27("")) && !title.equalsIgnoreCase(linkedString28(""))) {
                        String[] parts = title.split(linkedString29(""), 2);
                        foundTitle.set(parts[0].trim());
                        foundArtist.set(parts[1].trim());
                    }
                }
            });
            // stop enumerating once a track was found
            return foundTitle.get() == null;
        }, null);

        String title = foundTitle.get();
        String artist = foundArtist.get() != null ? foundArtist.get() : "";
        if (title != null && !title.isBlank()) {
            boolean sameTrack = (artist + "_" + title).equals(currentKey);
            long elapsed = sameTrack ? Math.max(0, System.currentTimeMillis() - trackStartMillis) : 0;
            updateTrack(title, artist, "", sameTrack ? durationMillis : 0, elapsed, true);
        } else if (!currentKey.isEmpty() && System.currentTimeMillis() - lastEventMillis > 3000) {
            currentKey = "";
            currentTrack.set(null);
        }
    }

    private static boolean isKnownPlayerProcess(String procName) {
        return procName.equals(linkedString30(""))
                || procName.equals(linkedString31(""))
                || procName.equals(linkedString32(""))
                || procName.equals(linkedString33(""))
                || procName.equals(linkedString34(""))
                || procName.equals(linkedString35(""))
                || procName.equals(linkedString36(""))
                || procName.equals(linkedString37(""))
                || procName.equals(linkedString38(""))
                || procName.contains(linkedString39(""))
                || procName.contains(linkedString40(""))
                || procName.equals(linkedString41(""));
    }

    private static String parseWindowTitle(String title) {
        int separatorIndex = title.indexOf(linkedString42(""));
        if (separatorIndex < 0) separatorIndex = title.indexOf(linkedString43(""));
        if (separatorIndex < 0) separatorIndex = title.indexOf(linkedString44(""));
        if (separatorIndex > 0) {
            String left = title.substring(0, separatorIndex).trim();
            if (left.contains(linkedString45(""))) {
                String[] parts = left.split(linkedString46(""), 2);
                return parts[0].trim() + linkedString25("") + parts[1].trim();
            }
            if (left.contains(linkedString47(""))) {
                String[] parts = left.split(linkedString48(""), 2);
                return parts[0].trim() + linkedString25("") + parts[1].trim();
            }
            if (!left.isBlank()) return "" + left;
        }

        if (title.contains(linkedString49("")) || title.contains(linkedString50(""))) {
            String left = title.substring(0, title.contains(linkedString51("")) ? title.indexOf(linkedString52("")) : title.indexOf(linkedString53(""))).trim();
            if (left.matches(linkedString54(""))) {
                left = left.replaceFirst(linkedString55(""), "");
            }
            if (left.contains(linkedString56(""))) {
                String[] parts = left.split(linkedString57(""), 2);
                return parts[1].trim() + linkedString25("") + parts[0].trim();
            }
            if (left.contains(linkedString58(""))) {
                String[] parts = left.split(linkedString59(""), 2);
                return parts[0].trim() + linkedString25("") + parts[1].trim();
            }
        }

        if (title.contains(linkedString60(""))) {
            String left = title.substring(0, title.indexOf(linkedString61(""))).trim();
            if (left.contains(linkedString62(""))) {
                String[] parts = left.split(linkedString63(""), 2);
                return parts[1].trim() + linkedString25("") + parts[0].trim();
            }
        }
        return null;
    }

    private void searchMetadata(String title, String artist) {
        String cleanTitle = LyricsFetcher.stripDecorations(title);
        String cleanArtist = LyricsFetcher.stripDecorations(artist);
        String query = !cleanArtist.isBlank() ? cleanArtist + " " + cleanTitle : cleanTitle;

        searchDeezer(query, (success) -> {
            if (!success) {
                searchItunes(query, (iSuccess) -> {
                    if (!iSuccess && !cleanArtist.isBlank()) {
                        searchDeezer(cleanTitle, null);
                    }
                });
            }
        });
    }

    private void searchDeezer(String query, Consumer<Boolean> callback) {
        try {
            String url = "https://api.deezer.com/search?q="
                    + URLEncoder.encode(query, StandardCharsets.UTF_8)
                    + "&limit=1";
            HttpRequest request = HttpRequest.newBuilder().uri(URI.create(url))
                    .header(linkedString64(""), linkedString65(""))
                    .timeout(Duration.ofSeconds(5))
                    .GET()
                    .build();

            HTTP_CLIENT.sendAsync(request, HttpResponse.BodyHandlers.ofString()).thenAccept(response -> {
                boolean success = false;
                if (response.statusCode() == 200) {
                    try {
                        JsonObject root = JsonParser.parseString(response.body()).getAsJsonObject();
                        if (root.has(linkedString66(""))) {
                            JsonArray data = root.getAsJsonArray(linkedString67(""));
                            if (data.size() > 0) {
                                JsonObject firstTrack = data.get(0).getAsJsonObject();
                                if (firstTrack.has(linkedString68("")) && firstTrack.get(linkedString69(""))
                                            .getAsLong() > 0 && durationMillis <= 0) {
                                    durationMillis = firstTrack.get(linkedString70(""))
                                            .getAsLong() * 1000L;
                                }

                                if (firstTrack.has(linkedString71(""))) {
                                    JsonObject artistInfo = firstTrack.getAsJsonObject(linkedString72(""));
                                    if (artistInfo.has(linkedString73(""))
                                            && !artistInfo.get(linkedString74(""))
                                            .isJsonNull()) {
                                        coverUrl = artistInfo.get(linkedString75(""))
                                                .getAsString();
                                    }
                                }

                                if (firstTrack.has(linkedString76(""))) {
                                    JsonObject album = firstTrack.getAsJsonObject(linkedString77(""));
                                    if (album.has(linkedString78("")) && albumName.isEmpty()) {
                                        albumName = album.get(linkedString79(""))
                                                .getAsString();
                                    }
                                    String bestArt = null;
                                    if (album.has(linkedString80(""))
                                            && !album.get(linkedString81(""))
                                            .isJsonNull())
                                        bestArt = album.get(linkedString82(""))
                                                .getAsString();
                                    else if (album.has(linkedString83(""))
                                            && !album.get(linkedString84(""))
                                            .isJsonNull())
                                        bestArt = album.get(linkedString85(""))
                                                .getAsString();
                                    if (bestArt != null && !bestArt.isBlank()) {
                                        artworkUrl = bestArt;
                                        publishTrack();
                                        downloadArtwork(bestArt);
                                        success = true;
                                    }
                                }
                                if (coverUrl != null
                                        && !coverUrl.isBlank())
                                    publishTrack();
                            }
                        }
                    } catch (Throwable ignored) {
                    }
                }
                if (callback != null)
                    callback.accept(success);
            }).exceptionally(ex -> {
                if (callback != null)
                    callback.accept(false);
                return null;
            });
        } catch (Throwable e) {
            if (callback != null)
                callback.accept(false);
        }
    }

    private void searchItunes(String query, Consumer<Boolean> callback) {
        try {
            String url = "https://itunes.apple.com/search?term="
                    + URLEncoder.encode(query, StandardCharsets.UTF_8)
                    + "&entity=song&limit=1";
            HttpRequest request = HttpRequest.newBuilder()
                    .uri(URI.create(url))
                    .header(linkedString86(""), linkedString87(""))
                    .timeout(Duration.ofSeconds(5))
                    .GET()
                    .build();

            HTTP_CLIENT.sendAsync(request, HttpResponse.BodyHandlers.ofString()).thenAccept(response -> {
                boolean success = false;
                if (response.statusCode() == 200) {
                    try {
                        JsonObject root = JsonParser.parseString(response.body()).getAsJsonObject();
                        if (root.has(linkedString88(""))) {
                            JsonArray results = root.getAsJsonArray(linkedString89(""));
                            if (results.size() > 0) {
                                JsonObject first = results.get(0).getAsJsonObject();
                                if (first.has(linkedString90("")) && first.get(linkedString91(""))
                                            .getAsLong() > 0 && durationMillis <= 0) {
                                    durationMillis = first.get(linkedString92("")).getAsLong();
                                }
                                if (first.has(linkedString93(""))) {
                                    coverUrl = first.get(linkedString94("")).getAsString();
                                }
                                if (first.has(linkedString95("")) && albumName.isEmpty()) {
                                    albumName = first.get(linkedString96("")).getAsString();
                                }
                                if (first.has(linkedString97(""))) {
                                    String artUrl = first.get(linkedString100(""))
                                            .getAsString().replace(
                                                    linkedString98(""), linkedString99(""));
                                    artworkUrl = artUrl;
                                    publishTrack();
                                    downloadArtwork(artUrl);
                                    success = true;
                                }
                                if (coverUrl != null
                                    || durationMillis > 0)
                                    publishTrack();
                            }
                        }
                    } catch (Throwable ignored) {
                    }
                }
                if (callback != null)
                    callback.accept(success);
            }).exceptionally(ex -> {
                if (callback != null)
                    callback.accept(false);
                return null;
            });
        } catch (Throwable e) {
            if (callback != null)
                callback.accept(false);
        }
    }

    private void downloadArtwork(String url) {
        try {
            HttpRequest request = HttpRequest.newBuilder()
                    .uri(URI.create(url))
                    .header(linkedString101(""), linkedString102(""))
                    .timeout(Duration.ofSeconds(6))
                    .GET()
                    .build();

            HTTP_CLIENT.sendAsync(request, HttpResponse.BodyHandlers.ofByteArray()).thenAccept(response -> {
                if (response.statusCode() == 200 && response.body().length > 0) {
                    artworkBytes = response.body();
                    publishTrack();
                }
            }).exceptionally(ex -> null);
        } catch (Throwable ignored) {
        }
    }

    private void publishTrack() {
        TrackInfo track = currentTrack.get();
        if (track != null) {
            String artistToDisplay = track.getArtist();
            if ((artistToDisplay == null || artistToDisplay.isBlank()) && coverUrl != null)
                artistToDisplay = coverUrl;
            currentTrack.set(new TrackInfo(track.getTitle(), artistToDisplay,
                    !albumName.isEmpty() ? albumName : track.getAlbum(),
                    durationMillis > 0 ? durationMillis : track.getDuration(),
                    track.getPosition(), track.isPlaying(),
                    artworkBytes, artworkUrl, track.getStartTime()));
        }
    }

    private long parseLongOrZero(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (Throwable ignored) {
            return 0L;
        }
    }

    @Override
    public TrackInfo pollTrack() {
        return currentTrack.get();
    }

    @Override
    public void skipNext() {
        pressMediaKey(NEXT_TRACK_KEY);
    }

    @Override
    public void skipPrevious() {
        pressMediaKey(PREVIOUS_TRACK_KEY);
    }

    @Override
    public void togglePlayPause() {
        pressMediaKey(PLAY_PAUSE_KEY);
    }

    private void pressMediaKey(byte key) {
        new Thread(() -> {
            try {
                // key down, then key up (flag 2)
                User32KeyEvents.INSTANCE.keybd_event(key, (byte) 0, 0, 0);
                Thread.sleep(20);
                User32KeyEvents.INSTANCE.keybd_event(key, (byte) 0, 2, 0);
            } catch (Throwable ignored) {
            }
        }).start();
    }

    @Override
    public boolean stop() {
        return sendCommand(linkedString103(""));
    }

    private boolean sendCommand(String command) {
        Process p = bridgeProcess;
        if (p == null || !p.isAlive()) return false;
        try {
            File dir = new File(linkedString104(""));
            if (!dir.exists()) dir.mkdirs();
            // write to a temporary file first, then move it into place for the bridge script to pick up
            File tempCommandFile = new File(dir, linkedString105(""));
            Files.writeString(tempCommandFile.toPath(), command + System.lineSeparator(), StandardCharsets.UTF_8);
            File commandFile = new File(dir, linkedString106(""));
            Files.move(tempCommandFile.toPath(), commandFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    @Override
    public void close() {
        running = false;
        bridgeGeneration.incrementAndGet();

        Process process = bridgeProcess;
        bridgeProcess = null;

        if (process != null) {
            try {
                process.descendants().forEach(child -> {
                    try {
                        child.destroyForcibly();
                    } catch (Throwable ignored) {
                    }
                });
            } catch (Throwable ignored) {
            }
            try {
                process.destroyForcibly();
            } catch (Throwable ignored) {
            }
        }

        if (pollThread != null) {
            pollThread.interrupt();
            pollThread = null;
        }

        if (bridgeThread != null) {
            bridgeThread.interrupt();
            bridgeThread = null;
        }
    }

    private static int[] XOR_KEYS = new int[]{0x46d893dc ^ StringDecoder.keySeed() ^ 0xd8b08d06, 0x4cee625f ^ StringDecoder.keySeed() ^ 0xa06d3ee7, 0xd95f13b ^ StringDecoder.keySeed() ^ 0x33d7ed1c, 0x81b2fe5c ^ StringDecoder.keySeed() ^ 0xb4d01c70};

    // looked up by name through decryptHandle()
    private static String えぜほむしもぜじむ(String input) {
        return StringDecoder.decodeString(input, XOR_KEYS[0], 0xd4579a42 ^ StringDecoder.keySeed() ^ 0x68fe449c);
    }

    public interface User32KeyEvents extends Library {
        User32KeyEvents INSTANCE = Native.load("user32", User32KeyEvents.class);

        void keybd_event(byte bVk, byte bScan, int dwFlags, int dwExtraInfo);
    }

    private static String linkedString0(String payload) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.bootstrapCallSite(bootstrapHandle(), MethodHandles.lookup(), "いがさぐめよんよさとともあのふにち", stringMethodType(), decryptHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(payload);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.rethrow(throwable);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(BootstrapHost.class, "いがさぐめよんよさとともあのふにち", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.toLinkageError(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
            }
        }
        MethodHandle handle = (MethodHandle) linked.get();
        return handle;
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameterTypes = {MethodHandles.Lookup.class, String.class, MethodType.class, MethodHandle.class};
        MethodType type = MethodType.methodType(CallSite.class, parameterTypes);
        return type;
    }

    private static MethodType stringMethodType() {
        Class<?>[] parameterTypes = {String.class};
        MethodType type = MethodType.methodType(String.class, parameterTypes);
        return type;
    }

    private static MethodHandle decryptHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, MethodHandles.lookup().findStatic(WindowsMediaBridge.class, "えぜほむしもぜじむ", stringMethodType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(2, null, CallSiteLinkage.toLinkageError(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(2, null, error);
            }
        }
        MethodHandle handle = (MethodHandle) linked.get();
        return handle;
    }

    private static String linkedString1(String payload) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3, CallSiteLinkage.bootstrapCallSite(bootstrapHandle(), MethodHandles.lookup(), "いがさぐめよんよさとともあのふにち", stringMethodType(), decryptHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(payload);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.rethrow(throwable);
        }
    }

    private static String linkedString2(String payload) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(4, CallSiteLinkage.bootstrapCallSite(bootstrapHandle(), MethodHandles.lookup(), "いがさぐめよんよさとともあのふにち", stringMethodType(), decryptHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(payload);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.rethrow(throwable);
        }
    }

    private static String linkedString3(String payload) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(5, CallSiteLinkage.bootstrapCallSite(bootstrapHandle(), MethodHandles.lookup(), "いがさぐめよんよさとともあのふにち", stringMethodType(), decryptHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(payload);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.rethrow(throwable);
        }
    }

    private static String linkedString4(String payload) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(6, CallSiteLinkage.bootstrapCallSite(bootstrapHandle(), MethodHandles.lookup(), "いがさぐめよんよさとともあのふにち", stringMethodType(), decryptHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(payload);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.rethrow(throwable);
        }
    }

    private static String linkedString5(String payload) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(7, CallSiteLinkage.bootstrapCallSite(bootstrapHandle(), MethodHandles.lookup(), "いがさぐめよんよさとともあのふにち", stringMethodType(), decryptHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(payload);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.rethrow(throwable);
        }
    }

    private static String linkedString6(String payload) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(8, CallSiteLinkage.bootstrapCallSite(bootstrapHandle(), MethodHandles.lookup(), "いがさぐめよんよさとともあのふにち", stringMethodType(), decryptHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(payload);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.rethrow(throwable);
        }
    }

    private static String linkedString7(String payload) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(9, CallSiteLinkage.bootstrapCallSite(bootstrapHandle(), MethodHandles.lookup(), "いがさぐめよんよさとともあのふにち", stringMethodType(), decryptHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(payload);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.rethrow(throwable);
        }
    }

    private static String linkedString8(String payload) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(10, CallSiteLinkage.bootstrapCallSite(bootstrapHandle(), MethodHandles.lookup(), "いがさぐめよんよさとともあのふにち", stringMethodType(), decryptHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(payload);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.rethrow(throwable);
        }
    }

    private static String linkedString9(String payload) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(11, CallSiteLinkage.bootstrapCallSite(bootstrapHandle(), MethodHandles.lookup(), "いがさぐめよんよさとともあのふにち", stringMethodType(), decryptHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(payload);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.rethrow(throwable);
        }
    }

    private static String linkedString10(String payload) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(12, CallSiteLinkage.bootstrapCallSite(bootstrapHandle(), MethodHandles.lookup(), "いがさぐめよんよさとともあのふにち", stringMethodType(), decryptHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(payload);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.rethrow(throwable);
        }
    }

    private static String linkedString11(String payload) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(13, CallSiteLinkage.bootstrapCallSite(bootstrapHandle(), MethodHandles.lookup(), "いがさぐめよんよさとともあのふにち", stringMethodType(), decryptHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(payload);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.rethrow(throwable);
        }
    }

    private static String linkedString12(String payload) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(14, CallSiteLinkage.bootstrapCallSite(bootstrapHandle(), MethodHandles.lookup(), "いがさぐめよんよさとともあのふにち", stringMethodType(), decryptHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(payload);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.rethrow(throwable);
        }
    }

    private static String linkedString13(String payload) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(15);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(15, CallSiteLinkage.bootstrapCallSite(bootstrapHandle(), MethodHandles.lookup(), "いがさぐめよんよさとともあのふにち", stringMethodType(), decryptHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(payload);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.rethrow(throwable);
        }
    }

    private static String linkedString14(String payload) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(16);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(16, CallSiteLinkage.bootstrapCallSite(bootstrapHandle(), MethodHandles.lookup(), "いがさぐめよんよさとともあのふにち", stringMethodType(), decryptHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(payload);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.rethrow(throwable);
        }
    }

    private static String linkedString15(String payload) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(17);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(17, CallSiteLinkage.bootstrapCallSite(bootstrapHandle(), MethodHandles.lookup(), "いがさぐめよんよさとともあのふにち", stringMethodType(), decryptHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(payload);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.rethrow(throwable);
        }
    }

    private static String linkedString16(String payload) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(18);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(18, CallSiteLinkage.bootstrapCallSite(bootstrapHandle(), MethodHandles.lookup(), "いがさぐめよんよさとともあのふにち", stringMethodType(), decryptHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(payload);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.rethrow(throwable);
        }
    }

    private static String linkedString17(String payload) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(19);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(19, CallSiteLinkage.bootstrapCallSite(bootstrapHandle(), MethodHandles.lookup(), "いがさぐめよんよさとともあのふにち", stringMethodType(), decryptHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(payload);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.rethrow(throwable);
        }
    }

    private static String linkedString18(String payload) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(20);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(20, CallSiteLinkage.bootstrapCallSite(bootstrapHandle(), MethodHandles.lookup(), "いがさぐめよんよさとともあのふにち", stringMethodType(), decryptHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(payload);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.rethrow(throwable);
        }
    }

    private static String linkedString19(String payload) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(21);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(21, CallSiteLinkage.bootstrapCallSite(bootstrapHandle(), MethodHandles.lookup(), "いがさぐめよんよさとともあのふにち", stringMethodType(), decryptHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(21, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(payload);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.rethrow(throwable);
        }
    }

    private static String linkedString20(String payload) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(22);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(22, CallSiteLinkage.bootstrapCallSite(bootstrapHandle(), MethodHandles.lookup(), "いがさぐめよんよさとともあのふにち", stringMethodType(), decryptHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(22, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(payload);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.rethrow(throwable);
        }
    }

    private static String linkedString21(String payload) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(23);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(23, CallSiteLinkage.bootstrapCallSite(bootstrapHandle(), MethodHandles.lookup(), "いがさぐめよんよさとともあのふにち", stringMethodType(), decryptHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(23, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(payload);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.rethrow(throwable);
        }
    }

    private static String linkedString22(String payload) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(24);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(24, CallSiteLinkage.bootstrapCallSite(bootstrapHandle(), MethodHandles.lookup(), "いがさぐめよんよさとともあのふにち", stringMethodType(), decryptHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(24, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(payload);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.rethrow(throwable);
        }
    }

    private static String linkedString23(String payload) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(25);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(25, CallSiteLinkage.bootstrapCallSite(bootstrapHandle(), MethodHandles.lookup(), "いがさぐめよんよさとともあのふにち", stringMethodType(), decryptHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(25, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(payload);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.rethrow(throwable);
        }
    }

    private static String linkedString24(String payload) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(26);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(26, CallSiteLinkage.bootstrapCallSite(bootstrapHandle(), MethodHandles.lookup(), "いがさぐめよんよさとともあのふにち", stringMethodType(), decryptHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(26, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(payload);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.rethrow(throwable);
        }
    }

    private static String linkedString25(String payload) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(27);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(27, CallSiteLinkage.bootstrapCallSite(bootstrapHandle(), MethodHandles.lookup(), "いがさぐめよんよさとともあのふにち", stringMethodType(), decryptHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(27, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(payload);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.rethrow(throwable);
        }
    }

    private static String linkedString26(String payload) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(28);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(28, CallSiteLinkage.bootstrapCallSite(bootstrapHandle(), MethodHandles.lookup(), "いがさぐめよんよさとともあのふにち", stringMethodType(), decryptHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(28, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(payload);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.rethrow(throwable);
        }
    }

    private static String linkedString27(String payload) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(29);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(29, CallSiteLinkage.bootstrapCallSite(bootstrapHandle(), MethodHandles.lookup(), "いがさぐめよんよさとともあのふにち", stringMethodType(), decryptHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(29, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(payload);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.rethrow(throwable);
        }
    }

    private static String linkedString28(String payload) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(30);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(30, CallSiteLinkage.bootstrapCallSite(bootstrapHandle(), MethodHandles.lookup(), "いがさぐめよんよさとともあのふにち", stringMethodType(), decryptHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(30, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(payload);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.rethrow(throwable);
        }
    }

    private static String linkedString29(String payload) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(31);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(31, CallSiteLinkage.bootstrapCallSite(bootstrapHandle(), MethodHandles.lookup(), "いがさぐめよんよさとともあのふにち", stringMethodType(), decryptHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(31, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(payload);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.rethrow(throwable);
        }
    }

    private static String linkedString30(String payload) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(32);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(32, CallSiteLinkage.bootstrapCallSite(bootstrapHandle(), MethodHandles.lookup(), "いがさぐめよんよさとともあのふにち", stringMethodType(), decryptHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(32, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(payload);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.rethrow(throwable);
        }
    }

    private static String linkedString31(String payload) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(33);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(33, CallSiteLinkage.bootstrapCallSite(bootstrapHandle(), MethodHandles.lookup(), "いがさぐめよんよさとともあのふにち", stringMethodType(), decryptHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(33, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(payload);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.rethrow(throwable);
        }
    }

    private static String linkedString32(String payload) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(34);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(34, CallSiteLinkage.bootstrapCallSite(bootstrapHandle(), MethodHandles.lookup(), "いがさぐめよんよさとともあのふにち", stringMethodType(), decryptHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(34, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(payload);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.rethrow(throwable);
        }
    }

    private static String linkedString33(String payload) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(35);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(35, CallSiteLinkage.bootstrapCallSite(bootstrapHandle(), MethodHandles.lookup(), "いがさぐめよんよさとともあのふにち", stringMethodType(), decryptHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(35, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(payload);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.rethrow(throwable);
        }
    }

    private static String linkedString34(String payload) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(36);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(36, CallSiteLinkage.bootstrapCallSite(bootstrapHandle(), MethodHandles.lookup(), "いがさぐめよんよさとともあのふにち", stringMethodType(), decryptHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(36, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(payload);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.rethrow(throwable);
        }
    }

    private static String linkedString35(String payload) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(37);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(37, CallSiteLinkage.bootstrapCallSite(bootstrapHandle(), MethodHandles.lookup(), "いがさぐめよんよさとともあのふにち", stringMethodType(), decryptHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(37, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(payload);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.rethrow(throwable);
        }
    }

    private static String linkedString36(String payload) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(38);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(38, CallSiteLinkage.bootstrapCallSite(bootstrapHandle(), MethodHandles.lookup(), "いがさぐめよんよさとともあのふにち", stringMethodType(), decryptHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(38, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(payload);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.rethrow(throwable);
        }
    }

    private static String linkedString37(String payload) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(39);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(39, CallSiteLinkage.bootstrapCallSite(bootstrapHandle(), MethodHandles.lookup(), "いがさぐめよんよさとともあのふにち", stringMethodType(), decryptHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(39, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(payload);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.rethrow(throwable);
        }
    }

    private static String linkedString38(String payload) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(40);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(40, CallSiteLinkage.bootstrapCallSite(bootstrapHandle(), MethodHandles.lookup(), "いがさぐめよんよさとともあのふにち", stringMethodType(), decryptHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(40, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(payload);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.rethrow(throwable);
        }
    }

    private static String linkedString39(String payload) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(41);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(41, CallSiteLinkage.bootstrapCallSite(bootstrapHandle(), MethodHandles.lookup(), "いがさぐめよんよさとともあのふにち", stringMethodType(), decryptHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(41, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(payload);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.rethrow(throwable);
        }
    }

    private static String linkedString40(String payload) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(42);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(42, CallSiteLinkage.bootstrapCallSite(bootstrapHandle(), MethodHandles.lookup(), "いがさぐめよんよさとともあのふにち", stringMethodType(), decryptHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(42, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(payload);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.rethrow(throwable);
        }
    }

    private static String linkedString41(String payload) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(43);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(43, CallSiteLinkage.bootstrapCallSite(bootstrapHandle(), MethodHandles.lookup(), "いがさぐめよんよさとともあのふにち", stringMethodType(), decryptHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(43, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(payload);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.rethrow(throwable);
        }
    }

    private static String linkedString42(String payload) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(44);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(44, CallSiteLinkage.bootstrapCallSite(bootstrapHandle(), MethodHandles.lookup(), "いがさぐめよんよさとともあのふにち", stringMethodType(), decryptHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(44, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(payload);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.rethrow(throwable);
        }
    }

    private static String linkedString43(String payload) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(45);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(45, CallSiteLinkage.bootstrapCallSite(bootstrapHandle(), MethodHandles.lookup(), "いがさぐめよんよさとともあのふにち", stringMethodType(), decryptHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(45, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(payload);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.rethrow(throwable);
        }
    }

    private static String linkedString44(String payload) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(46);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(46, CallSiteLinkage.bootstrapCallSite(bootstrapHandle(), MethodHandles.lookup(), "いがさぐめよんよさとともあのふにち", stringMethodType(), decryptHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(46, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(payload);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.rethrow(throwable);
        }
    }

    private static String linkedString45(String payload) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(47);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(47, CallSiteLinkage.bootstrapCallSite(bootstrapHandle(), MethodHandles.lookup(), "いがさぐめよんよさとともあのふにち", stringMethodType(), decryptHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(47, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(payload);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.rethrow(throwable);
        }
    }

    private static String linkedString46(String payload) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(48);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(48, CallSiteLinkage.bootstrapCallSite(bootstrapHandle(), MethodHandles.lookup(), "いがさぐめよんよさとともあのふにち", stringMethodType(), decryptHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(48, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(payload);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.rethrow(throwable);
        }
    }

    private static String linkedString47(String payload) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(49);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(49, CallSiteLinkage.bootstrapCallSite(bootstrapHandle(), MethodHandles.lookup(), "いがさぐめよんよさとともあのふにち", stringMethodType(), decryptHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(49, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(payload);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.rethrow(throwable);
        }
    }

    private static String linkedString48(String payload) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(50);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(50, CallSiteLinkage.bootstrapCallSite(bootstrapHandle(), MethodHandles.lookup(), "いがさぐめよんよさとともあのふにち", stringMethodType(), decryptHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(50, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(payload);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.rethrow(throwable);
        }
    }

    private static String linkedString49(String payload) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(51);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(51, CallSiteLinkage.bootstrapCallSite(bootstrapHandle(), MethodHandles.lookup(), "いがさぐめよんよさとともあのふにち", stringMethodType(), decryptHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(51, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(payload);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.rethrow(throwable);
        }
    }

    private static String linkedString50(String payload) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(52);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(52, CallSiteLinkage.bootstrapCallSite(bootstrapHandle(), MethodHandles.lookup(), "いがさぐめよんよさとともあのふにち", stringMethodType(), decryptHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(52, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(payload);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.rethrow(throwable);
        }
    }

    private static String linkedString51(String payload) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(53);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(53, CallSiteLinkage.bootstrapCallSite(bootstrapHandle(), MethodHandles.lookup(), "いがさぐめよんよさとともあのふにち", stringMethodType(), decryptHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(53, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(payload);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.rethrow(throwable);
        }
    }

    private static String linkedString52(String payload) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(54);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(54, CallSiteLinkage.bootstrapCallSite(bootstrapHandle(), MethodHandles.lookup(), "いがさぐめよんよさとともあのふにち", stringMethodType(), decryptHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(54, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(payload);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.rethrow(throwable);
        }
    }

    private static String linkedString53(String payload) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(55);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(55, CallSiteLinkage.bootstrapCallSite(bootstrapHandle(), MethodHandles.lookup(), "いがさぐめよんよさとともあのふにち", stringMethodType(), decryptHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(55, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(payload);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.rethrow(throwable);
        }
    }

    private static String linkedString54(String payload) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(56);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(56, CallSiteLinkage.bootstrapCallSite(bootstrapHandle(), MethodHandles.lookup(), "いがさぐめよんよさとともあのふにち", stringMethodType(), decryptHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(56, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(payload);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.rethrow(throwable);
        }
    }

    private static String linkedString55(String payload) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(57);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(57, CallSiteLinkage.bootstrapCallSite(bootstrapHandle(), MethodHandles.lookup(), "いがさぐめよんよさとともあのふにち", stringMethodType(), decryptHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(57, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(payload);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.rethrow(throwable);
        }
    }

    private static String linkedString56(String payload) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(58);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(58, CallSiteLinkage.bootstrapCallSite(bootstrapHandle(), MethodHandles.lookup(), "いがさぐめよんよさとともあのふにち", stringMethodType(), decryptHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(58, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(payload);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.rethrow(throwable);
        }
    }

    private static String linkedString57(String payload) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(59);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(59, CallSiteLinkage.bootstrapCallSite(bootstrapHandle(), MethodHandles.lookup(), "いがさぐめよんよさとともあのふにち", stringMethodType(), decryptHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(59, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(payload);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.rethrow(throwable);
        }
    }

    private static String linkedString58(String payload) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(60);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(60, CallSiteLinkage.bootstrapCallSite(bootstrapHandle(), MethodHandles.lookup(), "いがさぐめよんよさとともあのふにち", stringMethodType(), decryptHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(60, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(payload);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.rethrow(throwable);
        }
    }

    private static String linkedString59(String payload) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(61);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(61, CallSiteLinkage.bootstrapCallSite(bootstrapHandle(), MethodHandles.lookup(), "いがさぐめよんよさとともあのふにち", stringMethodType(), decryptHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(61, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(payload);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.rethrow(throwable);
        }
    }

    private static String linkedString60(String payload) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(62);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(62, CallSiteLinkage.bootstrapCallSite(bootstrapHandle(), MethodHandles.lookup(), "いがさぐめよんよさとともあのふにち", stringMethodType(), decryptHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(62, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(payload);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.rethrow(throwable);
        }
    }

    private static String linkedString61(String payload) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(63);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(63, CallSiteLinkage.bootstrapCallSite(bootstrapHandle(), MethodHandles.lookup(), "いがさぐめよんよさとともあのふにち", stringMethodType(), decryptHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(63, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(payload);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.rethrow(throwable);
        }
    }

    private static String linkedString62(String payload) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(64);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(64, CallSiteLinkage.bootstrapCallSite(bootstrapHandle(), MethodHandles.lookup(), "いがさぐめよんよさとともあのふにち", stringMethodType(), decryptHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(64, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(payload);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.rethrow(throwable);
        }
    }

    private static String linkedString63(String payload) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(65);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(65, CallSiteLinkage.bootstrapCallSite(bootstrapHandle(), MethodHandles.lookup(), "いがさぐめよんよさとともあのふにち", stringMethodType(), decryptHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(65, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(payload);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.rethrow(throwable);
        }
    }

    private static String linkedString64(String payload) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(66);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(66, CallSiteLinkage.bootstrapCallSite(bootstrapHandle(), MethodHandles.lookup(), "いがさぐめよんよさとともあのふにち", stringMethodType(), decryptHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(66, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(payload);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.rethrow(throwable);
        }
    }

    private static String linkedString65(String payload) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(67);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(67, CallSiteLinkage.bootstrapCallSite(bootstrapHandle(), MethodHandles.lookup(), "いがさぐめよんよさとともあのふにち", stringMethodType(), decryptHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(67, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(payload);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.rethrow(throwable);
        }
    }

    private static String linkedString66(String payload) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(68);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(68, CallSiteLinkage.bootstrapCallSite(bootstrapHandle(), MethodHandles.lookup(), "いがさぐめよんよさとともあのふにち", stringMethodType(), decryptHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(68, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(payload);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.rethrow(throwable);
        }
    }

    private static String linkedString67(String payload) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(69);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(69, CallSiteLinkage.bootstrapCallSite(bootstrapHandle(), MethodHandles.lookup(), "いがさぐめよんよさとともあのふにち", stringMethodType(), decryptHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(69, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(payload);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.rethrow(throwable);
        }
    }

    private static String linkedString68(String payload) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(70);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(70, CallSiteLinkage.bootstrapCallSite(bootstrapHandle(), MethodHandles.lookup(), "いがさぐめよんよさとともあのふにち", stringMethodType(), decryptHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(70, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(payload);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.rethrow(throwable);
        }
    }

    private static String linkedString69(String payload) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(71);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(71, CallSiteLinkage.bootstrapCallSite(bootstrapHandle(), MethodHandles.lookup(), "いがさぐめよんよさとともあのふにち", stringMethodType(), decryptHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(71, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(payload);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.rethrow(throwable);
        }
    }

    private static String linkedString70(String payload) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(72);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(72, CallSiteLinkage.bootstrapCallSite(bootstrapHandle(), MethodHandles.lookup(), "いがさぐめよんよさとともあのふにち", stringMethodType(), decryptHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(72, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(payload);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.rethrow(throwable);
        }
    }

    private static String linkedString71(String payload) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(73);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(73, CallSiteLinkage.bootstrapCallSite(bootstrapHandle(), MethodHandles.lookup(), "いがさぐめよんよさとともあのふにち", stringMethodType(), decryptHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(73, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(payload);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.rethrow(throwable);
        }
    }

    private static String linkedString72(String payload) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(74);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(74, CallSiteLinkage.bootstrapCallSite(bootstrapHandle(), MethodHandles.lookup(), "いがさぐめよんよさとともあのふにち", stringMethodType(), decryptHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(74, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(payload);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.rethrow(throwable);
        }
    }

    private static String linkedString73(String payload) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(75);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(75, CallSiteLinkage.bootstrapCallSite(bootstrapHandle(), MethodHandles.lookup(), "いがさぐめよんよさとともあのふにち", stringMethodType(), decryptHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(75, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(payload);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.rethrow(throwable);
        }
    }

    private static String linkedString74(String payload) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(76);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(76, CallSiteLinkage.bootstrapCallSite(bootstrapHandle(), MethodHandles.lookup(), "いがさぐめよんよさとともあのふにち", stringMethodType(), decryptHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(76, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(payload);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.rethrow(throwable);
        }
    }

    private static String linkedString75(String payload) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(77);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(77, CallSiteLinkage.bootstrapCallSite(bootstrapHandle(), MethodHandles.lookup(), "いがさぐめよんよさとともあのふにち", stringMethodType(), decryptHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(77, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(payload);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.rethrow(throwable);
        }
    }

    private static String linkedString76(String payload) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(78);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(78, CallSiteLinkage.bootstrapCallSite(bootstrapHandle(), MethodHandles.lookup(), "いがさぐめよんよさとともあのふにち", stringMethodType(), decryptHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(78, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(payload);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.rethrow(throwable);
        }
    }

    private static String linkedString77(String payload) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(79);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(79, CallSiteLinkage.bootstrapCallSite(bootstrapHandle(), MethodHandles.lookup(), "いがさぐめよんよさとともあのふにち", stringMethodType(), decryptHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(79, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(payload);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.rethrow(throwable);
        }
    }

    private static String linkedString78(String payload) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(80);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(80, CallSiteLinkage.bootstrapCallSite(bootstrapHandle(), MethodHandles.lookup(), "いがさぐめよんよさとともあのふにち", stringMethodType(), decryptHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(80, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(payload);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.rethrow(throwable);
        }
    }

    private static String linkedString79(String payload) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(81);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(81, CallSiteLinkage.bootstrapCallSite(bootstrapHandle(), MethodHandles.lookup(), "いがさぐめよんよさとともあのふにち", stringMethodType(), decryptHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(81, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(payload);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.rethrow(throwable);
        }
    }

    private static String linkedString80(String payload) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(82);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(82, CallSiteLinkage.bootstrapCallSite(bootstrapHandle(), MethodHandles.lookup(), "いがさぐめよんよさとともあのふにち", stringMethodType(), decryptHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(82, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(payload);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.rethrow(throwable);
        }
    }

    private static String linkedString81(String payload) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(83);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(83, CallSiteLinkage.bootstrapCallSite(bootstrapHandle(), MethodHandles.lookup(), "いがさぐめよんよさとともあのふにち", stringMethodType(), decryptHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(83, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(payload);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.rethrow(throwable);
        }
    }

    private static String linkedString82(String payload) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(84);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(84, CallSiteLinkage.bootstrapCallSite(bootstrapHandle(), MethodHandles.lookup(), "いがさぐめよんよさとともあのふにち", stringMethodType(), decryptHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(84, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(payload);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.rethrow(throwable);
        }
    }

    private static String linkedString83(String payload) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(85);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(85, CallSiteLinkage.bootstrapCallSite(bootstrapHandle(), MethodHandles.lookup(), "いがさぐめよんよさとともあのふにち", stringMethodType(), decryptHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(85, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(payload);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.rethrow(throwable);
        }
    }

    private static String linkedString84(String payload) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(86);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(86, CallSiteLinkage.bootstrapCallSite(bootstrapHandle(), MethodHandles.lookup(), "いがさぐめよんよさとともあのふにち", stringMethodType(), decryptHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(86, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(payload);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.rethrow(throwable);
        }
    }

    private static String linkedString85(String payload) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(87);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(87, CallSiteLinkage.bootstrapCallSite(bootstrapHandle(), MethodHandles.lookup(), "いがさぐめよんよさとともあのふにち", stringMethodType(), decryptHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(87, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(payload);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.rethrow(throwable);
        }
    }

    private static String linkedString86(String payload) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(88);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(88, CallSiteLinkage.bootstrapCallSite(bootstrapHandle(), MethodHandles.lookup(), "いがさぐめよんよさとともあのふにち", stringMethodType(), decryptHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(88, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(payload);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.rethrow(throwable);
        }
    }

    private static String linkedString87(String payload) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(89);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(89, CallSiteLinkage.bootstrapCallSite(bootstrapHandle(), MethodHandles.lookup(), "いがさぐめよんよさとともあのふにち", stringMethodType(), decryptHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(89, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(payload);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.rethrow(throwable);
        }
    }

    private static String linkedString88(String payload) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(90);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(90, CallSiteLinkage.bootstrapCallSite(bootstrapHandle(), MethodHandles.lookup(), "いがさぐめよんよさとともあのふにち", stringMethodType(), decryptHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(90, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(payload);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.rethrow(throwable);
        }
    }

    private static String linkedString89(String payload) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(91);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(91, CallSiteLinkage.bootstrapCallSite(bootstrapHandle(), MethodHandles.lookup(), "いがさぐめよんよさとともあのふにち", stringMethodType(), decryptHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(91, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(payload);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.rethrow(throwable);
        }
    }

    private static String linkedString90(String payload) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(92);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(92, CallSiteLinkage.bootstrapCallSite(bootstrapHandle(), MethodHandles.lookup(), "いがさぐめよんよさとともあのふにち", stringMethodType(), decryptHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(92, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(payload);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.rethrow(throwable);
        }
    }

    private static String linkedString91(String payload) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(93);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(93, CallSiteLinkage.bootstrapCallSite(bootstrapHandle(), MethodHandles.lookup(), "いがさぐめよんよさとともあのふにち", stringMethodType(), decryptHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(93, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(payload);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.rethrow(throwable);
        }
    }

    private static String linkedString92(String payload) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(94);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(94, CallSiteLinkage.bootstrapCallSite(bootstrapHandle(), MethodHandles.lookup(), "いがさぐめよんよさとともあのふにち", stringMethodType(), decryptHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(94, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(payload);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.rethrow(throwable);
        }
    }

    private static String linkedString93(String payload) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(95);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(95, CallSiteLinkage.bootstrapCallSite(bootstrapHandle(), MethodHandles.lookup(), "いがさぐめよんよさとともあのふにち", stringMethodType(), decryptHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(95, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(payload);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.rethrow(throwable);
        }
    }

    private static String linkedString94(String payload) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(96);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(96, CallSiteLinkage.bootstrapCallSite(bootstrapHandle(), MethodHandles.lookup(), "いがさぐめよんよさとともあのふにち", stringMethodType(), decryptHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(96, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(payload);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.rethrow(throwable);
        }
    }

    private static String linkedString95(String payload) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(97);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(97, CallSiteLinkage.bootstrapCallSite(bootstrapHandle(), MethodHandles.lookup(), "いがさぐめよんよさとともあのふにち", stringMethodType(), decryptHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(97, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(payload);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.rethrow(throwable);
        }
    }

    private static String linkedString96(String payload) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(98);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(98, CallSiteLinkage.bootstrapCallSite(bootstrapHandle(), MethodHandles.lookup(), "いがさぐめよんよさとともあのふにち", stringMethodType(), decryptHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(98, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(payload);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.rethrow(throwable);
        }
    }

    private static String linkedString97(String payload) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(99);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(99, CallSiteLinkage.bootstrapCallSite(bootstrapHandle(), MethodHandles.lookup(), "いがさぐめよんよさとともあのふにち", stringMethodType(), decryptHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(99, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(payload);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.rethrow(throwable);
        }
    }

    private static String linkedString98(String payload) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(100);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(100, CallSiteLinkage.bootstrapCallSite(bootstrapHandle(), MethodHandles.lookup(), "いがさぐめよんよさとともあのふにち", stringMethodType(), decryptHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(100, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(payload);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.rethrow(throwable);
        }
    }

    private static String linkedString99(String payload) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(101);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(101, CallSiteLinkage.bootstrapCallSite(bootstrapHandle(), MethodHandles.lookup(), "いがさぐめよんよさとともあのふにち", stringMethodType(), decryptHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(101, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(payload);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.rethrow(throwable);
        }
    }

    private static String linkedString100(String payload) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(102);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(102, CallSiteLinkage.bootstrapCallSite(bootstrapHandle(), MethodHandles.lookup(), "いがさぐめよんよさとともあのふにち", stringMethodType(), decryptHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(102, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(payload);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.rethrow(throwable);
        }
    }

    private static String linkedString101(String payload) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(103);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(103, CallSiteLinkage.bootstrapCallSite(bootstrapHandle(), MethodHandles.lookup(), "いがさぐめよんよさとともあのふにち", stringMethodType(), decryptHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(103, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(payload);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.rethrow(throwable);
        }
    }

    private static String linkedString102(String payload) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(104);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(104, CallSiteLinkage.bootstrapCallSite(bootstrapHandle(), MethodHandles.lookup(), "いがさぐめよんよさとともあのふにち", stringMethodType(), decryptHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(104, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(payload);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.rethrow(throwable);
        }
    }

    private static String linkedString103(String payload) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(105);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(105, CallSiteLinkage.bootstrapCallSite(bootstrapHandle(), MethodHandles.lookup(), "いがさぐめよんよさとともあのふにち", stringMethodType(), decryptHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(105, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(payload);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.rethrow(throwable);
        }
    }

    private static String linkedString104(String payload) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(106);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(106, CallSiteLinkage.bootstrapCallSite(bootstrapHandle(), MethodHandles.lookup(), "いがさぐめよんよさとともあのふにち", stringMethodType(), decryptHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(106, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(payload);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.rethrow(throwable);
        }
    }

    private static String linkedString105(String payload) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(107);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(107, CallSiteLinkage.bootstrapCallSite(bootstrapHandle(), MethodHandles.lookup(), "いがさぐめよんよさとともあのふにち", stringMethodType(), decryptHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(107, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(payload);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.rethrow(throwable);
        }
    }

    private static String linkedString106(String payload) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(108);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(108, CallSiteLinkage.bootstrapCallSite(bootstrapHandle(), MethodHandles.lookup(), "いがさぐめよんよさとともあのふにち", stringMethodType(), decryptHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(108, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(payload);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.rethrow(throwable);
        }
    }

    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(109);

        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object bootstrapCallSite(MethodHandle bootstrap, Object... args) {
            try {
                Object made = bootstrap.invokeWithArguments(args);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object bootstrapConstant(MethodHandle bootstrap, Object... args) {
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

        static LinkageError toLinkageError(ReflectiveOperationException failure) {
            if (failure.getCause() instanceof LinkageError) {
                return (LinkageError) failure.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(failure.getMessage());
            if (failure instanceof IllegalAccessException) {
                error = new IllegalAccessError(failure.getMessage());
            }
            if (failure instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(failure.getMessage());
            }
            if (failure instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(failure.getMessage());
            }
            error.initCause(failure.getCause() == null ? failure : failure.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
