/*
 * Exposes a static init method that does no work; the class cannot be instantiated.
 */
package app.render;

public final class Hooks {
  private Hooks() {
  }

  public static void init() {
  }
}
