// Stand-in for Minecraft's screen (net.minecraft.client.gui.screens.Screen): only what the mods call, plain state, no game logic.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.network.chat.Component;

public abstract class Screen {
    protected final Component title;
    protected Minecraft minecraft;
    protected Font font;
    public int width;
    public int height;
    /** Title, client, size and font under their SRG names, set together with the Mojang ones. */
    protected final Component f_96539_;
    protected Minecraft f_96541_;
    public int f_96543_;
    public int f_96544_;
    protected Font f_96547_;
    private final List<AbstractWidget> renderables = new ArrayList<>();

    protected Screen(Component title) {
        this.title = title;
        this.f_96539_ = title;
    }

    /** Opening: size and widgets are set up again. */
    public final void init(Minecraft minecraft, int width, int height) {
        this.minecraft = minecraft;
        this.font = minecraft.font;
        this.width = width;
        this.height = height;
        this.f_96541_ = minecraft;
        this.f_96547_ = minecraft.font;
        this.f_96543_ = width;
        this.f_96544_ = height;
        renderables.clear();
        init();
    }

    /** Adds widgets; the SRG-named m_7856_ is what the older screens override. */
    protected void init() {
        m_7856_();
    }

    protected void m_7856_() {
    }

    protected <T extends AbstractWidget> T addRenderableWidget(T widget) {
        renderables.add(widget);
        return widget;
    }

    protected <T extends AbstractWidget> T m_142416_(T widget) {
        return addRenderableWidget(widget);
    }

    protected void clearWidgets() {
        renderables.clear();
    }

    public List<AbstractWidget> children() {
        return Collections.unmodifiableList(renderables);
    }

    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        for (AbstractWidget widget : renderables) {
            widget.render(graphics, mouseX, mouseY, partialTick);
        }
    }

    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
    }

    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        return m_6375_(mouseX, mouseY, button);
    }

    /**
     * No widget gets focus or starts a drag here, unlike Minecraft, which focuses the clicked
     * child.
     */
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        for (AbstractWidget widget : renderables) {
            if (widget.mouseClicked(mouseX, mouseY, button)) {
                return true;
            }
        }
        return false;
    }

    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        for (AbstractWidget widget : renderables) {
            if (widget.mouseReleased(mouseX, mouseY, button)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Offered to each widget in turn here, unlike Minecraft, which passes a drag only to the
     * focused widget while dragging.
     */
    public boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) {
        for (AbstractWidget widget : renderables) {
            if (widget.mouseDragged(mouseX, mouseY, button, dragX, dragY)) {
                return true;
            }
        }
        return false;
    }

    public boolean mouseScrolled(double mouseX, double mouseY, double scrollY) {
        return m_6050_(mouseX, mouseY, scrollY);
    }

    /**
     * Always false here; Minecraft offers the scroll to the child under the mouse.
     */
    public boolean m_6050_(double mouseX, double mouseY, double scrollY) {
        return false;
    }

    /** A key press while the screen is open; the screens that take keys override it. */
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        return false;
    }

    /** A key release while the screen is open. */
    public boolean keyReleased(int keyCode, int scanCode, int modifiers) {
        return false;
    }

    /** A typed character while the screen is open. */
    public boolean charTyped(char codePoint, int modifiers) {
        return false;
    }

    public boolean isPauseScreen() {
        return m_7043_();
    }

    public boolean m_7043_() {
        return true;
    }

    public void tick() {
    }

    public void onClose() {
        m_7379_();
    }

    public void m_7379_() {
        minecraft.setScreen(null);
    }

    public void removed() {
    }

    protected void m_169411_(AbstractWidget widget) {
        renderables.remove(widget);
    }

    protected void m_169413_() {
        clearWidgets();
    }
}
