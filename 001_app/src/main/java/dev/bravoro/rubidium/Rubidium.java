/*
 * Client initializer that builds GUI settings, the module list, config profiles and saved accounts
 * at start-up, and registers end-of-tick handlers for lyrics and music volume. Creating the
 * renderer needs GL, so it waits until a thread with GL capabilities asks for it. The static flags
 * guard each stage, letting onRender finish any missing setup once onInitializeClient has set get
 * and modInitialized. The renderer objects are static and shared, and the getters return null when
 * there is no GL context or creation failed. Each HUD pass snapshots GL state, submits a session
 * sized to the window, and always restores that state.
 */
package dev.bravoro.rubidium;

import dev.bravoro.rubidium.account.AccountManager;

import java.io.File;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.class_310;
import net.minecraft.class_3419;

import org.lwjgl.opengl.GL;

import app.render.StringTable;
import app.render.ClientContext;
import app.render.RenderHelper;
import app.render.ClientSession;
import app.render.MouseSliderTracker;
import app.render.GuiSettings;
import app.render.ChatScreen;
import app.render.ConfigManager;
import app.render.RenderJob;
import app.render.CursorTracker;
import app.render.FontRegistry;
import app.ModuleUtil;
import app.render.LyricsRepository;
import app.FontAtlas;
import app.render.GlStateUtil;
import app.render.PlayerManager;
import app.render.RenderTaskRunner;
import app.render.EventManager;
import app.render.AppHost;
import app.render.AssetPreloader;
import app.render.ModuleList;
import app.render.FontContext;
import app.render.FrameTimer;

@Environment(EnvType.CLIENT)
public class Rubidium implements ClientModInitializer {
    /** Mod identity constants. */
    public static final String MOD_ID = "rubidium";
    public static final String MOD_NAME = "Rubidium";
    public static final String VERSION = "4.1.0";
    /** Root directory name. */
    public static final String ROOT_DIR_NAME = "RubidiumV4";

    /**
     * Set at the very start of onInitializeClient; onRender calls instance setup through it and
     * does nothing while it is null.
     */
    public static Rubidium get;

    /**
     * Volatile because render-thread callers read these flags without a lock; rendererInitialized
     * is rechecked inside the synchronized initRenderer.
     */
    private static volatile boolean rendererInitialized = false;
    private static volatile boolean rendererUnavailable = false;
    private static volatile boolean guiStackInitialized = false;
    private static volatile boolean modInitialized = false;
    private static volatile boolean lyricsShutdownHookRegistered = false;

    /** Single data root: ~/RubidiumV4. */
    public final File preRoot = new File(
            System.getProperty("user.home", "."), ROOT_DIR_NAME);
    /**
     * Refers to the same File object as preRoot, not to a copy.
     */
    public final File root = preRoot;

    public ModuleList manager;
    public GuiSettings guiManager;
    public ConfigManager configManager;
    public ChatScreen guiClient;

    private static FontContext backend;
    private static RenderHelper renderer;
    private static FontAtlas uiFont;

    /**
     * Returns null on a thread without GL capabilities, and also when renderer creation was
     * attempted and failed.
     */
    public static FontContext getBackend() {
        if (!isGlContextReady()) return null;
        ensureRendererInitialized();
        return backend;
    }

    public static RenderHelper getRenderer() {
        if (!isGlContextReady()) return null;
        ensureRendererInitialized();
        return renderer;
    }

    /** Whether client initialization has finished. */
    public static boolean isModInitialized() { return modInitialized; }

    /** Whether GL capabilities are available on the current thread. */
    public static boolean isGlContextReady() {
        // GL.getCapabilities throws when the current thread has no capabilities, so any Throwable
        // counts as not ready.
        try {
            return org.lwjgl.opengl.GL.getCapabilities() != null;
        } catch (Throwable t) {
            return false;
        }
    }

    @Override
    public void onInitializeClient() {
        get = this;

        try {
            new AppHost().init();
        } catch (Exception e) {
            StringTable.getLogger().error(StringTable.getHeaderText(), e);
        }

        // modInitialized is set only after every step below has run, so onRender ignores frames
        // until client setup is complete.
        initGuiStackWithoutRenderer();

        CursorTracker.registerCursorTracker();

        disableMusicByDefault();

        initLyrics();

        modInitialized = true;
    }

    /** Lyrics system init. */
    private void initLyrics() {
        try {
            PlayerManager.getInstance().init();
        } catch (Throwable t) {
            StringTable.getLogger().warn("[Lyrics] media init skipped: " + t);
        }
        // Ticks call findNextTrack before reading the pending track, and only a track with a title
        // is forwarded. Failures are swallowed so the tick loop keeps running.
        registerLyricsShutdownHook();
        // Each tick, forward the pending track to LyricsRepository when it has a title
        net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents.END_CLIENT_TICK.register(client -> {
            try {
                var pm = PlayerManager.getInstance();
                pm.findNextTrack();
                var state = pm.getPendingTrack();
                if (state != null && state.hasTitle()) {
                    LyricsRepository.getInstance().updateTrack(state);
                }
            } catch (Throwable ignored) {}
        });
    }

    private static void registerLyricsShutdownHook() {
        // The flag stops a second hook from being added if this is called again; the check and set
        // are not atomic.
        if (lyricsShutdownHookRegistered) return;
        lyricsShutdownHookRegistered = true;
        try {
            Runtime.getRuntime().addShutdownHook(new Thread(() -> {
                try {
                    PlayerManager.getInstance().shutdown();
                } catch (Throwable ignored) {}
            }, "Rubidium-Lyrics-Shutdown"));
        } catch (Throwable t) {
            StringTable.getLogger();
            String s = "[Lyrics] shutdown hook not registered: " + t;
        }
    }

    /** Forces the music volume to zero every tick. */
    private void disableMusicByDefault() {
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            // Skips the tick while the client or either of the two members used below is still
            // null.
            if (client == null || client.field_1690 == null || client.method_1483() == null) return;
            class_3419 cat = class_3419.field_15253;
            // Writes only when the level is above zero, so once it is zero no call is made; a
            // value raised later is reset at the next tick end.
            if (client.field_1690.method_71978(cat) > 0f) {
                client.method_1483().method_76570(cat, 0f);
            }
        });
    }

    /** GUI managers — no renderer dependency */
    private void initGuiStackWithoutRenderer() {
        // Guarded so repeat calls, for example from onRender, do not rebuild the managers; both
        // theme slots take the same theme.
        if (!guiStackInitialized) {
            guiManager = new GuiSettings();
            guiManager.init();

            ClientContext.theme = guiManager.getTheme();
            ClientContext.secondaryTheme = guiManager.getTheme();
            ClientContext.renderMode = guiManager.getRenderMode();

            manager = ModuleUtil.createModuleList();

            configManager = new ConfigManager();
            // A profile refresh failure is caught so the config screen and asset preload still
            // run.
            try { configManager.refreshProfiles(); }
            catch (Throwable t) {
                StringTable.getLogger().error(StringTable.getConfigFailureText() + " " + t.getMessage());
            }

            guiClient = new ChatScreen();

            try { AssetPreloader.preload(); }
            catch (Throwable t) { StringTable.getLogger(); }

            // Set only after the whole block finishes; an exception earlier leaves it false, so a
            // later call retries the full block.
            guiStackInitialized = true;
        }
        // Load saved accounts regardless of whether the stack was just initialized.
        AccountManager.getInstance().load();
    }

    /**
     * The unsynchronized check is a cheap fast path; initRenderer repeats both checks under its
     * lock.
     */
    public static void ensureRendererInitialized() {
        if (!rendererInitialized && isGlContextReady()) {
            initRenderer();
        }
    }

    /**
     * Synchronized so concurrent callers create at most one backend; the repeated checks drop the
     * losers of the race.
     */
    private static synchronized void initRenderer() {
        if (rendererInitialized) return;
        if (!isGlContextReady()) return;

        try {
            backend = new FontContext();
            final FontContext finalBackend = backend;

            renderer = new RenderHelper(backend);
            // Must run before primaryFont is read, because uiFont takes whatever applyFonts left
            // there.
            FontRegistry.applyFonts(backend, renderer);
            uiFont = FontRegistry.primaryFont;

            // The hook keeps the backend in a final local so it can close it when the JVM exits.
            Runtime.getRuntime().addShutdownHook(new Thread(() -> {
                if (finalBackend != null) finalBackend.close();
            }));

            // Set only after every step succeeds. On failure the catch clears the fields and the
            // flag stays false, so the next call tries again.
            rendererInitialized = true;
        } catch (Throwable t) {
            StringTable.getLogger().error(StringTable.getHintText() + " " + t);
            // Closes a backend that was created before the failure.
            if (backend != null) {
                try { backend.close(); } catch (Throwable ignore) {}
            }
            backend = null;
            renderer = null;
            uiFont = null;
        }
    }

    public static void onRender() {
        // Frames before client init finishes, or on a thread without GL, return before any state
        // is touched.
        if (!modInitialized) return;
        if (get == null || !isGlContextReady()) return;

        if (!guiStackInitialized) {
            get.initGuiStackWithoutRenderer();
        }

        ensureRendererInitialized();

        // Drawing is skipped when renderer creation failed or no primary font was registered.
        if (renderer == null || uiFont == null) return;

        // Capture / restore GL state around the HUD pass.
        GlStateUtil.GlStateSnapshot snapshot = GlStateUtil.captureState();
        try {
            class_310 client = class_310.method_1551();
            if (client == null || client.method_22683() == null) return;

            int windowWidth = client.method_22683().method_4489();
            int windowHeight = client.method_22683().method_4506();
            // A window of zero size, such as 0 by 0 while minimized, skips the frame before the
            // timer ticks.
            if (windowWidth <= 0 || windowHeight <= 0) return;

            // Advance the frame timer once per render.
            FrameTimer.getInstance().tick();

            MouseSliderTracker sliderTracker = MouseSliderTracker.getInstance();
            // Tracking starts before the viewport is set, and the outer finally stops it even if
            // the frame throws.
            sliderTracker.startTracking(client, renderer, windowWidth, windowHeight);
            try {
                renderer.setViewport(windowWidth, windowHeight);
                try {
                    RenderTaskRunner.submit(new ClientSession(
                            client, renderer, uiFont, windowWidth, windowHeight));
                    if (client.method_22683() != null) {
                        // Posted only if the window is still present after the session submit.
                        EventManager.post(new RenderJob(null, 1.0F));
                    }
                } finally {
                    // endFrame always pairs with setViewport, whether or not the submit or the
                    // post throws.
                    renderer.endFrame();
                }
            } finally {
                sliderTracker.stopTracking();
            }
        } catch (Throwable t) {
            StringTable.getLogger().error(StringTable.getPromptText() + " " + t);
            return;
        } finally {
            GlStateUtil.restoreState(snapshot);
        }
    }
}
