/*
 * A key bind setting: type tells the kind of input (0 a mouse button, 1 a key) and code its
 * code, -1 when nothing is bound.
 */
package app.render;

public class RangeSetting extends LabeledCondition {
    private int type = 1;
    private int code = -1;

    public RangeSetting(String name, String description) {
        super(name, description);
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }
}
