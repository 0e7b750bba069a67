/*
 * Record holding one name, with getName returning the same value as name().
 */
package app.render;

public record NamedValue(String name) {
    public String getName() {
        return this.name;
    }
}
