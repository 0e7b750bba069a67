package punchy.client.menu.punchy;

/**
 * One component of a slot's trigger. A component with no type is <b>passive</b>: it resolves to no
 * animation.
 */
public record SlotClip(
    /** The component name. */
    String name,
    /** The internal type tag, or null for a passive component. */
    String type,
    /** Null for a passive component. */
    String field,
    /** The row title, or null for a passive component. */
    String title
) {

    /** A component with no clip. */
    public static SlotClip passive(String name) {
        return new SlotClip(name, null, null, null);
    }

    public boolean passive() {
        return type == null;
    }
}
