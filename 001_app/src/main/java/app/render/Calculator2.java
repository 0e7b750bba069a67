/*
 * Supplies a default calculation that returns 0.0 for every vertex.
 */
package app.render;

public interface Calculator2 {
    default double calculation(double vertex) {
        return 0.0D;
    }
}
