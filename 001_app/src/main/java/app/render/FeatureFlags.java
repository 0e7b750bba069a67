/*
 * Non-instantiable holder whose isEnabled check always returns false.
 */
package app.render;

public final class FeatureFlags {
	private FeatureFlags() {
	}

	public static boolean isEnabled() {
		return false;
	}
}
