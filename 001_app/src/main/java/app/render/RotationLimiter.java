/*
 * Abstract base for rotation limiters in which both convenience methods delegate to the one
 * abstract limitAngleChange and pass null for whatever they lack. Each instance keeps a fixed
 * label.
 */
package app.render;

import net.minecraft.class_1297;
import net.minecraft.class_243;

public abstract class RotationLimiter
implements Initializer
{
  private final String label;
  
  /**
   * Passes null for both position and target, so implementations must handle both being absent.
   */
  public Rotation limitAngle(Rotation current,
  Rotation change)
  {
    return limitAngleChange(
      current, change, null, null);
  }
  
  /**
   * Supplies a reference position, but target stays null.
   */
  public Rotation limitAngleAt(
  Rotation current, Rotation change,
  class_243 position)
  {
    return limitAngleChange(
      current, change, position, null);
  }
  
  /**
   * Limit the angle change.
   * 
   * @param current the current rotation
   * @param change the requested new rotation
   * @param position (optional) reference position
   * @param target (optional) target entity
   * @return a new {@link Rotation} reflecting limited changes in rotation
   */
  public abstract Rotation limitAngleChange(
    Rotation current, Rotation change,
    class_243 position, class_1297 target);
  
  public abstract class_243 randomValue();
  
  public String getLabel()
  {
    return label;
  }
  
  public RotationLimiter(String label)
  {
    this.label = label;
  }
}
