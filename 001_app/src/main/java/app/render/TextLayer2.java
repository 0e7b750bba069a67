/*
 * A cancellable event type that adds nothing to CancellableEvent.
 */
package app.render;

public final class TextLayer2 extends CancellableEvent {
}
