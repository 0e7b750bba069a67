/*
 * Base class for a setting with a mutable key, whose enabled state comes from a replaceable
 * supplier; subclasses define reset and isDefault.
 */
package app.render;

import java.util.function.Supplier;

public abstract class ResettableSetting {
    /**
     * Starts as a supplier that returns true, so a setting is enabled until setSupplier replaces
     * it.
     */
    private Supplier<Boolean> valueSupplier = ResettableSetting::returnTrue;
    private String key;

    public ResettableSetting(String key) {
        this.key = key;
    }
    public String getKey() {
        return key;
    }
    public Supplier getSupplier() {
        return valueSupplier;
    }
    public boolean isEnabled() {
        return supplierOf(this).get();
    }
    public abstract void reset();

    public static Supplier<Boolean> supplierOf(ResettableSetting setting) {
        return setting.valueSupplier;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public static void assignKey(ResettableSetting setting, String key) {
        setting.key = key;
    }

    private static Boolean fallbackTrue() {
        return true;
    }
    public abstract boolean isDefault();

    public void setSupplier(Supplier supplier) {
        // Null restores an always-true supplier, so isEnabled never calls get on null.
        this.valueSupplier = supplier == null ? ResettableSetting::fallbackTrue : supplier;
    }

    private static Boolean returnTrue() {
        return true;
    }
}
