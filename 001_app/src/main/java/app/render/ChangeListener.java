/*
 * Callback that receives the `Module3` whose state has changed.
 */
package app.render;

@FunctionalInterface
public interface ChangeListener {
    void onChanged(Module3 module);
}
