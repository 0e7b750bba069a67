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

   public static int getDefaultValue(ResettableSetting2 resettableSetting2) {
      return resettableSetting2.defaultValue;
   }

   public static boolean isPending(ResettableSetting2 resettableSetting2) {
      return resettableSetting2.pending;
   }

   public static int readValue(ResettableSetting2 resettableSetting2) {
      return resettableSetting2.value;
   }

   public int getValue() {
      return readValue(this);
   }

   public void setValue(int n) {
      this.value = n;
   }

   public static void assignActive(ResettableSetting2 resettableSetting2, boolean bl) {
      resettableSetting2.active = bl;
   }

   public void toggleActive() {
      this.active = !this.active;
   }

   public static void assignValue(ResettableSetting2 resettableSetting2, int n) {
      resettableSetting2.value = n;
   }

   public boolean isSavable() {
      return this.savable;
   }

   public static void assignPending(ResettableSetting2 resettableSetting2, boolean bl) {
      resettableSetting2.pending = bl;
   }

   public void setPending(boolean bl) {
      assignPending(this, bl);
   }

   @Override
   public boolean isDefault() {
      // With default 5, a value of 5 with pending false counts as default, while a value of 5 with
      // pending true, or a value of 7, does not. The active flag has no effect here.
      return this.value == getDefaultValue(this) && !isPending(this);
   }

   public void setActive(boolean bl) {
      assignActive(this, bl);
   }

   public ResettableSetting2(String string, int n, boolean bl) {
      super(string);
      this.value = n;
      this.defaultValue = n;
      this.savable = bl;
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
