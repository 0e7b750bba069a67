package app.render;

public final class LabelHolder extends CancellableEvent {
    private final String label;

    public LabelHolder(String label) {
        this.label = label != null ? label : "";
    }

    public String getLabel() {
        return this.label;
    }
}
