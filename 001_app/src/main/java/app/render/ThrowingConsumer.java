/*
 * Declares a consumer of ActionTarget subtypes whose invoke may throw checked exceptions.
 */
package app.render;

@FunctionalInterface
public interface ThrowingConsumer<T extends ActionTarget> {
    public abstract void invoke(T value) throws Exception;
}
