/*
 * Fluent option holder extending LabeledCondition. Each setter stores its value and returns this
 * so calls chain, and getters read the values back.
 */
package app.render;

import java.util.function.Supplier;

public class ConfigBuilder extends LabeledCondition {
  private boolean enabled;
  
  private int sortOrder = -1;
  
  private int repeatCount = 1;
  
  /**
   * Stays null until setOpacity is called, so callers can tell an unset opacity from 0.
   */
  private Float opacity;
  
  private float width;
  
  private float height;
  
  private boolean visible;
  
  public boolean isEnabled() {
    return this.enabled;
  }
  
  public ConfigBuilder setEnabled(boolean enabled) {
    this.enabled = enabled;
    return this;
  }
  
  public ConfigBuilder(String name, String description) {
    super(name, description);
  }
  
  /**
   * Chaining wrapper around the inherited setCondition that returns this builder.
   */
  public ConfigBuilder setCondition2(Supplier<Boolean> showCondition) {
    setCondition(showCondition);
    return this;
  }
  
  public ConfigBuilder setOpacity(float opacity) {
    this.opacity = Float.valueOf(opacity);
    return this;
  }
  
  public Float getOpacity() {
    return this.opacity;
  }
  
  /**
   * Width and height are always set together, and both default to 0.
   */
  public ConfigBuilder setSize(float width, float height) {
    this.width = width;
    this.height = height;
    return this;
  }
  
  public float getWidth() {
    return this.width;
  }
  
  public float getHeight() {
    return this.height;
  }
  
  public ConfigBuilder setVisible(boolean visible) {
    this.visible = visible;
    return this;
  }
  
  public boolean isVisible() {
    return this.visible;
  }
}
