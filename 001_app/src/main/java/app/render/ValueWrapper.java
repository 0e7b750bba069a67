package app.render;

public final class ValueWrapper implements Marker {
    private final Module3 value;
    private final boolean flag;

    public ValueWrapper(Module3 value, boolean flag) {
        super();
        this.value = value;
        this.flag = flag;
    }

    public Module3 getValue() {
        return this.value;
    }

    public boolean isFlag() {
        return this.flag;
    }

}
