/*
 * Lets callers store and read setting values as strings by key.
 */
package app.render;

public interface SettingHolder {
    void putSettingValue(String key, String value);
    String settingValue(String key);
}
