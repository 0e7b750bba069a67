/*
 * An empty RenderHandler implementation that declares no members of its own.
 */
package app.render;

public class DefaultRenderable implements RenderHandler {
}
