/*
 * Marker holding two class_1799 values, first and second, each replaceable on its own through its
 * setter.
 */
package app.render;

import net.minecraft.class_1799;

public final class ItemStackPair implements Marker {
  private class_1799 first;
  
  private class_1799 second;
  
  /**
   * Both values are stored as given, with no copy and no null check.
   */
  public ItemStackPair(class_1799 first, class_1799 second) {
    this.first = first;
    this.second = second;
  }
  
  public class_1799 getFirst() {
    return this.first;
  }
  
  public void setFirst(class_1799 first) {
    this.first = first;
  }
  
  public class_1799 getSecond() {
    return this.second;
  }
  
  public void setSecond(class_1799 second) {
    this.second = second;
  }
}
