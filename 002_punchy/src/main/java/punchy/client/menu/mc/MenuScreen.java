/*
 * The screen Punchy's settings menu is drawn in. It builds the menu over the mod's backend and this
 * game version's parts, passes the screen's input to the menu in menu units, draws the menu through
 * the screen's GUI graphics, and goes back to the screen it was opened from when the menu closes.
 */
package punchy.client.menu.mc;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;

import org.joml.Matrix3x2f;

import punchy.client.menu.core.Gfx;
import punchy.client.menu.core.InputEvent;
import punchy.client.menu.core.ItemKey;
import punchy.client.menu.core.ui.MenuShell;
import punchy.client.menu.punchy.PunchyMenu;
import punchy.client.menu.punchy.PunchyStatics;

/**
 * Punchy's settings menu as a screen. While a screen the menu opened covers it (a link to confirm,
 * the hand editor, the key binds), the menu keeps its state and is shown again when that screen
 * returns here.
 */
public class MenuScreen extends Screen {

    private final Screen parentScreen;
    private final ScreenGfx gfx = new ScreenGfx();
    private final Pointer pointer = new Pointer();
    private PunchyMenu menu;
    private MenuShell shell;
    /** Set while a screen the menu opened covers it. */
    private boolean covered;
    /** The modifier keys held, as the last key event gave them. */
    private int mods;
    /** Where the pointer was at the last frame, to pass its moves on. */
    private int lastMouseX = Integer.MIN_VALUE;
    private int lastMouseY = Integer.MIN_VALUE;

    public MenuScreen(Screen parent) {
        super(Component.translatable("punchy.menu.title"));
        this.parentScreen = parent;
    }

    /** The screen the menu returns to. */
    public Screen parentScreen() {
        return parentScreen;
    }

    /** Notes that a screen the menu opened now covers it, so the menu keeps its state. */
    public void coveredByChild() {
        covered = true;
    }

    /** The menu's shell, null before the screen is first shown. */
    public MenuShell shell() {
        return shell;
    }

    @Override
    protected void init() {
        covered = false;
        if (shell != null) {
            shell.resize();
            return;
        }
        menu = new PunchyMenu(new HostImpl(minecraft, this), gfx, new PunchyStatics(), new PunchyEraImpl());
        shell = menu.shell();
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
        if (menu == null) {
            return;
        }
        menu.tick();
        if (shell.closed()) {
            onClose();
        }
    }

    @Override
    public boolean isPauseScreen() {
        return menu == null || menu.prefs().pauseWhileOpen();
    }

    @Override
    public void onClose() {
        if (shell != null && !shell.closed()) {
            shell.dispose();
        }
        if (menu != null) {
            menu.close();
        }
        minecraft.setScreen(parentScreen);
    }

    @Override
    public void removed() {
        // Leaving for a screen the menu opened keeps a drag's value in the store until the menu returns.
        if (!covered && menu != null) {
            menu.close();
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

    /** The modifier keys as the last key event gave them. */
    private void noteMods(int modifiers) {
        mods = InputMap.mods((modifiers & 1) != 0, (modifiers & 2) != 0, (modifiers & 4) != 0);
    }

    // ---------- parts shared with the hand editor's screen ----------

    /** Counts quick repeated presses of one button at one spot, for double clicks. */
    static final class Pointer {
        static final long REPEAT_NANOS = 250_000_000L;

        private long lastAt;
        private double lastX;
        private double lastY;
        private int lastButton = -1;
        private int clicks;

        int press(double x, double y, int button, long now) {
            boolean repeat = button == lastButton && now - lastAt <= REPEAT_NANOS
                    && Math.abs(x - lastX) < 3 && Math.abs(y - lastY) < 3;
            clicks = repeat ? clicks + 1 : 1;
            lastAt = now;
            lastX = x;
            lastY = y;
            lastButton = button;
            return clicks;
        }
    }

    /** The menu's draw calls made on a screen's GUI graphics, for the frame in progress. */
    static final class ScreenGfx implements Gfx {
        private final Map<String, ItemStack> stacks = new HashMap<>();
        /** The pose before each {@link #push}, put back by {@link #pop}. */
        private final Deque<Matrix3x2f> saved = new ArrayDeque<>();
        private GuiGraphicsExtractor graphics;
        private Font font;

        void begin(GuiGraphicsExtractor graphics, Font font) {
            this.graphics = graphics;
            this.font = font;
        }

        void end() {
            while (!saved.isEmpty()) pop();
            this.graphics = null;
        }

        @Override
        public void fill(int x0, int y0, int x1, int y1, int argb) {
            if (graphics != null) graphics.fill(x0, y0, x1, y1, argb);
        }

        @Override
        public void text(String text, int x, int y, int argb) {
            if (graphics != null && font != null) graphics.drawString(font, text, x, y, argb);
        }

        @Override
        public int textWidth(String text) {
            return font == null ? text.length() * 6 : font.width(text);
        }

        @Override
        public int lineHeight() {
            return font == null ? 9 : font.lineHeight;
        }

        @Override
        public void item(ItemKey item, int x, int y, int size) {
            if (graphics == null) return;
            ItemStack stack = stacks.computeIfAbsent(item.id(), ScreenGfx::stackOf);
            if (stack.isEmpty()) return;
            if (size == 16) {
                graphics.renderItem(stack, x, y);
                return;
            }
            push();
            graphics.pose().translate(x, y);
            graphics.pose().scale(size / 16f, size / 16f);
            graphics.renderItem(stack, 0, 0);
            pop();
        }

        private static ItemStack stackOf(String id) {
            Identifier key = Identifier.tryParse(id);
            if (key == null || !BuiltInRegistries.ITEM.containsKey(key)) return ItemStack.EMPTY;
            return new ItemStack(BuiltInRegistries.ITEM.getValue(key));
        }

        @Override
        public void scissor(int x0, int y0, int x1, int y1) {
            if (graphics == null) return;
            // The rectangle is already in screen units: it is set with no transform in force.
            push();
            graphics.pose().identity();
            graphics.enableScissor(x0, y0, x1, y1);
            pop();
        }

        @Override
        public void unscissor() {
            if (graphics != null) graphics.disableScissor();
        }

        @Override
        public void push() {
            if (graphics != null) saved.push(new Matrix3x2f(graphics.pose()));
        }

        @Override
        public void pop() {
            Matrix3x2f back = saved.poll();
            if (graphics != null && back != null) graphics.pose().set(back);
        }

        @Override
        public void translate(float dx, float dy) {
            if (graphics != null) graphics.pose().translate(dx, dy);
        }

        @Override
        public void scale(float s) {
            if (graphics != null) graphics.pose().scale(s, s);
        }

        @Override
        public void layer() {
            if (graphics != null) graphics.nextStratum();
        }
    }
}
