package punchy.client.menu.core.ui;

/**
 * A layer over the menu: a dialog, a list, a card. A modal one takes every input until it closes; a
 * light one closes when the pointer presses outside it.
 */
public abstract class PopupLayer extends Widget {

    private Widget openedFrom;

    protected PopupLayer(String id) {
        super(id);
    }

    /** Whether the layer takes every input while open. */
    public boolean modal() {
        return false;
    }

    /** Where focus goes when the layer closes: where it was when the layer opened, by default. */
    public Widget returnFocus() {
        return openedFrom;
    }

    /** Closes the layer. */
    public void dismiss() {
        if (ui != null) ui.removePopup(this);
    }

    /** Called as the layer opens, with the widget that had focus. */
    void opened(Widget focusBefore) {
        this.openedFrom = focusBefore;
    }

    @Override
    public FocusGraph.Zone zone() {
        return FocusGraph.Zone.CONTENT;
    }
}
