/*
 * Mutable record of a label, width, height and depth, plus an active flag and a counter that
 * advances on every reset. The instance methods go through reset and deactivate, while the static
 * accessors read or overwrite single fields directly and bypass the counter.
 */
package app.render;

/**
 * Mutable holder for a label, three float values, an active flag and an update counter.
 */
public final class StateHolder {

    private long timestamp;
    private boolean active;
    private String label;
    private float width;
    private float height;
    private float depth;

    public void reset(String newLabel, float newWidth, float newHeight, float newDepth) {
        this.label = newLabel;
        this.width = newWidth;
        this.height = newHeight;
        this.depth = newDepth;
        this.active = true;
        // Counts resets rather than storing a time: it starts at 0 and reads 1 after the first
        // reset.
        this.timestamp++;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public boolean isActive() {
        return active;
    }

    public void deactivate() {
        this.active = false;
    }

    public String getLabel() {
        return label;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public float getDepth() {
        return depth;
    }

    public boolean matchesLabel(String candidate) {
        // Inactive holders and null candidates never match, even when the stored label is null.
        return active && candidate != null && candidate.equals(label);
    }

    public static float depthOf(StateHolder holder) {
        return holder.depth;
    }

    public static void setDepth(StateHolder holder, float value) {
        holder.depth = value;
    }

    public static float heightOf(StateHolder holder) {
        return holder.height;
    }

    public static float widthOf(StateHolder holder) {
        return holder.width;
    }

    public static void setWidth(StateHolder holder, float value) {
        holder.width = value;
    }

    public static void setTimestamp(StateHolder holder, long value) {
        // Overwrites the reset counter, so later resets continue from this value.
        holder.timestamp = value;
    }

    public static void setActive(StateHolder holder, boolean value) {
        holder.active = value;
    }

    public static void setLabel(StateHolder holder, String value) {
        holder.label = value;
    }
}
