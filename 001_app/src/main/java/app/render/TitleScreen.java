/*
 * Draws a client main menu: each frame advances an animated background, fades in a title, a
 * vertical stack of animated buttons, a button under a player model and a footer of link pills,
 * then flushes the batched drawing and positions the player model, which the base class draws as a
 * child widget. Layout and click handling share scaled GUI units; the footer render records link
 * hitboxes that the click handler then tests before the menu and character buttons. Button labels
 * and other texts come from linkedString methods, each linking a call site once through a
 * bootstrap handle and storing it in a shared atomic cell array. Player skins are cached per uuid
 * in a static map, seeded with a default and replaced when an asynchronous fetch completes.
 */
package app.render;

import dev.bravoro.rubidium.Rubidium;

import java.io.PrintStream;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.net.URI;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1068;
import net.minecraft.class_11909;
import net.minecraft.class_156;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_429;
import net.minecraft.class_437;
import net.minecraft.class_500;
import net.minecraft.class_526;
import net.minecraft.class_8685;
import net.minecraft.class_8765;

import rubidium.mixin.RotationAccessor;

import unnamed.BootstrapHost;
import unnamed.StringDecoder;

// Main menu drawn over an animated background; the menu content fades in.
@Environment(EnvType.CLIENT)
public class TitleScreen extends class_437 {

    /**
     * Client instance captured when the screen is constructed; method_25394 looks it up again into
     * a local of the same name, so only the button actions and the credits click read this field.
     */
    public class_310 mc = class_310.method_1551();
    /**
     * Ticked with the frame delta before it renders, so its motion is time-based rather than
     * frame-based.
     */
    private final ParticleBackground background = new ParticleBackground();

    // Singleplayer, multiplayer, Rubidium, options and quit, stacked vertically.
    private final AnimatedButton[] buttons = new AnimatedButton[] {
        new AnimatedButton(linkedString0(""), linkedString1(""),
            () -> this.mc.method_1507(new class_526(this))),
        new AnimatedButton(linkedString2(""), linkedString3(""),
            () -> this.mc.method_1507(new class_500(this))),
        new AnimatedButton(linkedString4(""), linkedString5(""), () -> this.openRubidiumSettings()),
        new AnimatedButton(linkedString6(""), linkedString7(""),
            () -> this.mc.method_1507(new class_429(this, this.mc.field_1690))),
        new AnimatedButton(linkedString8(""), linkedString9(""), () -> this.mc.method_1592(), true),
    };

    /**
     * Replaced with the current context at the start of every rendered frame.
     */
    private class_332 drawContext;

    // Account button below the paperdoll; its screen class is resolved reflectively.
    private final AnimatedButton[] characterButtons = new AnimatedButton[] {
        new AnimatedButton(linkedString10(""), linkedString11(""),
            () -> this.openAccountManager(), false, -1f) };

    // Frame timing, fade-in and resize state.
    private long lastFrameMs = System.currentTimeMillis();
    /**
     * Makes the linkedString13 call in method_25394 run on the first rendered frame of this
     * instance only.
     */
    private boolean renderLogged = false;
    /**
     * Fade-in factor for the menu content, raised by dt / 400 each frame and capped at 1.
     */
    private float openAlpha = 0.0f;
    /**
     * Start at -1 so the first frame always counts as a resize and clears any button press state.
     */
    private int lastWidth = -1;
    private int lastHeight = -1;
    /**
     * While negative, method_25402 skips the intro check and handles clicks normally.
     */
    private long introStartMs = -1L;

    public TitleScreen() {
        // The screen title is an empty literal text; the visible title is drawn by renderContent.
        super(class_2561.method_43470(""));
    }

    /**
     * Clears every child widget, forgets the paperdoll and sets paperdollUnit to -1, so the next
     * renderPaperdoll call rebuilds and re-adds the widget.
     */
    @Override
    public void method_25393() {
        // Drop all children, the paperdoll included; it is rebuilt on the next frame.
        method_37067();
        this.paperdoll = null;
        this.paperdollUnit = -1f;
        // Stays off until renderPaperdoll runs again and sets it back to true along with new yaw
        // and pitch.
        AnimationState.enabled = false;
    }

    /**
     * Loads a class whose name comes from cell 14, requires a public constructor taking a
     * class_437 and passes this screen as that argument. Any failure, from a missing class, a
     * missing constructor or an exception inside it, is caught and the current screen stays open.
     */
    private void openAccountManager() {
        try {
            var cls = Class.forName(linkedString12(""));
            var cons = cls.getConstructor(class_437.class);
            Object screen = cons.newInstance(TitleScreen.this);
            this.mc.method_1507((class_437) screen);
        } catch (Throwable t) {
            PrintStream err = System.err;
            String message = "" + t;
        }
    }

    /**
     * Does nothing while Rubidium.get is null; when guiClient is null the return screen is not set
     * but ScreenOpener.restoreGuiScreen still runs.
     */
    private void openRubidiumSettings() {
        if (Rubidium.get != null) {
            if (Rubidium.get.guiClient != null) Rubidium.get.guiClient.setReturnScreen(TitleScreen.this);
            ScreenOpener.restoreGuiScreen(this.mc);
        }
    }

    /**
     * Per-frame entry point: everything between beginFrame and flushAll is batched and any
     * throwable there is swallowed, so a failing frame still flushes; the paperdoll step runs
     * after the flush and outside that catch.
     */
    @Override
    public void method_25394(class_332 drawContext, int mouseX, int mouseY, float partialTicks) {
        class_310 mc = class_310.method_1551();
        // Returning here skips the lastFrameMs update, so the next drawn frame's dt includes the
        // skipped time.
        if (mc == null || mc.method_22683() == null) return;
        if (!this.renderLogged) { this.renderLogged = true; PrintStream out = System.out; linkedString13(""); }

        // Layout and hit-testing run in scaled GUI units, so click coordinates
        // match what is drawn regardless of the GUI scale.
        final float screenScale = RenderSystem2.scaledWindowWidth();
        final float screenScaleH = RenderSystem2.scaledWindowHeight();
        // A zero scaled size skips the whole frame, paperdoll included, because this return comes
        // before the try block.
        if (screenScale <= 0 || screenScaleH <= 0) return;

        // Pixel sizes are used only to detect a resize; all layout below uses the scaled sizes.
        int winW = mc.method_22683().method_4489();
        int winH = mc.method_22683().method_4506();
        float uiMouseX = RenderSystem2.unscale(mouseX);
        float uiMouseY = RenderSystem2.unscale(mouseY);
        // Only the menu buttons have their press state reset on resize; characterButtons keep
        // theirs.
        if (winW != this.lastWidth || winH != this.lastHeight) {
            this.lastWidth = winW; this.lastHeight = winH;
            for (AnimatedButton b : this.buttons) b.resetPress();
        }

        this.drawContext = drawContext;
        // Must stay paired with flushAll in the finally below, which runs even when a step in
        // between throws.
        RenderSystem2.beginFrame(drawContext);
        try {
        ScissorAlphaHelper sr = new ScissorAlphaHelper(drawContext);

        // Frame delta in milliseconds, shared by all time-based animations.
        long nowMs = System.currentTimeMillis();
        // On the first frame dt is measured from construction, since lastFrameMs is set in the
        // field initializer.
        long dt = nowMs - this.lastFrameMs;
        this.lastFrameMs = nowMs;
        // Example: dt = 16 adds 0.04 per frame, so after about 400 ms of total delta openAlpha
        // reaches 1 and stays there.
        this.openAlpha = Math.min(1f, this.openAlpha + dt / 400f);

        // The background tick receives truncated integer sizes while render receives the float
        // sizes.
        this.background.tick((int) screenScale, (int) screenScaleH, dt);
        // Called before any drawing in the frame, ahead of the icon lookups made by drawLinkPill.
        MainMenuIcons.prepare();
        this.background.render(sr, screenScale, screenScaleH);
        this.background.renderParticles(sr);

        // Title, buttons and footer fade in together with openAlpha; the
        // paperdoll is drawn later, outside this alpha range.
        sr.pushAlpha(this.openAlpha);
        try {
            this.renderContent(sr, mc, screenScale, screenScaleH, uiMouseX, uiMouseY, dt);
            this.renderCharacterButtons(sr, mc, screenScale, screenScaleH, uiMouseX, uiMouseY, dt);
            this.renderFooter(sr, mc, screenScale, screenScaleH, uiMouseX, uiMouseY);
        } finally {
            // Popping in finally keeps the alpha stack balanced if one of the three render steps
            // throws.
            sr.popAlpha();
        }
        } catch (Throwable t) { PrintStream err = System.err; String message = "" + t; }
        finally {
            // Runs even after a swallowed throwable, so a partly built frame is still submitted
            // and the next beginFrame starts clean.
            RenderSystem2.flushAll();
        }
        // The paperdoll is drawn after the batched frame has been flushed.
        renderPaperdoll(mc, drawContext, mouseX, mouseY);
    }

    private void renderCharacterButtons(ScissorAlphaHelper shapeRenderer, class_310 client,
                                        float screenWidth, float screenHeight,
                                        float mouseX, float mouseY, long deltaMs) {
        if (client.method_22683() == null) return;
        client.method_22683().method_4486(); client.method_22683().method_4502();
        // Centered under the paperdoll box (see renderPaperdoll), same right margin.
        final float pdX = screenWidth - TitleScreen.PAPERDOLL_W - TitleScreen.PAPERDOLL_MARGIN;
        final float pdY = (float) ((screenHeight - TitleScreen.PAPERDOLL_H) * 0.5);
        final float pdW = TitleScreen.PAPERDOLL_W;
        final float pdH = TitleScreen.PAPERDOLL_H;
        final float h = 22f;
        final float w = Math.min(110f, pdW);
        final float gap = 6f;
        final float stepY = h + gap;
        final float totalH = this.characterButtons.length * stepY - gap;
        final float x = pdX + (pdW - w) * 0.5f;
        final float bottom = pdY + pdH + 10f;
        final float startY = bottom + totalH * 0.5f; // anchor block's vertical center
        for (int i = 0; i < this.characterButtons.length; i++) {
            float y = startY - totalH + i * stepY;
            // Update runs before render so hover and animation state reflect this frame's cursor.
            this.characterButtons[i].update(deltaMs, mouseX, mouseY);
            this.characterButtons[i].render(shapeRenderer, x, y, w, h);
        }
    }

    // --- Paperdoll ------------------------------------------------------
    // Player model widget (class_8765), turned toward the cursor through the
    // rotation accessor.
    private class_8765 paperdoll;
    /**
     * -1 never matches a real unit, so the first renderPaperdoll call always builds the widget.
     */
    private float paperdollUnit = -1f; // GUI unit the widget was built for
    /**
     * Static and concurrent because asynchronous skin fetch callbacks write to it off the render
     * thread and every instance of the screen shares it.
     */
    private static final Map<UUID, class_8685> SKINS = new ConcurrentHashMap<>();

    // Paperdoll box size in GUI units.
    private static final int PAPERDOLL_W = 85;
    private static final int PAPERDOLL_H = 120;
    // Gap between the paperdoll and the right screen edge.
    private static final int PAPERDOLL_MARGIN = 24;

    private float characterHitX0;
    private float characterHitX1;
    private float characterHitY0;
    private float characterHitY1;

    /**
     * Keeps one class_8765 widget registered as a child, rebuilding it when the GUI unit changes,
     * places it in pixels from logical coordinates, turns it toward the cursor and then lets the
     * base render draw all children.
     */
    private void renderPaperdoll(class_310 mc, class_332 guiGraphics, int mouseX, int mouseY) {
        if (mc.method_22683() == null) return;
        // Rebuild the widget when the GUI unit has changed.
        final float unit = GuiScale.getInverseScale();
        // The 0.001 tolerance avoids rebuilding on float rounding noise while still catching a
        // real GUI scale change.
        if (this.paperdoll != null && Math.abs(unit - this.paperdollUnit) > 0.001f) {
            // Children are cleared before the new widget is added, so the old widget is not drawn
            // alongside it.
            method_37067();
            this.paperdoll = null;
        }
        if (this.paperdoll == null) {
            // The uuid is captured once per build; with no session the supplier always yields the
            // default skin.
            final UUID uuid = mc.method_1548() != null ? mc.method_1548().method_44717() : null;
            // The supplier is called by the widget itself, so a skin that arrives later through
            // SKINS shows up without rebuilding the widget.
            this.paperdoll = new class_8765(PAPERDOLL_W, PAPERDOLL_H, mc.method_31974(),
                    () -> uuid == null ? class_1068.method_62620() : getOrLoadSkin(mc, uuid));
            RotationAccessor ar = (RotationAccessor) (Object) this.paperdoll;
            ar.rubidium$setYaw(0f);
            ar.rubidium$setPitch(0f);
            // Registering it as a child is what makes the super.method_25394 call below draw it.
            method_37063(this.paperdoll);
            this.paperdollUnit = unit;
        }
        // method_48229 takes pixels: logical coordinates times the GUI unit.
        // Right-aligned with a fixed margin, vertically centered.
        final float logicalW = RenderSystem2.scaledWindowWidth();
        final float logicalH = RenderSystem2.scaledWindowHeight();
        // Example: logical 480 x 270 and unit 2 give y = 75 and x = 480 - 85 - 24 = 371, so the
        // widget is placed at pixels 742, 150.
        float y = (float) ((logicalH - PAPERDOLL_H) * 0.5);
        float x = logicalW - PAPERDOLL_W - PAPERDOLL_MARGIN;
        this.paperdoll.method_48229(Math.round(x * unit), Math.round(y * unit));
        // Yaw follows the horizontal cursor offset, pitch the vertical one,
        // both measured from a point near the top of the box.
        RotationAccessor ar = (RotationAccessor) (Object) this.paperdoll;
        final float elemCenterX = x + PAPERDOLL_W * 0.5f;
        // The cursor reference point sits 54 units below the box top and centered horizontally.
        final float elemCenterY = y + 54f;
        final float dx = mouseX - elemCenterX;
        final float dy = mouseY - elemCenterY;
        // Example: a cursor 100 units right gives 30, clamped to 14; a cursor 10 units above gives
        // a pitch of 2.2, within the ±6 range.
        float yaw = clampF(dx * 0.3f, -14f, 14f);
        float pitch = clampF(-dy * 0.22f, -6f, 6f);
        ar.rubidium$setYaw(yaw);
        ar.rubidium$setPitch(pitch);
        // Shared rotation state, enabled while the menu model is shown.
        AnimationState.intensity = yaw;
        AnimationState.speed = pitch;
        AnimationState.enabled = true;
        // Draws the screen's children, the paperdoll included.
        super.method_25394(guiGraphics, mouseX, mouseY, 0f);
    }

    /**
     * Clamps v into [lo, hi] by applying the upper bound first, then the lower.
     */
    private static float clampF(float v, float lo, float hi) { return Math.max(lo, Math.min(hi, v)); }

    /** Returns the cached skin for the uuid. On the first request the default
     *  skin is cached and, for version-4 uuids, the real one is fetched
     *  asynchronously and replaces it once it arrives. */
    private class_8685 getOrLoadSkin(class_310 mc, UUID uuid) {
        var cached = SKINS.get(uuid);
        if (cached != null) return cached;
        var defaultParts = class_1068.method_4648(uuid);
        // Storing the default before fetching means later calls for this uuid return at once and
        // start no second fetch.
        SKINS.put(uuid, defaultParts);
        // Only version-4 uuids are looked up.
        if (uuid.version() != 4) return defaultParts;
        CompletableFuture
                .supplyAsync(() -> {
                    try {
                        // Any exception or null result becomes a null profile, so the chain below
                        // completes with an empty Optional rather than failing.
                        var r = mc.method_73361().comp_837().fetchProfile(uuid, false);
                        return r == null ? null : r.profile();
                    } catch (Exception e) { return null; }
                })
                .thenComposeAsync(p -> p == null
                        ? CompletableFuture.<Optional<class_8685>>completedFuture(
                                Optional.empty())
                        : mc.method_1582().method_52863(p))
                .thenAccept(opt -> opt.ifPresent(parts -> SKINS.put(uuid, parts)));
        // The caller gets the default immediately and never waits for the fetch.
        return defaultParts;
    }

    // --- Intro -----------------------------------------------------------
    private void renderIntro(float screenW, float screenH, long dt) {
        // Frame index and fade both derive from the same elapsed value, so they stay in step.
        int frame = IntroAnimation.frameAt(dt);
        float alpha = IntroAnimation.fadeAlpha(dt);

        // The opaque black fill is drawn first, so cropped borders and a fading frame show black
        // behind them; it remains alone when no label exists for the frame.
        RenderSystem2.fillRect(0f, 0f, screenW, screenH, 0f, 0xFF000000);

        String slot = IntroAnimation.frameLabel(frame);
        if (slot == null) return;

        // The quad always covers the whole screen; the UVs crop the 16:9 frame
        // to the screen's aspect ratio.
        final float imgW = 1920f, imgH = 1080f; // native content aspect = 16:9
        final float aspect = imgW / imgH;
        // Math.max(1, screenH) keeps the division defined for a zero height.
        final float screenAspect = screenW / Math.max(1f, screenH);
        float u0, v0, u1, v1;
        // Example: a 2560 x 1080 screen has aspect 2.370 against 1.778, so vis = 0.75 and rows
        // 0.125 to 0.875 are sampled; a 4:3 screen samples columns 0.125 to 0.875 instead.
        if (screenAspect > aspect) {
            // Wide screen → full content width, sample the middle rows only.
            float vis = aspect / screenAspect;
            u0 = 0f; u1 = 1f; v0 = (1f - vis) * 0.5f; v1 = (1f + vis) * 0.5f;
        } else {
            // Narrow screen → full content height, sample the middle columns only.
            float vis = screenAspect / aspect;
            u0 = (1f - vis) * 0.5f; u1 = (1f + vis) * 0.5f; v0 = 0f; v1 = 1f;
        }

        int a = Math.max(0, Math.min(255, Math.round(alpha * 255f)));
        int tint = (a << 24) | 0xFFFFFF;
        // A fully transparent alpha yields tint 0 rather than 0x00FFFFFF, matching imageTint.
        if (a <= 0) tint = 0;
        RenderSystem2.drawSprite(slot,
                0f, 0f, screenW, screenH, 0f, u0, v0, u1, v1, tint);
    }

    // --- Content (title and menu buttons on the left) --------------------
    private void renderContent(ScissorAlphaHelper shapeRenderer, class_310 client,
                               float screenWidth, float screenHeight,
                               float mouseX, float mouseY, long deltaMs) {
        // Width is 35% of the usable width, clamped to 90..150; example: width 480 gives 440 *
        // 0.35 = 154, so 150.
        float btnW = Math.min(150f, Math.max(90f, (screenWidth - 40f) * 0.35f));
        float btnH = 24f;
        float btnGap = 10f;
        float cx = Math.max(20f, screenWidth * 0.05f);

        // --- Title -----------------------------------------------------------
        float titleSize = Math.min(58f, Math.max(36f, screenWidth * 0.055f));
        float titleBlock = titleSize * 1.45f;

        int count = this.buttons.length;
        // Example at 480 x 270 with five buttons: 52.2 + 5 * 24 + 4 * 10 = 212.2, so blockTop =
        // 28.9; with no buttons only the title block is centered.
        float blockH = titleBlock + (count > 0 ? count * btnH + (count - 1) * btnGap : 0f);
        // Vertically center the WHOLE layout (title + buttons) inside the screen.
        float blockTop = (screenHeight - blockH) * 0.5f;

        shapeRenderer.drawText(FontRegistry.primaryFont, cx, blockTop, titleSize, linkedString14(""), 0xFF6FA8F5);

        float btnX = cx;
        float btnY = blockTop + titleBlock;

        // --- Buttons ---------------------------------------------------------
        for (int i = 0; i < this.buttons.length; i++) {
            // Buttons step by height plus gap, matching the count used for blockH above.
            float y = btnY + i * (btnH + btnGap);
            this.buttons[i].update(deltaMs, mouseX, mouseY);
            this.buttons[i].render(shapeRenderer, btnX, y, btnW, btnH);
        }
    }

    // --- Footer (player name | socials | credits) ------------------------
    // Player name bottom-left; three hoverable icon + label pills anchored to
    // the bottom-right: discord, telegram, credits.
    private void renderFooter(ScissorAlphaHelper shapeRenderer, class_310 client,
                              float screenWidth, float screenHeight, float mouseX, float mouseY) {
        // The footer row sits 20 units above the bottom; the pills start 5 units higher to center
        // on the text.
        float y = screenHeight - 20f;
        float nr = 13f;

        // When there is no session the name falls back to the text from cell 17.
        String playerName = "" + (client.method_1548() != null ? client.method_1548().method_1676() : linkedString15(""));
        shapeRenderer.drawText(FontRegistry.primaryFont, 8f, y, nr, playerName, 0xFF8B93A7);

        float iconSize = 13f; // same as label text
        float pillH = 22f;
        float gap = 12f;
        float padX = 10f;
        float iconToText = 7f;
        float labelW = 70f; // fixed label width so names line up

        // Both social pills are 10 + 13 + 7 + 70 + 10 = 110 wide; the credits pill uses a 56-unit
        // label, giving 96.
        float telegramW = padX + iconSize + iconToText + labelW + padX;
        float socialW = padX + iconSize + iconToText + labelW + padX;
        float prevW = padX + iconSize + iconToText + 56f + padX;

        // Pills are laid out right to left; example at width 480: credits at 368, the second pill
        // at 246 and the first at 124.
        float rightX0 = screenWidth - 16f; // pull every pill in from the edge
        float prevX = rightX0 - prevW;
        float tgX = prevX - gap - telegramW;
        float disX = tgX - gap - socialW;
        float py = y - 5f;

        // Hover tests use inclusive bounds on the same rectangles that are stored below for
        // method_25402.
        boolean discordHovered = mouseX >= disX && mouseX <= disX + socialW && mouseY >= py && mouseY <= py + pillH;
        boolean creditsHovered = mouseX >= prevX && mouseX <= prevX + prevW && mouseY >= py && mouseY <= py + pillH;
        boolean telegramHovered = mouseX >= tgX && mouseX <= tgX + telegramW && mouseY >= py && mouseY <= py + pillH;

        drawLinkPill(shapeRenderer, linkedString16(""), linkedString17(""), disX, py, socialW,
                pillH, iconSize, iconToText, padX, labelW, discordHovered, 0x7289DA);
        drawLinkPill(shapeRenderer, linkedString18(""), linkedString19(""), tgX, py, telegramW,
                pillH, iconSize, iconToText, padX, labelW, telegramHovered, 0x3B9BE8);
        // A null platform draws neither icon nor dot, but the label keeps the same offset, so the
        // three labels align.
        drawLinkPill(shapeRenderer, null, linkedString20(""), prevX, py, prevW,
                pillH, iconSize, iconToText, padX, 56f, creditsHovered, 0xFFB347);
        // Click hitboxes are refreshed from the latest footer layout; until the footer first
        // renders they keep the field defaults.
        this.linkCreditsX = prevX; this.linkCreditsW = prevW; this.linkCreditsY = py; this.linkCreditsH = pillH;

        this.linkDiscordX = disX; this.linkDiscordW = socialW; this.linkDiscordY = py; this.linkDiscordH = pillH;
        this.linkTelegramX = tgX; this.linkTelegramW = telegramW; this.linkTelegramY = py; this.linkTelegramH = pillH;
    }

    /** One footer link pill: hover fill with an accent tint, the platform icon
     *  (or a fallback dot when no icon is found), then the label. */
    private void drawLinkPill(ScissorAlphaHelper sr, String platform, String label,
                              float x, float y, float w, float h, float iconSize, float iconGap,
                              float pad, float labelW, boolean hover, int accent) {
        // A radius of half the height gives fully rounded ends.
        float r = h * 0.5f;
        // Base fill uses alpha 200 when hovered and 150 otherwise; example: 150 << 24 | 0x2A3140 =
        // 0x962A3140.
        sr.fillQuad(x, y, w, h, r, (hover ? 200 : 150) << 24 | 0x2A3140);
        // The accent is passed without alpha and gets a fixed 0x46 alpha as a tint over the base
        // fill.
        if (hover) sr.fillQuad(x, y, w, h, r, 0x46000000 | accent);
        float iconY = y + (h - iconSize) * 0.5f;
        int iconTint = hover ? 0xFFFFFFFF : 0xFFD6E4F5; // white on hover, muted dot at rest
        if (platform != null) {
            String name = MainMenuIcons.iconFor(platform);
            if (name != null) {
                // The icon alpha follows the currently pushed alpha, so it fades in with the rest
                // of the content; iconTint only colors the fallback dot.
                RenderSystem2.drawIcon(name, x + pad, iconY, iconSize, iconSize, 0f, imageTint(sr.getAlpha()));
            } else {
                sr.fillCircle(x + pad + iconSize * 0.5f, y + h * 0.5f, iconSize * 0.35f, 0f, 1f, iconTint);
            }
        }

        int textColor = hover ? 0xFFFFFFFF : 0xFFC8D2E4;
        // computeTextY vertically centers 13-unit text in the pill height.
        float tY = sr.computeTextY(y, h, 13f);
        sr.drawText(FontRegistry.primaryFont, x + pad + iconSize + iconGap, tY, 13f, label, textColor);
    }

    /** imageTint color for the menu's ATLAS quads: alpha tracks the shared flat
     *  alpha, RGB is white (tint untouched). */
    public static int imageTint(float flat) {
        int a = Math.max(0, Math.min(255, Math.round(flat * 255f)));
        return a <= 0 ? 0 : ((a << 24) | 0xFFFFFF);
    }

    // Link hitboxes for mouse handling.
    private float linkDiscordX = -1, linkDiscordY = -1, linkTelegramX = -1, linkTelegramY = -1;
    private float linkDiscordW = 74, linkTelegramW = 82, linkDiscordH = 18, linkTelegramH = 18;
    private float linkCreditsX = -1, linkCreditsY = -1, linkCreditsW = 90, linkCreditsH = 18;

    /**
     * Swallows every click while an intro is active; non-left buttons go straight to the base
     * class. Left clicks are tested in a fixed order: link pills, then the credits pill, menu
     * buttons and the character button, and the first hit consumes the click.
     */
    @Override
    public boolean method_25402(class_11909 click, boolean doubled) {
        if (this.introStartMs >= 0L && IntroAnimation.isIntroActive(System.currentTimeMillis() - this.introStartMs)) return true;
        // Unscaling puts the click in the same GUI units that renderContent and renderFooter used
        // for layout.
        final float mouseX = (float) RenderSystem2.unscaleDouble(click.comp_4798());
        final float mouseY = (float) RenderSystem2.unscaleDouble(click.comp_4799());
        if (click.method_74245() != 0 /*LMB*/) return super.method_25402(click, doubled);
        if (mouseY >= this.linkDiscordY && mouseY <= this.linkDiscordY + this.linkDiscordH &&
                mouseX >= this.linkDiscordX && mouseX <= this.linkDiscordX + this.linkDiscordW) {
            openUri(linkedString21(""));
            return true; // consume the click
        }
        if (mouseY >= this.linkTelegramY && mouseY <= this.linkTelegramY + this.linkTelegramH &&
                mouseX >= this.linkTelegramX && mouseX <= this.linkTelegramX + this.linkTelegramW) {
            openUri(linkedString22(""));
            return true; // consume the click
        }
        if (mouseY >= this.linkCreditsY && mouseY <= this.linkCreditsY + this.linkCreditsH &&
                mouseX >= this.linkCreditsX && mouseX <= this.linkCreditsX + this.linkCreditsW) {
            // The credits screen receives this screen as its parent.
            mc.method_1507(new CreditsScreen(this)); return true; }
        for (AnimatedButton b : this.buttons) if (b.tryClick(mouseX, mouseY)) return true;
        for (AnimatedButton b : this.characterButtons) if (b.tryClick(mouseX, mouseY)) return true;
        return super.method_25402(click, doubled);
    }

    /**
     * A malformed URI or a failure to open it is caught, so a click on a link never propagates an
     * exception.
     */
    private void openUri(String uri) {
        try { class_156.method_668().method_673(new URI(uri)); }
        catch (Throwable t) { PrintStream err = System.err; String message = "[Rubidium] Failed to open URI: " + uri + " - " + t.getMessage(); }
    }

    @Override public boolean method_25422() { return false; }

    /**
     * Each entry is mixed with StringDecoder.seed() at class initialization, so the values depend
     * on that seed; only xorKeys[0] is read here.
     */
    private static int[] xorKeys = new int[] {
        0x2C9B68D0 ^ StringDecoder.seed() ^ 0x35D63ED8,
        0x9AA4AC14 ^ StringDecoder.seed() ^ 0xE01BA3CD,
        0x2E3B06B4 ^ StringDecoder.seed() ^ 0x6B368FC9,
        0x117CC2A0 ^ StringDecoder.seed() ^ 0xD46D054A,
    };

    // Looked up by name from linkedString2() as the string decoder target.
    private static String えそそいひねふざふ(String key) {
        // Serves as the call-site target: it passes the key to StringDecoder.decodeString with
        // xorKeys[0] and a second seed-mixed value.
        return StringDecoder.decodeString(key, xorKeys[0], 0x68B8696F ^ StringDecoder.seed() ^ 0x136529F5);
    }

    // Each linkedStringN links its own call site once through the bootstrap
    // method and caches the result (or the linkage error) in its cell.
    private static String linkedString0(String key) {
        // Cell 0 belongs to linkedString0 alone; cells 1 and 2 hold the bootstrap and target
        // handles, and cells 3 to 24 serve the other linkedStringN methods.
        CallSiteCache linked = CallSiteCache.cells.get(0);
        if (linked == null) {
            try {
                // The bootstrap receives the lookup, a name, the (String)String type and the
                // decoder handle, and must return a call site of exactly that type.
                linked = CallSiteCache.keep(0,
                        CallSiteCache.site(bootstrap0(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        linkedString0(), linkedString2()), null);
            } catch (LinkageError e) {
                // Storing the error means every later call rethrows it instead of bootstrapping
                // again.
                linked = CallSiteCache.keep(0, null, e);
            }
        }
        try {
            // invokeExact needs the exact (String)String type, which CallSiteCache.site checked
            // when linking.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable t) {
            // Rethrows the original throwable unchanged, checked ones included.
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Resolves the static bootstrap method in BootstrapHost once, caching the handle or the
     * linkage error in cell 1.
     */
    private static MethodHandle bootstrap0() {
        CallSiteCache linked = CallSiteCache.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(1,
                        MethodHandles.lookup()
                        .findStatic(BootstrapHost.class,
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        bootstrapDescriptor0()), null);
            } catch (ReflectiveOperationException e) {
                // Reflective failures are converted to the matching LinkageError so get() can
                // rethrow them.
                linked = CallSiteCache.keep(1, null, CallSiteCache.failure(e));
            } catch (LinkageError e) {
                linked = CallSiteCache.keep(1, null, e);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Bootstrap shape: (Lookup, String, MethodType, MethodHandle) returning CallSite.
     */
    private static MethodType bootstrapDescriptor0() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class, MethodHandle.class};
        return MethodType.methodType(CallSite.class, parameters);
    }

    /**
     * The (String)String type shared by the decoder method and every linked call site.
     */
    private static MethodType linkedString0() {
        Class<?>[] parameters = {String.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Resolves the decoder method in this class once and caches the handle, or the failure, in
     * cell 2.
     */
    private static MethodHandle linkedString2() {
        CallSiteCache linked = CallSiteCache.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(2,
                        MethodHandles.lookup()
                        .findStatic(TitleScreen.class,
                        "\u3048\u305d\u305d\u3044\u3072\u306d\u3075\u3056\u3075", linkedString0()), null);
            } catch (ReflectiveOperationException e) {
                linked = CallSiteCache.keep(2, null, CallSiteCache.failure(e));
            } catch (LinkageError e) {
                linked = CallSiteCache.keep(2, null, e);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Same linking as linkedString0 for any cell. Concurrent first calls may each bootstrap, but
     * keep stores only the first result and every caller uses that stored one.
     */
    private static String linkedString(int cell, String key) {
        CallSiteCache linked = CallSiteCache.cells.get(cell);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(cell,
                        CallSiteCache.site(bootstrap0(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        linkedString0(), linkedString2()), null);
            } catch (LinkageError e) {
                linked = CallSiteCache.keep(cell, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Cells 3 to 24 map in order to linkedString1 through linkedString22.
     */
    private static String linkedString1(String key) { return linkedString(3, key); }

    private static String linkedString2(String key) { return linkedString(4, key); }

    private static String linkedString3(String key) { return linkedString(5, key); }

    private static String linkedString4(String key) { return linkedString(6, key); }

    private static String linkedString5(String key) { return linkedString(7, key); }

    private static String linkedString6(String key) { return linkedString(8, key); }

    private static String linkedString7(String key) { return linkedString(9, key); }

    private static String linkedString8(String key) { return linkedString(10, key); }

    private static String linkedString9(String key) { return linkedString(11, key); }

    private static String linkedString10(String key) { return linkedString(12, key); }

    private static String linkedString11(String key) { return linkedString(13, key); }

    private static String linkedString12(String key) { return linkedString(14, key); }

    private static String linkedString13(String key) { return linkedString(15, key); }

    private static String linkedString14(String key) { return linkedString(16, key); }

    private static String linkedString15(String key) { return linkedString(17, key); }

    private static String linkedString16(String key) { return linkedString(18, key); }

    private static String linkedString17(String key) { return linkedString(19, key); }

    private static String linkedString18(String key) { return linkedString(20, key); }

    private static String linkedString19(String key) { return linkedString(21, key); }

    private static String linkedString20(String key) { return linkedString(22, key); }

    private static String linkedString21(String key) { return linkedString(23, key); }

    private static String linkedString22(String key) { return linkedString(24, key); }

    private static final class CallSiteCache {

        /**
         * Twenty-five slots, indices 0 to 24, one per cached handle or call site.
         */
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(25);

        final Object value;

        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet writes only into an empty slot, and the read after it returns whichever
         * entry won, so losers use the winner's value.
         */
        static CallSiteCache keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteCache(value, error));
            return cells.get(index);
        }

        /**
         * A cached failure is rethrown on every read.
         */
        Object get() {
            if (error != null) throw error;
            return value;
        }

        /**
         * Checks that the bootstrap returned a CallSite whose target type equals args[2]; Errors
         * propagate unchanged and any other throwable is wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) result).getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
                return result;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Requires a handle whose first parameter is a Lookup and which takes at least two
         * parameters, then casts its result through an identity handle of the class in args[2].
         */
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(
                        bootstrap.invokeWithArguments(args)
                );
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Prefers a LinkageError cause as is; otherwise maps the exception type, so
         * NoSuchMethodException becomes NoSuchMethodError carrying the original cause or the
         * exception itself.
         */
        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) return (LinkageError) e.getCause();
            LinkageError result = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) result = new IllegalAccessError(e.getMessage());
            if (e instanceof NoSuchMethodException) result = new NoSuchMethodError(e.getMessage());
            if (e instanceof NoSuchFieldException) result = new NoSuchFieldError(e.getMessage());
            result.initCause(e.getCause() == null ? e : e.getCause());
            return result;
        }

        /**
         * Erased generics let a checked throwable be thrown without being declared; it never
         * returns, so the callers' throw statements exist only to satisfy the compiler.
         */
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }
}
