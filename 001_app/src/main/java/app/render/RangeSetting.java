/*
 * A key bind setting: scale tells the kind of input (0 a mouse button, 1 a key) and anchor its
 * code, -1 when nothing is bound.
 */
package app.render;

public class RangeSetting extends LabeledCondition {
    private int scale = 1;
    private int anchor = -1;

    public RangeSetting(String name, String description) {
        super(name, description);
    }

    public int getScale() {
        return scale;
    }

    public void setScale(int scale) {
        this.scale = scale;
    }

    public int getAnchor() {
        return anchor;
    }

    public void setAnchor(int anchor) {
        this.anchor = anchor;
    }
}
