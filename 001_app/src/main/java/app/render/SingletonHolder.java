/*
 * An Event with one eagerly created shared instance returned by getInstance.
 */
package app.render;

public class SingletonHolder implements Event {

	private static final SingletonHolder INSTANCE = new SingletonHolder();

	public static SingletonHolder getInstance() {
		return INSTANCE;
	}
}
