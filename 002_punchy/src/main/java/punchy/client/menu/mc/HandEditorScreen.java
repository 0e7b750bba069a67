/*
 * The screen the hand editor is drawn in. The game stays in view behind the editor's panel, so the
 * player sees the hand they pose; the screen passes input to the editor in menu units and goes back
 * to the screen it was opened from when the editor closes.
 */
package punchy.client.menu.mc;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import punchy.client.menu.core.InputEvent;
import punchy.client.menu.core.ui.HandEditorModel;
import punchy.client.menu.core.ui.HandEditorShell;
import punchy.client.menu.punchy.PunchyMenu;

/** A screen hosting the hand editor over a {@link HandEditorModel}. */
public class HandEditorScreen extends Screen {

    /** How many hand editor screens are on show, so the renderer knows to mark the pivot. */
    private static int shown;

    private final Screen parentScreen;
    private final HandEditorModel model;
    private final MenuScreen.ScreenGfx gfx = new MenuScreen.ScreenGfx();
    private final MenuScreen.Pointer pointer = new MenuScreen.Pointer();
    private HandEditorShell shell;
    private boolean counted;
    /** Set while a screen that returns here covers the editor. */
    private boolean covered;
    /** The modifier keys held, as the last key event gave them. */
    private int mods;
    /** Where the pointer was at the last frame, to pass its moves on. */
    private int lastMouseX = Integer.MIN_VALUE;
    private int lastMouseY = Integer.MIN_VALUE;

    public HandEditorScreen(Screen parentScreen, HandEditorModel model) {
        super(Component.translatable("punchy.hand_editor.title"));
        this.parentScreen = parentScreen;
        this.model = model;
    }

    /** Whether a hand editor is on screen. */
    public static boolean editorShown() {
        return shown > 0;
    }

    public Screen parentScreen() {
        return parentScreen;
    }

    /** Notes that a screen that returns here now covers the editor, so its baseline is kept. */
    public void coveredByChild() {
        covered = true;
    }

    /** A covered editor is left for good (its cover went to another screen): its baseline is no longer needed. */
    public void leftForGood() {
        covered = false;
        model.dropBaseline();
    }

    /** The editor's shell, null before the screen is first shown. */
    public HandEditorShell shell() {
        return shell;
    }

    @Override
    protected void init() {
        covered = false;
        if (!counted) {
            counted = true;
            shown++;
        }
        if (shell != null) {
            shell.resize();
            return;
        }
        shell = new HandEditorShell(new HostImpl(minecraft, null), gfx, model, PunchyMenu.sessionPrefs());
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        if (shell == null) {
            return;
        }
        if (mouseX != lastMouseX || mouseY != lastMouseY) {
            lastMouseX = mouseX;
            lastMouseY = mouseY;
            send(new InputEvent.Move(toMenu(mouseX), toMenu(mouseY), mods));
        }
        gfx.begin(graphics, minecraft.font);
        try {
            shell.frame();
        } finally {
            gfx.end();
        }
    }

    @Override
    public void tick() {
        if (shell == null) {
            return;
        }
        shell.tick();
        if (shell.closed()) {
            minecraft.setScreen(parentScreen);
        }
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    @Override
    public void onClose() {
        if (shell != null && !shell.closed()) {
            shell.requestClose();
            return;
        }
        minecraft.setScreen(parentScreen);
    }

    @Override
    public void removed() {
        if (counted) {
            counted = false;
            shown--;
        }
        // The editor left for good (Done, Escape, its key, a screen that does not return here): its baseline is no longer needed.
        if (!covered) {
            model.dropBaseline();
        }
    }

    // ---------- input ----------

    private void send(InputEvent event) {
        if (shell != null) {
            shell.input(event);
        }
    }

    private float toMenu(double gui) {
        return shell == null ? (float) gui : (float) (gui / shell.zoom());
    }

    /** The modifier keys as the last key event gave them. */
    private void noteMods(int modifiers) {
        mods = InputMap.mods((modifiers & 1) != 0, (modifiers & 2) != 0, (modifiers & 4) != 0);
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        int clicks = pointer.press(mouseX, mouseY, button, System.nanoTime());
        send(new InputEvent.Press(toMenu(mouseX), toMenu(mouseY), InputMap.button(button), mods, clicks));
        return true;
    }

    @Override
    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        send(new InputEvent.Release(toMenu(mouseX), toMenu(mouseY), InputMap.button(button)));
        return true;
    }

    @Override
    public boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) {
        send(new InputEvent.Move(toMenu(mouseX), toMenu(mouseY), mods));
        return true;
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollY) {
        send(new InputEvent.Scroll(toMenu(mouseX), toMenu(mouseY), scrollY, mods));
        return true;
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        noteMods(modifiers);
        InputEvent.Key key = InputMap.key(keyCode, scanCode, false, mods);
        if (key.code() == InputEvent.KeyCode.V && key.ctrl()) {
            send(new InputEvent.Paste(minecraft.keyboardHandler.getClipboard()));
        }
        send(key);
        return true;
    }

    @Override
    public boolean keyReleased(int keyCode, int scanCode, int modifiers) {
        noteMods(modifiers & ~InputMap.modBit(keyCode));
        return super.keyReleased(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean charTyped(char codePoint, int modifiers) {
        send(new InputEvent.Char(codePoint));
        return true;
    }
}
