// Stand-in for Minecraft's data component type (net.minecraft.core.component.DataComponentType): only what the mods call, plain state, no game logic.
package net.minecraft.core.component;

public final class DataComponentType<T> {
    private final String name;

    public DataComponentType(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
