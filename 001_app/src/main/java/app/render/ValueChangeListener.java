package app.render;

/**
 * Listener for value change events.
 *
 * <p>This functional interface defines the contract for callbacks that are notified
 * when an {@link ObservableProperty} value changes.</p>
 */
@FunctionalInterface
public interface ValueChangeListener<T> {

    /**
     * Called when the property value changes.
     *
     * @param property the property that changed
     * @param oldValue the previous value
     * @param newValue the new value
     */
    void onChanged(ObservableProperty<T> property, T oldValue, T newValue);
}
