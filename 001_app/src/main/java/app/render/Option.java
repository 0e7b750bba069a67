/*
 * Wraps a Hook setting as a UI entry, with a cached copy of its value and a default captured at
 * construction. A listener on the hook keeps the cache in step and calls onValueUpdated for
 * changes made elsewhere. setValue raises updatingValue around its own write, so the hook's echo
 * updates the cache without firing the subclass hook. Enablement comes from the hook's condition,
 * or from a supplier installed through setSupplier.
 */
package app.render;

import com.google.gson.JsonElement;

import java.util.function.Supplier;

public abstract class Option<T> extends ResettableSetting {
    private final ObservableProperty<T> option;

    private final T defaultValue;

    private final String translationKey;

    private T currentValue;

    private boolean hasSupplier;
    private boolean updatingValue;

    @SuppressWarnings({"unchecked", "rawtypes"})
    public Option(final ObservableProperty<T> setting) {
        super(setting.getName());

        this.option = setting;
        // Captured once; isDefault compares the hook's live value against this, not against
        // currentValue.
        this.defaultValue = setting.getValue();
        this.currentValue = this.defaultValue;
        this.translationKey = setting.getDescription();

        // Checked before the listener is attached, so a setting without a kind throws and never
        // gets a listener from this option.
        if (setting.getKind() == null) {
            throw new IllegalStateException("rubidium setting type missing: " + setting.getName());
        }

        setting.addListener(new ValueChangeListener<T>() {
            @Override
            public void onChanged(ObservableProperty<T> rubidium, T oldValue, T newValue) {
                Option.this.onOptionChanged(newValue);
            }
        });
    }

    @Override
    public boolean isEnabled() {
        if (!hasSupplier) {
            return this.option.isConditionMet();
        }

        // With a supplier installed, the entry is enabled only when supplierOf(this).get() yields
        // Boolean true; any other result, null included, counts as disabled.
        return supplierOf(this).get() instanceof Boolean b && b;
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    @Override
    public void setSupplier(Supplier supplier) {
        // Raw suppliers are wrapped so that only Boolean true counts. Passing null clears the
        // supplier, and isEnabled goes back to the hook's condition.
        this.hasSupplier = supplier != null;

        super.setSupplier(this.hasSupplier
                ? () -> supplier.get() instanceof Boolean b && b
                : null);
    }

    private void onOptionChanged(T newValue) {
        this.currentValue = newValue;

        if (!this.updatingValue) {
            this.onValueUpdated();
        }
    }

    public void onValueUpdated() {
        // Hook for subclasses
    }

    public void setValue(T value) {
        this.updatingValue = true;

        try {
            this.option.setValue(value);
        } finally {
            // Cleared in finally so an exception from the hook cannot leave later listener
            // callbacks muted.
            this.updatingValue = false;
        }

        // Re-read rather than taken from the argument, so the cache matches whatever the hook
        // holds afterwards; onValueUpdated is not called on this path.
        this.currentValue = this.option.getValue();
    }

    public void refreshValue() {
        this.currentValue = this.option.getValue();
        this.onValueUpdated();
    }

    public ObservableProperty<T> getOption() {
        return this.option;
    }

    public String getTranslationKey() {
        return translationKey;
    }

    public String getName() {
        return this.option.getName();
    }

    public SelectionMode getType() {
        return this.option.getKind();
    }

    public boolean isPersistent() {
        return this.option.isPersistent();
    }

    @Override
    public boolean isDefault() {
        Object currentValue = this.option.getValue();

        // A null default counts as default only while the hook's value is also null.
        return this.defaultValue == null ? currentValue == null : this.defaultValue.equals(currentValue);
    }

    public T getDefaultValue() {
        return this.defaultValue;
    }

    public T getCurrentValue() {
        return this.currentValue;
    }

    public JsonElement toJsonElement() {
        return this.option.toJson();
    }
}
