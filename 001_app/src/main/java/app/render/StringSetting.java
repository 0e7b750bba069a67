package app.render;

public class StringSetting extends Option<String> {
   private final StringSetting2 delegate;

   public StringSetting(StringSetting2 delegate) {
      super(delegate);
      this.delegate = delegate;
   }

   public String getValue() {
      String value = this.delegate.getValue();
      return value == null ? "" : value;
   }

   public String getValueCopy() {
      return this.getValue();
   }

   public static String getValue(StringSetting setting) {
      return setting.getValue();
   }

   public void setValue(String string) {
      String normalized = string == null ? "" : string;
      if (!normalized.equals(this.getValue())) {
         super.setValue(normalized);
      }
   }

   public static void setValue(StringSetting setting, String value) {
      setting.setValue(value);
   }

   public String getValueOrEmpty() {
      String defaultValue = this.getDefaultValue();
      return defaultValue == null ? "" : defaultValue;
   }

   public int length() {
      return this.delegate.getMaxLength();
   }

   @Override
   public void reset() {
      this.setValue(this.getValueOrEmpty());
   }

   public static void assignValue(StringSetting setting, String value) {
      setting.setValue(value);
   }
}
