/*
 * Declares a no-argument callback whose perform method returns nothing.
 */
package app.render;

@FunctionalInterface
public interface Action {
   public abstract void perform();
}
