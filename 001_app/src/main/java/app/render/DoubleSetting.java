/*
 * Holds a double kept inside a minimum and maximum and snapped to a step grid by setValue. The
 * constructor sends the initial value through the same snapping and keeps the result as the
 * default, which reset restores and isDefault compares against exactly.
 */
package app.render;

public class DoubleSetting extends ResettableSetting {
   private final double minimum;
   private final double defaultValue;
   private final double maximum;
   private double value;
   private final double step;

   public static double getMinimumOf(DoubleSetting setting) {
      return setting.minimum;
   }

   public static double getStepOf(DoubleSetting setting) {
      return setting.step;
   }

   public static double getMaximumOf(DoubleSetting setting) {
      return setting.maximum;
   }

   public double getMaximum() {
      return getMaximumOf(this);
   }

   public static double getValueOf(DoubleSetting setting) {
      return setting.value;
   }

   @Override
   public void reset() {
      this.value = getDefaultValueOf(this);
   }

   public float getFloatValue() {
      return (float)this.value;
   }

   public double getValue() {
      return getValueOf(this);
   }

   public double getStep() {
      return getStepOf(this);
   }

   /**
    * Writes the field directly, with no clamping or snapping.
    */
   public static void setValueOf(DoubleSetting setting, double newValue) {
      setting.value = newValue;
   }

   public static double getDefaultValueOf(DoubleSetting setting) {
      return setting.defaultValue;
   }

   @Override
   public boolean isDefault() {
      return getValueOf(this) == this.defaultValue;
   }

   public double getDefaultValue() {
      return getDefaultValueOf(this);
   }

   public DoubleSetting(String name, double min, double max, double initial, double stepSize) {
      super(name);
      this.minimum = min;
      this.maximum = max;
      this.step = stepSize;
      // Bounds and step must be assigned first because setValue reads them; with min 0, max 10 and
      // step 0.5, an initial 12.3 becomes a default of 10.
      this.setValue(initial);
      this.defaultValue = this.value;
   }

   public double getMinimum() {
      return getMinimumOf(this);
   }

   public int getIntValue() {
      // The cast truncates toward zero, so 2.9 gives 2 and -1.7 gives -1.
      return (int)getValueOf(this);
   }

   public void setValue(double newValue) {
      // clamp into [minimum, maximum] and snap to the step grid
      double steps = 1.0D / getStepOf(this);
      double clamped = Math.max(getMinimumOf(this), Math.min(getMaximumOf(this), newValue));
      setValueOf(this, Math.max(getMinimumOf(this), Math.min(getMaximumOf(this), (double)Math.round(clamped * steps) / steps)));
   }
}
