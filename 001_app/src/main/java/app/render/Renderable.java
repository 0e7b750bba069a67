/*
 * Contract for something drawable whose render call returns a boolean result.
 */
package app.render;

public interface Renderable {
    boolean render();
}
