/*
 * A single method whose render call yields a float.
 */
package app.render;

public interface FloatRenderable {
	float render();
}
