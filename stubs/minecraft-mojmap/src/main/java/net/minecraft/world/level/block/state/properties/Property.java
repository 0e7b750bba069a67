// Stand-in for Minecraft's block state property (net.minecraft.world.level.block.state.properties.Property): only what the mods call, plain state, no game logic.
package net.minecraft.world.level.block.state.properties;

public class Property<T extends Comparable<T>> {
    private final String name;
    private final T defaultValue;

    public Property(String name, T defaultValue) {
        this.name = name;
        this.defaultValue = defaultValue;
    }

    public String getName() {
        return name;
    }

    public String m_61708_() {
        return getName();
    }

    public T defaultValue() {
        return defaultValue;
    }

    @Override
    public String toString() {
        return name;
    }
}
