// Stand-in for Minecraft's option value (net.minecraft.client.OptionInstance): only what the mods call, plain state, no game logic.
package net.minecraft.client;

public class OptionInstance<T> {
    private T value;

    public OptionInstance(T value) {
        this.value = value;
    }

    public T get() {
        return value;
    }

    public T m_231551_() {
        return get();
    }

    public void set(T value) {
        this.value = value;
    }
}
