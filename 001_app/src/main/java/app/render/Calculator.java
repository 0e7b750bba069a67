/*
 * Interface whose default calculation ignores its input and returns zero.
 */
package app.render;

public interface Calculator {

	public default double calculation(double n) {
		return 0.0;
	}
}
