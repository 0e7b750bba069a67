/*
 * Contract for an object that can be cancelled and queried.
 */
package app.render;

public interface Cancellable2 {

	boolean isCancelled();

	void cancel();
}
