/*
 * Holds an int setting whose default is fixed to the constructor value, plus savable, active and
 * pending flags. The static helpers read and write the fields directly, and the instance methods
 * delegate to them, so both paths share the same state. reset restores the value to the default
 * and clears both active and pending.
 */
package app.render;

public final class ResettableSetting2 extends ResettableSetting {
   private int value;
   /**
    * Taken from the constructor value and never changed afterwards, so reset always returns to the
    * starting value.
    */
   private final int defaultValue;
   private final boolean savable;
   /**
    * Starts false by Java's field default, since the constructor never sets it.
    */
   private boolean active;
   private boolean pending;

   public boolean isPendingSet() {
      return isPending(this);
   }

   public static int getDefaultValue(ResettableSetting2 setting) {
      return setting.defaultValue;
   }

   public static boolean isPending(ResettableSetting2 setting) {
      return setting.pending;
   }

   public static int readValue(ResettableSetting2 setting) {
      return setting.value;
   }

   public int getValue() {
      return readValue(this);
   }

   public void setValue(int value) {
      this.value = value;
   }

   public static void assignActive(ResettableSetting2 setting, boolean active) {
      setting.active = active;
   }

   public void toggleActive() {
      this.active = !this.active;
   }

   public static void assignValue(ResettableSetting2 setting, int value) {
      setting.value = value;
   }

   public boolean isSavable() {
      return this.savable;
   }

   public static void assignPending(ResettableSetting2 setting, boolean pending) {
      setting.pending = pending;
   }

   public void setPending(boolean pending) {
      assignPending(this, pending);
   }

   @Override
   public boolean isDefault() {
      // With default 5, a value of 5 with pending false counts as default, while a value of 5 with
      // pending true, or a value of 7, does not. The active flag has no effect here.
      return this.value == getDefaultValue(this) && !isPending(this);
   }

   public void setActive(boolean active) {
      assignActive(this, active);
   }

   public ResettableSetting2(String key, int value, boolean savable) {
      super(key);
      this.value = value;
      this.defaultValue = value;
      this.savable = savable;
      this.pending = false;
   }

   public boolean isActive() {
      return this.active;
   }

   @Override
   public void reset() {
      assignValue(this, getDefaultValue(this));
      assignActive(this, false);
      assignPending(this, false);
   }

   public int getInitialValue() {
      return getDefaultValue(this);
   }

   public void togglePending() {
      this.pending = !this.pending;
   }
}
