/*
 * Routes mouse presses, scrolls and drags to screen regions that are tagged with a layer, using
 * two sets of lists. While a frame is built, buttons and scrollables collect the registrations,
 * and refresh then swaps them into widgets and overlays, which press2 and handleScroll search. The
 * expected order is clear2, then the add calls, then refresh. clear2 empties only the collecting
 * lists and resets currentLayer to BASE, and refresh copies currentLayer into minLayer. A single
 * dragger, once assigned, receives drag and release events and blocks canReceive until it is
 * released.
 */
package app.render;

import java.util.ArrayList;
import java.util.List;
import java.util.function.DoubleConsumer;

public final class InputHandler {

    /**
     * Copy of currentLayer taken at refresh; handleScroll and canReceive reject any layer below
     * it.
     */
    private Layer minLayer;
    private List<Button> widgets;
    private boolean dragging;
    private List<ScrollBinding> scrollables;
    private Dragger dragger;
    /**
     * Raised only by addButton and reset to BASE by clear2, so it is the highest catcher layer
     * registered since the last clear.
     */
    private Layer currentLayer;
    private List<ScrollBinding> overlays;

    // Swaps the lists collected since the last refresh into the active ones
    public void refresh() {
        // The lists are traded rather than copied: the collected buttons become the active
        // widgets, and the old active list is reused for collecting, so its old entries stay
        // unless clear2 runs before new registrations.
        List list = InputHandler.getWidgets(this);
        this.widgets = InputHandler.getButtons(this);
        this.buttons = list;
        List list2 = InputHandler.getOverlays(this);
        InputHandler.setOverlays(this, this.scrollables);
        this.scrollables = list2;
        this.minLayer = InputHandler.getCurrentLayer(this);
    }

    public static List<Button> getWidgets(InputHandler inputHandler) {
        return inputHandler.widgets;
    }

    public static Layer getCurrentLayer(InputHandler inputHandler) {
        return inputHandler.currentLayer;
    }

    public static void setDragger(InputHandler inputHandler, Dragger dragger) {
        inputHandler.dragger = dragger;
    }

    public void addButton(Layer layer, Runnable action) {
        if (layer.ordinal() > this.currentLayer.ordinal()) {
            this.currentLayer = layer;
        }
        // The rect covers -1000000 to 1000000 on both axes, so it contains any ordinary pointer
        // position. The callback ignores the mouse button and position, and the catcher flag lets
        // other regions on the same layer win in press2.
        Button button = new Button(new Rect2(-1000000.0f, -1000000.0f, 2000000.0f, 2000000.0f), layer, (btn_, mx, my) -> InputHandler.runIfPresent(action, btn_, mx, my), true);
        // Inserting at the front puts catchers ahead of ordinary regions, so a later pressable on
        // the same layer replaces the catcher during the press2 scan.
        InputHandler.getButtons(this).add(0, button);
    }

    public void addPressable(Rect2 area, Layer layer, PointerListener handler) {
        // Null arguments are dropped without notice, and registration stops once 4096 entries have
        // been collected.
        if (area != null && handler != null && this.buttons.size() < 4096) {
            this.buttons.add(new Button(area, layer, handler, false));
        }
    }

    public static List<ScrollBinding> getScrollables(InputHandler inputHandler) {
        return inputHandler.scrollables;
    }

    public static List<Button> getButtons(InputHandler inputHandler) {
        return inputHandler.buttons;
    }

    public boolean canReceive(Layer layer) {
        // Returns false while dragging; otherwise the layer must reach both the layer of the frame
        // being built and the layer fixed at the last refresh.
        return !this.dragging && layer.ordinal() >= this.currentLayer.ordinal() && layer.ordinal() >= InputHandler.getMinLayer(this).ordinal();
    }

    public static Layer getMinLayer(InputHandler inputHandler) {
        return inputHandler.minLayer;
    }

    public boolean releaseDragger(double mouseX, double mouseY) {
        Dragger current = this.dragger;
        // The dragger is detached and the flag cleared before release is called, so a second call
        // returns false.
        InputHandler.setDragger(this, null);
        this.dragging = false;
        if (current == null) {
            return false;
        }
        current.release(mouseX, mouseY);
        return true;
    }

    public void addDraggable(Rect2 area, Layer layer, Runnable action) {
        // The wrapped action fires only for mouse button 0, but a press with any other button
        // still counts as handled in press2.
        this.addPressable(area, layer, (state, x, y) -> InputHandler.runIfIdle(action, state, x, y));
    }

    public void clear2() {
        InputHandler.getButtons(this).clear();
        InputHandler.getScrollables(this).clear();
        InputHandler.setCurrentLayer(this, Layer.BASE);
    }

    public static Layer getOverlayLayer(ScrollBinding scrollBinding) {
        return scrollBinding.layer();
    }

    public InputHandler() {
        this.widgets = new ArrayList<>();
        this.scrollables = new ArrayList<>();
        this.overlays = new ArrayList<>();
        this.currentLayer = Layer.BASE;
        this.minLayer = Layer.BASE;
    }

    public static void setOverlays(InputHandler inputHandler, List<ScrollBinding> list) {
        inputHandler.overlays = list;
    }

    public static List<ScrollBinding> getOverlays(InputHandler inputHandler) {
        return inputHandler.overlays;
    }

    public boolean handleScroll(double mx, double my, double amount) {
        ScrollBinding candidate = null;
        for (ScrollBinding scrollable : this.overlays) {
            // Skips areas that miss the point or sit below minLayer. An area on an equal layer
            // replaces the candidate, so the highest layer wins and a tie goes to the last one
            // listed.
            if (!InputHandler.getRect(scrollable).contains(mx, my) || scrollable.layer().ordinal() < InputHandler.getMinLayer(this).ordinal() || candidate != null && InputHandler.getOverlayLayer(scrollable).ordinal() < InputHandler.getButtonLayer(candidate).ordinal()) continue;
            candidate = scrollable;
        }
        if (candidate == null) {
            // When nothing is hit, the scroll is still reported as handled whenever minLayer is
            // above BASE, so it does not pass through an open upper layer.
            return InputHandler.getMinLayer(this).ordinal() > Layer.BASE.ordinal();
        }
        InputHandler.getScrollHandler(candidate).accept(amount);
        return true;
    }

    public void updateDragging(boolean dragging) {
        InputHandler.setDragging(this, dragging);
    }

    public static Dragger getDragger(InputHandler inputHandler) {
        return inputHandler.dragger;
    }

    public static Rect2 getRect(ScrollBinding scrollBinding) {
        return scrollBinding.rect();
    }

    public static void setDragging(InputHandler inputHandler, boolean dragging) {
        inputHandler.dragging = dragging;
    }

    public static DoubleConsumer getScrollHandler(ScrollBinding scrollBinding) {
        return scrollBinding.onScroll();
    }

    public static void setCurrentLayer(InputHandler inputHandler, Layer layer) {
        inputHandler.currentLayer = layer;
    }

    /**
     * Counts the active list from the last refresh, not the entries collected since.
     */
    public int getWidgetCount() {
        return InputHandler.getWidgets(this).size();
    }

    public void addScrollable(Rect2 area, Layer layer, DoubleConsumer handler) {
        if (area != null && handler != null) {
            this.scrollables.add(new ScrollBinding(area, layer, handler));
        }
    }

    public boolean drag(double mouseX, double mouseY) {
        if (this.dragger == null) {
            return false;
        }
        this.dragger.drag(mouseX, mouseY);
        return true;
    }

    public static boolean isCatcher(Button button) {
        return button.catcher();
    }

    public Layer getMinLayer() {
        return InputHandler.getMinLayer(this);
    }

    public static Layer getButtonLayer(ScrollBinding scrollBinding) {
        return scrollBinding.layer();
    }

    public boolean hasDragger() {
        return InputHandler.getDragger(this) != null;
    }

    private static void runIfIdle(Runnable action, int btn, double mx, double my) {
        if (btn == 0) {
            action.run();
        }
    }

    public void assignDragger(Dragger handler) {
        InputHandler.setDragger(this, handler);
        // The flag follows the handler, so passing null also ends dragging.
        this.dragging = handler != null;
    }

    public boolean press2(double mouseX, double mouseY, int button) {
        Button target = null;
        for (Button candidate : this.widgets) {
            // A higher layer always replaces the target, a lower layer never does, and a region on
            // the same layer replaces it unless that region is a catcher. Example: a catcher and a
            // pressable on the same layer both cover the point; the catcher comes first in the
            // list, so the pressable replaces it and receives the press.
            if (!candidate.rect().contains(mouseX, mouseY) || target != null && (candidate.layer().ordinal() <= target.layer().ordinal() && (candidate.layer() != target.layer() || InputHandler.isCatcher(candidate)))) continue;
            target = candidate;
        }
        if (target == null) {
            return false;
        }
        target.press().press(button, mouseX, mouseY);
        return true;
    }

    private static void runIfPresent(Runnable action, int btn, double mx, double my) {
        if (action != null) {
            action.run();
        }
    }

    /**
     * Collecting list for pressable regions and catchers, swapped with widgets on refresh.
     */
    private List<Button> buttons = new ArrayList<>();
}
