package proof;

/** The target of the loader's own mixin check. */
public class Counter {
    private int count;

    public void tick() {
        count++;
    }

    public String label(String name) {
        return name.toUpperCase();
    }
}
