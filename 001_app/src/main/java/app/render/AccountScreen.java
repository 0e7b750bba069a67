/*
 * Draws a centered account panel and handles its input. The panel has four modes: a list of saved
 * accounts, an offline-name form, a Microsoft sign-in prompt and a device-code screen. Each frame
 * advances the fade timers, polls the Microsoft login, draws a backdrop, then the current mode and
 * the header. The click handlers rebuild the same geometry from panelX and panelTop, so their hit
 * bands must move together with the drawing code. Closing sets a flag and fades out before handing
 * control back to the parent screen. UI text comes from static methods that link a call site once
 * per CallSiteLinker cell and then invoke it.
 */
package app.render;

import dev.bravoro.rubidium.account.Account;
import dev.bravoro.rubidium.account.AccountManager;
import dev.bravoro.rubidium.account.MicrosoftLogin;

import java.io.PrintStream;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.List;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_11908;
import net.minecraft.class_11909;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_437;

import unnamed.BootstrapHost;
import unnamed.StringDecoder;

@Environment(EnvType.CLIENT)
public final class AccountScreen extends class_437 {

    /**
     * The mode selects which draw method runs, how tall panelTop thinks the content is, and which
     * hit bands the click handler tests.
     */
    private enum Mode { LIST, OFFLINE, MICROSOFT_CONFIRM, MICROSOFT_CODE }

    /**
     * Screen that becomes current again once the closing fade reaches zero.
     */
    private final class_437 parent;
    private final class_310 mc = class_310.method_1551();
    private final AccountManager accounts = AccountManager.getInstance();
    /**
     * One login flow per screen. It is polled every frame and cancelled by leaving() or
     * method_25432 while busy.
     */
    private final MicrosoftLogin microsoft = new MicrosoftLogin();

    /**
     * Layout is in unscaled units. Each account row takes ROW_HEIGHT plus ROW_GAP, which is 32,
     * except that the last row drops the gap. MARGIN is the lowest allowed panel top.
     */
    private static final float SIDE_WIDTH = 186.0f;
    private static final float ROW_HEIGHT = 26.0f;
    private static final float ROW_GAP = 6.0f;
    private static final float MARGIN = 28.0f;

    private Mode mode = Mode.LIST;
    /**
     * -1 means no selection. Otherwise it indexes accounts.getAccounts(), so every use checks it
     * against the current list size.
     */
    private int selectedIndex = -1;
    private String offlineName = "";
    private boolean nameFocused;
    /**
     * Recomputed each frame as now < copyUntil, so the copied label lasts until copyUntil passes.
     */
    private boolean copied;
    private long copyUntil;

    /**
     * fade goes from 0 to 1 in a quarter second at 4 per second. closeFade goes from 1 to 0 in
     * about a sixth of a second once closing is set.
     */
    private long lastFrameMs = System.currentTimeMillis();
    private float fade;
    private float closeFade = 1.0f;
    private boolean closing;

    public AccountScreen(class_437 parent) {
        // The title text comes from call-site cell 0.
        super(class_2561.method_43470(screenTitle("")));
        this.parent = parent;
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float partialTick) {
        if (mc == null || mc.method_22683() == null) return;

        long nowMs = System.currentTimeMillis();
        // The frame delta is capped at 100 ms so a stall does not jump the animation. For example,
        // a 250 ms gap counts as 0.1 s and raises fade by 0.4.
        float dt = Math.min(100L, nowMs - lastFrameMs) / 1000f;
        lastFrameMs = nowMs;
        fade = Math.min(1.0f, fade + dt * 4.0f);
        if (closing) {
            closeFade = Math.max(0.0f, closeFade - dt * 6.0f);
            // At zero the parent screen is set and this frame draws nothing more.
            if (closeFade <= 0.0f) { mc.method_1507(parent); return; }
        }

        // Polling before drawing lets a finished login show the list in the same frame.
        pollMicrosoft();
        copied = nowMs < copyUntil;

        float w = RenderSystem2.scaledWindowWidth();
        float h = RenderSystem2.scaledWindowHeight();
        if (w <= 0.0f || h <= 0.0f) return;
        // Mouse coordinates are moved into the same unscaled space as the layout constants.
        float mX = RenderSystem2.unscale(mouseX);
        float mY = RenderSystem2.unscale(mouseY);

        RenderSystem2.beginFrame(context);
        try {
            ScissorAlphaHelper r = new ScissorAlphaHelper(context);
            // Content alpha is the product of both fades. The pop sits in a finally block so the
            // alpha stack stays balanced if a draw call throws.
            r.pushAlpha(fade * closeFade);
            try {
                drawCenterScrim(r, w, h);
                switch (mode) {
                    case LIST -> drawList(r, w, h, mX, mY);
                    case OFFLINE -> drawOffline(r, w, h, mX, mY);
                    case MICROSOFT_CONFIRM -> drawMicrosoftConfirm(r, w, h, mX, mY);
                    case MICROSOFT_CODE -> drawMicrosoftCode(r, w, h, mX, mY);
                }
                // The header is drawn after the mode content so it paints on top.
                drawHeader(r, w, h);
            } finally {
                r.popAlpha();
            }
        } catch (Throwable t) {
            PrintStream err = System.err;
            String message = "" + t;
        } finally {
            // Runs whether or not drawing succeeded.
            RenderSystem2.flushAll();
        }
    }

    private void pollMicrosoft() {
        MicrosoftLogin.State state = microsoft.getState();
        // On DONE the account is stored, the mode returns to LIST, and the new account is
        // selected, or nothing is selected if addMicrosoft returned null. On FAILED the mode goes
        // back to the confirm page, where getError is shown.
        if (state == MicrosoftLogin.State.DONE) {
            Account acc = accounts.addMicrosoft(microsoft.getUsername(), microsoft.getUuid(), microsoft.getAccessToken());
            mode = Mode.LIST;
            selectedIndex = acc == null ? -1 : accounts.getAccounts().indexOf(acc);
        } else if (state == MicrosoftLogin.State.FAILED) {
            mode = Mode.MICROSOFT_CONFIRM;
        }
    }

    /**
     * Centers the panel horizontally. For example, a width of 400 gives (400-186)/2 = 107.
     */
    private float panelX(float w) { return (w - SIDE_WIDTH) * 0.5f; }

    private float panelTop(float h) {
        // Estimated content height per mode. In LIST with 3 accounts and a selection it is 36 +
        // (3*32-6) + 12 + 50 = 188, so h=300 puts the top at 56. An empty list gives 36 + 22 + 12
        // + 22 = 92.
        float contentHeight = switch (mode) {
            case LIST -> {
                List<Account> list = accounts.getAccounts();
                boolean any = !list.isEmpty();
                yield 36.0f + (any ? list.size() * (ROW_HEIGHT + ROW_GAP) - ROW_GAP : 22.0f)
                    + 12.0f + (selectedIndex >= 0 && any ? 50.0f : 22.0f);
            }
            case OFFLINE -> 118.0f;
            case MICROSOFT_CONFIRM -> 140.0f;
            case MICROSOFT_CODE -> 108.0f;
        };
        // Never above MARGIN. For example, h=200 with 188 of content gives 6, which is raised to
        // 28.
        return Math.max(MARGIN, (h - contentHeight) * 0.5f);
    }

    private void drawCenterScrim(ScissorAlphaHelper r, float w, float h) {
        float x = panelX(w);
        float y = panelTop(h);
        // The backdrop height always uses the list formula with one button, whatever the mode.
        // With no accounts, -6 is raised to 22.
        float contentHeight = 36.0f + Math.max(accounts.getAccounts().size() * (ROW_HEIGHT + ROW_GAP) - ROW_GAP, 22.0f) + 12.0f + 22.0f;
        float panelW = SIDE_WIDTH + 36.0f;
        float panelH = contentHeight + 40.0f;
        // The backdrop extends 18 past the panel on each side and 20 above and below.
        float x2 = x - 18.0f;
        float y2 = y - 20.0f;
        // Two translucent fills are stacked over the same rounded rectangle.
        r.fillQuad(x2, y2, panelW, panelH, 8.0f, 0x99000000);
        r.fillQuad(x2, y2, panelW, panelH, 8.0f, 0x40000000);
    }

    private void drawHeader(ScissorAlphaHelper r, float w, float h) {
        float x = panelX(w);
        float y = panelTop(h);

        String title = headerTitle("");
        float tw = r.measureText(FontRegistry.primaryFont, title, 18.0f).width;
        // The title is centered on the panel width at panelTop. List rows start 36 below it to
        // leave room for the title and note.
        r.drawText(FontRegistry.primaryFont, x + (SIDE_WIDTH - tw) * 0.5f, y, 18.0f, title, 0xFF6FA8F5);

        // The note is drawn only when the manager reports a foreign file, 21 below the title in a
        // smaller size.
        if (accounts.isForeignFile()) {
            String note = foreignFileNote("");
            float notew = r.measureText(FontRegistry.primaryFont, note, 11.0f).width;
            r.drawText(FontRegistry.primaryFont, x + (SIDE_WIDTH - notew) * 0.5f, y + 21.0f, 11.0f, note, 0x60FF8080);
        }
    }

    private void drawList(ScissorAlphaHelper r, float w, float h, float mX, float mY) {
        List<Account> list = accounts.getAccounts();
        Account active = accounts.getActive();
        float x = panelX(w);
        float y = panelTop(h) + 36.0f;

        // The empty message takes the same 22 units that panelTop and clickList reserve for an
        // empty list.
        if (list.isEmpty()) {
            String empty = emptyListText("");
            float ew = r.measureText(FontRegistry.primaryFont, empty, 13.0f).width;
            r.drawText(FontRegistry.primaryFont, x + (SIDE_WIDTH - ew) * 0.5f, y, 13.0f, empty, 0x60FFFFFF);
            y += 22.0f;
        }

        for (int i = 0; i < list.size(); i++) {
            Account account = list.get(i);
            // The active account is matched by key, not by reference.
            boolean isActive = active != null && active.key().equals(account.key());
            boolean hover = mX >= x && mX <= x + SIDE_WIDTH && mY >= y && mY <= y + ROW_HEIGHT;
            // The active highlight takes precedence over the hover tint.
            r.fillQuad(x, y, SIDE_WIDTH, ROW_HEIGHT, 5.0f, isActive ? 0x2E3B82F6 : (hover ? 0x22FFFFFF : 0x18000000));
            if (isActive) r.fillQuad(x, y + 3f, 2.0f, ROW_HEIGHT - 6f, 1.0f, 0xFF6FA8F5);
            // The dot color tells Microsoft accounts apart from other types.
            r.fillCircle(x + 17.0f, y + ROW_HEIGHT * 0.5f, 6.0f, 0.0f, 1.0f,
                account.getType() == Account.Type.MICROSOFT ? 0xFF6FA8F5 : 0x60FFFFFF);
            r.drawText(FontRegistry.primaryFont, x + 30.0f, r.computeTextY(y, ROW_HEIGHT, 12.0f),
                12.0f, account.getUsername(), (hover || isActive) ? 0xFFFFFFFF : 0xFFC8D2E4);
            String type = account.getType() == Account.Type.MICROSOFT ? microsoftAccountType("") : offlineAccountType("");
            r.drawText(FontRegistry.primaryFont, x + SIDE_WIDTH - 46.0f, r.computeTextY(y, ROW_HEIGHT, 9.0f),
                9.0f, type, 0x50FFFFFF);
            y += ROW_HEIGHT + ROW_GAP;
        }

        // The 12-unit gap before the buttons matches panelTop and clickList. Remove appears 28
        // below Add, and only while the selection is a valid index.
        y += 12.0f;
        button(r, x, y, SIDE_WIDTH, 22.0f, addAccountLabel(""), mX, mY);
        if (selectedIndex >= 0 && selectedIndex < list.size()) {
            button(r, x, y + 28.0f, SIDE_WIDTH, 22.0f, removeAccountLabel(""), mX, mY, true);
        }
    }

    private void drawOffline(ScissorAlphaHelper r, float w, float h, float mX, float mY) {
        float x = panelX(w);
        // Offline layout: the label sits at top+16 and the field at top+28, 24 tall. Add is at
        // field+40 and Cancel at field+68, both 22 tall, matching the click bands in method_25402.
        float y = panelTop(h) + 16.0f;
        r.drawText(FontRegistry.primaryFont, x + 2.0f, y, 13.0f, usernameLabel(""), 0xFF8B93A7);

        y += 12.0f;
        r.fillQuad(x, y, SIDE_WIDTH, 24.0f, 5.0f, 0x22000000);
        // The placeholder shows only while the name is empty and the field is unfocused. Once
        // focused, an empty name draws as empty text.
        r.drawText(FontRegistry.primaryFont, x + 10.0f, y + 8.0f, 13.0f,
            (offlineName.isEmpty() && !nameFocused) ? usernamePlaceholder("") : offlineName,
            0xFFC8D2E4);
        // A thin line under the field marks focus.
        if (nameFocused) r.fillQuad(x, y + 24.5f, SIDE_WIDTH, 1.0f, 0.0f, 0xFF6FA8F5);

        y += 40.0f;
        button(r, x, y, SIDE_WIDTH, 22.0f, offlineAddLabel(""), mX, mY);
        y += 28.0f;
        button(r, x, y, SIDE_WIDTH, 22.0f, offlineCancelLabel(""), mX, mY, true);
    }

    private void drawMicrosoftConfirm(ScissorAlphaHelper r, float w, float h, float mX, float mY) {
        float x = panelX(w);
        float y = panelTop(h);

        // Confirm layout: text lines at top, +20, +34 and +46, the error at +62, and buttons at
        // +82 and +110. The click handler tests exactly these two 22-high bands.
        r.drawText(FontRegistry.primaryFont, x + 2.0f, y, 14.0f, microsoftConfirmTitle(""), 0xFF6FA8F5);
        y += 20.0f;
        r.drawText(FontRegistry.primaryFont, x + 2.0f, y, 11.0f, microsoftConfirmBody(""), 0xFF8B93A7);
        y += 14.0f;
        r.drawText(FontRegistry.primaryFont, x + 2.0f, y, 11.0f, microsoftConfirmLine1(""), 0xFF8B93A7);
        y += 12.0f;
        r.drawText(FontRegistry.primaryFont, x + 2.0f, y, 11.0f, microsoftConfirmLine2(""), 0xFF8B93A7);

        String error = microsoft.getError();
        // The error line is drawn only when the login reports a non-empty error.
        if (!error.isEmpty()) {
            r.drawText(FontRegistry.primaryFont, x + 2.0f, y + 16.0f, 10.0f, error, 0xFFFF8080);
        }

        y += 36.0f;
        button(r, x, y, SIDE_WIDTH, 22.0f, microsoftConfirmContinue(""), mX, mY);
        y += 28.0f;
        button(r, x, y, SIDE_WIDTH, 22.0f, microsoftConfirmBack(""), mX, mY, true);
    }

    private void drawMicrosoftCode(ScissorAlphaHelper r, float w, float h, float mX, float mY) {
        float x = panelX(w);
        float y = panelTop(h);

        // Code layout: code at +24, URI at +44, hint at +58, and two 90-wide buttons at +76 with
        // the second offset by 96. The click handler splits that band at x+90.
        r.drawText(FontRegistry.primaryFont, x + 2.0f, y, 14.0f, microsoftCodeTitle(""), 0xFF6FA8F5);
        y += 24.0f;
        String code = microsoft.getUserCode();
        // The pending text is shown until the login supplies a user code.
        r.drawText(FontRegistry.primaryFont, x + 2.0f, y, 20.0f, code.isEmpty() ? microsoftCodePending("") : code, 0xffffffff);
        y += 20.0f;
        r.drawText(FontRegistry.primaryFont, x + 2.0f, y, 10.0f, microsoft.getVerificationUri(), 0xFF6FA8F5);
        y += 14.0f;
        r.drawText(FontRegistry.primaryFont, x + 2.0f, y, 10.0f, microsoftCodeHint(""), 0x50FFFFFF);

        y += 18.0f;
        // The left button's label switches while copied is true.
        button(r, x, y, 90.0f, 22.0f, copied ? copiedLabel("") : copyCodeLabel(""), mX, mY);
        button(r, x + 96.0f, y, 90.0f, 22.0f, microsoftCodeCancel(""), mX, mY, true);
    }

    /**
     * Non-danger variant of the overload below.
     */
    private void button(ScissorAlphaHelper r, float x, float y, float width, float height, String text, float mX, float mY) {
        button(r, x, y, width, height, text, mX, mY, false);
    }

    private void button(ScissorAlphaHelper r, float x, float y, float width, float height, String text, float mX, float mY, boolean danger) {
        // Hover uses inclusive bounds. The danger flag changes only the hover tint.
        boolean hover = mX >= x && mX <= x + width && mY >= y && mY <= y + height;
        r.fillQuad(x, y, width, height, 5.0f, hover ? (danger ? 0x33E05555 : 0x33FFFFFF) : 0x1AFFFFFF);
        r.drawCenteredText(FontRegistry.primaryFont, x, y, width, height, 11.0f, text, hover ? 0xFFFFFFFF : 0xFF8B93A7);
    }

    @Override
    public boolean method_25422() { return true; }

    /**
     * Starts the fade-out instead of switching screens at once.
     */
    @Override
    public void method_25419() { leaving(); }

    @Override
    public boolean method_25402(class_11909 click, boolean doubled) {
        // Only button 0 is handled here. Other buttons go to the superclass.
        if (click.method_74245() != 0) return super.method_25402(click, doubled);

        float w = RenderSystem2.scaledWindowWidth();
        float h = RenderSystem2.scaledWindowHeight();
        float mX = (float) RenderSystem2.unscaleDouble(click.comp_4798());
        float mY = (float) RenderSystem2.unscaleDouble(click.comp_4799());
        float x = panelX(w);

        // Each branch rebuilds its layout from panelTop for the current mode, so the hit bands
        // track the drawn positions.
        if (mode == Mode.LIST) return clickList(x, h, mX, mY);
        if (mode == Mode.OFFLINE) {
            float fieldY = panelTop(h) + 16.0f + 12.0f;
            // A click on the field toggles focus, so clicking it again unfocuses.
            if (mX >= x && mX <= x + SIDE_WIDTH && mY >= fieldY && mY <= fieldY + 24.0f) { nameFocused = !nameFocused; return true; }
            // Add band: fieldY+40 to fieldY+62. If addOffline returns null the selection is
            // unchanged, but the mode still returns to the list.
            if (mY >= fieldY + 40.0f && mY <= fieldY + 62.0f) {
                Account account = accounts.addOffline(offlineName);
                if (account != null) selectedIndex = accounts.getAccounts().indexOf(account);
                mode = Mode.LIST;
                nameFocused = false;
                return true;
            }
            if (mY >= fieldY + 68.0f && mY <= fieldY + 90.0f) { mode = Mode.LIST; nameFocused = false; return true; }
            // Clicks outside any band are still consumed.
            return true;
        }
        if (mode == Mode.MICROSOFT_CONFIRM) {
            float y = panelTop(h);
            // begin() runs before the switch to the code page. If the login later fails,
            // pollMicrosoft sends the mode back here.
            if (mY >= y + 82.0f && mY <= y + 104.0f) { microsoft.begin(); mode = Mode.MICROSOFT_CODE; return true; }
            if (mY >= y + 110.0f && mY <= y + 132.0f) { mode = Mode.LIST; return true; }
            return true;
        }

        // Only MICROSOFT_CODE remains at this point.
        float y = panelTop(h);
        float codeButtonWidth = 90.0f;
        if (mY >= y + 76.0f && mY <= y + 98.0f) {
            // Left of x+90 copies the verification URI and shows the copied label for 1500 ms.
            // Anything to the right cancels the login and returns to the list.
            if (mX <= x + codeButtonWidth) {
                copyToClipboard(microsoft.getVerificationUri());
                copyUntil = System.currentTimeMillis() + 1500L;
            } else {
                microsoft.cancel();
                mode = Mode.LIST;
            }
            return true;
        }
        return true;
    }

    /**
     * Walks the same positions as drawList: rows start at top+36, or +58 when empty, each 32
     * apart. A row click selects the account and makes it active. The Add band opens the offline
     * form with a cleared name. The Remove band is 28 lower, removes the selected account and
     * clears the selection.
     */
    private boolean clickList(float x, float h, float mX, float mY) {
        List<Account> list = accounts.getAccounts();
        float y = panelTop(h) + 36.0f;
        if (list.isEmpty()) y += 22.0f;
        for (int i = 0; i < list.size(); i++) {
            if (mX >= x && mX <= x + SIDE_WIDTH && mY >= y && mY <= y + ROW_HEIGHT) {
                selectedIndex = i;
                accounts.setActive(list.get(i));
                return true;
            }
            y += ROW_HEIGHT + ROW_GAP;
        }
        y += 12.0f;
        if (mY >= y && mY <= y + 22.0f) { mode = Mode.OFFLINE; offlineName = ""; return true; }
        if (selectedIndex >= 0 && selectedIndex < list.size() && mY >= y + 28.0f && mY <= y + 50.0f) {
            accounts.remove(list.get(selectedIndex));
            selectedIndex = -1;
            return true;
        }
        return true;
    }

    private void copyToClipboard(String text) {
        // A clipboard failure is swallowed, so the copied label still shows.
        try { class_310.method_1551().field_1774.method_1455(text); } catch (Throwable ignored) {}
    }

    /**
     * Cancels a running login and starts the fade. render switches to the parent when the fade
     * ends.
     */
    private void leaving() {
        if (microsoft.isBusy()) microsoft.cancel();
        closing = true;
    }

    @Override
    public void method_25432() {
        // Also cancels a busy login when the screen is removed without passing through leaving().
        if (microsoft.isBusy()) microsoft.cancel();
        super.method_25432();
    }

    private boolean isValidNameChar(char c) {
        // Accepts only ASCII letters, digits and underscore.
        return (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || c == '_';
    }

    @Override
    public boolean method_25414(String chars, int keyCode, int scanCode) {
        // While the name field is focused, codes 256 and 27 drop focus, codes 261 and 259 delete
        // the last character, and other input appends its allowed characters. Every branch
        // consumes the event.
        if (mode == Mode.OFFLINE && nameFocused) {
            if (keyCode == 256 || keyCode == 27) { nameFocused = false; return true; }
            if (keyCode == 261 || keyCode == 259) {
                if (!offlineName.isEmpty()) offlineName = offlineName.substring(0, offlineName.length() - 1);
                return true;
            }
            // The length limit is tested once before the loop. Characters that fail
            // isValidNameChar are dropped.
            if (chars != null && !chars.isEmpty() && offlineName.length() < MAX_OFFLINE_NAME) {
                for (int i = 0; i < chars.length(); i++) {
                    if (isValidNameChar(chars.charAt(i))) offlineName += chars.charAt(i);
                }
            }
            return true;
        }
        return super.method_25414(chars, keyCode, scanCode);
    }

    @Override
    public boolean method_25404(class_11908 keyEvent) {
        int keyCode = keyEvent.method_74228();
        // With focus: 256 drops focus, 257 adds the account as the Add button does, 261 and 259
        // delete, and anything else goes to the superclass.
        if (mode == Mode.OFFLINE && nameFocused) {
            if (keyCode == 256) { nameFocused = false; return true; }
            if (keyCode == 257) {
                Account account = accounts.addOffline(offlineName);
                if (account != null) selectedIndex = accounts.getAccounts().indexOf(account);
                mode = Mode.LIST;
                nameFocused = false;
                return true;
            }
            if (keyCode == 261 || keyCode == 259) {
                if (!offlineName.isEmpty()) offlineName = offlineName.substring(0, offlineName.length() - 1);
                return true;
            }
            return super.method_25404(keyEvent);
        }
        // Without focus, 256 closes the screen.
        if (keyCode == 256) { leaving(); return true; }
        if (keyCode == 258 || keyCode == 259) {
            List<Account> list = accounts.getAccounts();
            if (!list.isEmpty()) {
                // 258 moves the selection down and 259 moves it up, clamped to the list, and the
                // new row becomes active. From -1, both give index 0.
                selectedIndex = keyCode == 259 ? Math.max(0, selectedIndex - 1) : Math.min(list.size() - 1, selectedIndex + 1);
                accounts.setActive(list.get(selectedIndex));
            }
            return true;
        }
        return super.method_25404(keyEvent);
    }

    /**
     * Maximum offline name length checked in method_25414.
     */
    private static final int MAX_OFFLINE_NAME = 16;

    // Looked up by name through decodeStringHandle(); the name must stay as is.
    private static String おそにびびくほやくかて(String encoded) {
        // Passes the encoded text to StringDecoder with the first entry of xorKeys and a second
        // key built from keySeed.
        return StringDecoder.decodeString(encoded, xorKeys[0], 0xae972a67 ^ StringDecoder.keySeed() ^ 0x6e9b3bab);
    }

    private static String screenTitle(String encodeSentinel) {
        // Cell 0 caches the linked call site. A LinkageError is cached as well, so later calls
        // rethrow the same error instead of relinking.
        CallSiteLinker linked = CallSiteLinker.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(0,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        stringMethodType(), decodeStringHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact (String)String type, which site() checks against args[2]
            // before the site is stored.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(encodeSentinel);
        } catch (Throwable thrown) {
            // Rethrows any throwable, checked or not, without wrapping.
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 caches the bootstrap handle found on BootstrapHost under the name and type below.
        CallSiteLinker linked = CallSiteLinker.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(1,
                        MethodHandles.lookup()
                        .findStatic(BootstrapHost.class,
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // Reflective failures are turned into matching LinkageErrors so they can be cached
                // and rethrown.
                linked = CallSiteLinker.keep(1, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        // Bootstrap shape: lookup, name, type and one extra handle, returning a CallSite.
        return MethodType.methodType(CallSite.class,MethodHandles.Lookup.class,String.class,MethodType.class,MethodHandle.class);
    }

    private static MethodType stringMethodType() {
        return MethodType.methodType(String.class,String.class);
    }

    private static MethodHandle decodeStringHandle() {
        // Cell 2 caches a handle to the decoding method above, found by its exact name.
        CallSiteLinker linked = CallSiteLinker.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(2,
                        MethodHandles.lookup()
                        .findStatic(AccountScreen.class,
                        "\u304a\u305d\u306b\u3073\u3073\u304f\u307b\u3084\u304f\u304b\u3066", stringMethodType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(2, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(2, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static String headerTitle(String encodeSentinel) {
        // Label methods use cells 3 through 25. Each needs its own index below the array size of
        // 26.
        return linkedString(3, encodeSentinel);
    }

    private static String foreignFileNote(String encodeSentinel) {
        return linkedString(4, encodeSentinel);
    }

    private static String emptyListText(String encodeSentinel) {
        return linkedString(5, encodeSentinel);
    }

    private static String microsoftAccountType(String encodeSentinel) {
        return linkedString(6, encodeSentinel);
    }

    private static String offlineAccountType(String encodeSentinel) {
        return linkedString(7, encodeSentinel);
    }

    private static String addAccountLabel(String encodeSentinel) {
        return linkedString(8, encodeSentinel);
    }

    private static String removeAccountLabel(String encodeSentinel) {
        return linkedString(9, encodeSentinel);
    }

    private static String usernameLabel(String encodeSentinel) {
        return linkedString(10, encodeSentinel);
    }

    private static String usernamePlaceholder(String encodeSentinel) {
        return linkedString(11, encodeSentinel);
    }

    private static String offlineAddLabel(String encodeSentinel) {
        return linkedString(12, encodeSentinel);
    }

    private static String offlineCancelLabel(String encodeSentinel) {
        return linkedString(13, encodeSentinel);
    }

    private static String microsoftConfirmTitle(String encodeSentinel) {
        return linkedString(14, encodeSentinel);
    }

    private static String microsoftConfirmBody(String encodeSentinel) {
        return linkedString(15, encodeSentinel);
    }

    private static String microsoftConfirmLine1(String encodeSentinel) {
        return linkedString(16, encodeSentinel);
    }

    private static String microsoftConfirmLine2(String encodeSentinel) {
        return linkedString(17, encodeSentinel);
    }

    private static String microsoftConfirmContinue(String encodeSentinel) {
        return linkedString(18, encodeSentinel);
    }

    private static String microsoftConfirmBack(String encodeSentinel) {
        return linkedString(19, encodeSentinel);
    }

    private static String microsoftCodeTitle(String encodeSentinel) {
        return linkedString(20, encodeSentinel);
    }

    private static String microsoftCodePending(String encodeSentinel) {
        return linkedString(21, encodeSentinel);
    }

    private static String microsoftCodeHint(String encodeSentinel) {
        return linkedString(22, encodeSentinel);
    }

    private static String copiedLabel(String encodeSentinel) {
        return linkedString(23, encodeSentinel);
    }

    private static String copyCodeLabel(String encodeSentinel) {
        return linkedString(24, encodeSentinel);
    }

    private static String microsoftCodeCancel(String encodeSentinel) {
        return linkedString(25, encodeSentinel);
    }

    // Links the string-decoding call site in the given cell once, then invokes it.
    private static String linkedString(int cell, String encodeSentinel) {
        CallSiteLinker linked = CallSiteLinker.cells.get(cell);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(cell,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        stringMethodType(), decodeStringHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(cell, null, error);
            }
        }
        try {
            // All label sites receive the same empty argument. The decoded result comes from
            // whatever the linked target does with it.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(encodeSentinel);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Computed once at class initialization, each entry combining keySeed with two fixed
     * constants.
     */
    private static final int[] xorKeys = { 0x67c83a41 ^ StringDecoder.keySeed() ^ 0x815ac6b6,
            0x8166c2c2 ^ StringDecoder.keySeed() ^ 0x842d4317,
            0xc86d9d46 ^ StringDecoder.keySeed() ^ 0x56d00bb5,
            0x6281c9a4 ^ StringDecoder.keySeed() ^ 0xbf66c6d4 };

    // Caches one linked value or linkage failure per call-site cell.
    private static final class CallSiteLinker {

        /**
         * Cell 0 is the title, 1 the bootstrap handle, 2 the decode handle, and 3 to 25 the
         * labels.
         */
        static final AtomicReferenceArray<CallSiteLinker> cells =
            new AtomicReferenceArray<>(26);

        /**
         * Either the linked value or the cached failure. get() rethrows the failure when it is
         * set.
         */
        final Object value;

        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinker keep(int cell, Object value, LinkageError error) {
            // compareAndSet keeps the first entry stored. When two threads link at once, both
            // return that winner rather than their own result.
            cells.compareAndSet(cell, null, new CallSiteLinker(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) throw error;
            return value;
        }

        /**
         * Runs the bootstrap with the lookup, name, type and extra handle. It requires a CallSite
         * whose target type equals args[2]. Errors pass through unchanged and other throwables are
         * wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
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
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Requires a bootstrap taking a Lookup first and at least two parameters. Its result is
         * passed through an identity handle of class args[2], which casts it to that class.
         */
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Uses the cause directly if it is already a LinkageError. Otherwise it maps access,
         * method and field lookups to their errors, with IncompatibleClassChangeError for the
         * rest, and attaches the original cause or the exception itself.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError)
                return (LinkageError) thrown.getCause();
            LinkageError bound = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException)
                bound = new IllegalAccessError(thrown.getMessage());
            if (thrown instanceof NoSuchMethodException)
                bound = new NoSuchMethodError(thrown.getMessage());
            if (thrown instanceof NoSuchFieldException)
                bound = new NoSuchFieldError(thrown.getMessage());
            bound.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return bound;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

}
