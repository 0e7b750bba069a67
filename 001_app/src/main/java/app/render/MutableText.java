/*
 * A text about to be drawn; handlers may replace parts of it (a name with a stand-in) and the text
 * is drawn as they leave it.
 */
package app.render;

public final class MutableText implements Marker {
    private String text;

    public MutableText(String text) {
        this.text = text;
    }

    public String getText() {
        return this.text;
    }

    /** Replaces every occurrence of target; an empty target changes nothing. */
    public void replaceText(String target, String replacement) {
        if (target != null && !target.isEmpty() && replacement != null) {
            this.text = this.text.replace(target, replacement);
        }
    }
}
