/*
 * Empty marker interface with no members to implement.
 */
package app.render;

public interface PositionProvider {
}
