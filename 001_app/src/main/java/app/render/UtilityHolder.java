/*
 * Has only a private constructor, so it cannot be instantiated.
 */
package app.render;

public final class UtilityHolder {

    private UtilityHolder() {
    }
}
