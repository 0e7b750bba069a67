// Stand-in for Minecraft's slider (net.minecraft.client.gui.components.AbstractSliderButton): only what the mods call, plain state, no game logic.
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

public abstract class AbstractSliderButton extends AbstractWidget {
    protected double value;

    protected AbstractSliderButton(int x, int y, int width, int height, Component message, double value) {
        super(x, y, width, height, message);
        this.value = value;
    }

    protected abstract void updateMessage();

    protected abstract void applyValue();

    protected void setValueFromMouse(double mouseX) {
        double fraction = (mouseX - (getX() + 4)) / (double) (width - 8);
        double old = value;
        value = Math.max(0.0, Math.min(1.0, fraction));
        if (old != value) {
            applyValue();
        }
        updateMessage();
    }

    /**
     * Only clicks set the value here; dragging does nothing, unlike Minecraft, whose slider also
     * follows the mouse while dragged.
     */
    @Override
    public void onClick(double mouseX, double mouseY) {
        setValueFromMouse(mouseX);
    }
}
