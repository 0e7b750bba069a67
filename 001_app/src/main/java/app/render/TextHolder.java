/*
 * Mutable holder for one string, stored exactly as given, null included.
 */
package app.render;

public final class TextHolder {
    private String text;

    public TextHolder(String text) {
        this.text = text;
    }

    public String getText() {
        return this.text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
