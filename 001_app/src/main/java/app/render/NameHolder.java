/*
 * Mutable name holder on top of PointBase; the constructor and setter store the name unchecked.
 */
package app.render;

public class NameHolder extends PointBase {
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    private String name;

    public NameHolder(String name) {
        this.name = name;
    }
}
