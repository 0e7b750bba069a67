// Stand-in for Minecraft's registry holder (net.minecraft.core.Holder): only what the mods call, plain state, no game logic.
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

public interface Holder<T> {
    T value();

    boolean is(ResourceKey<T> key);

    boolean is(TagKey<T> tag);

    default boolean m_203565_(ResourceKey<T> key) {
        return is(key);
    }

    default boolean m_203656_(TagKey<T> tag) {
        return is(tag);
    }

    default T m_203334_() {
        return value();
    }

    class Reference<T> implements Holder<T> {
        private final ResourceKey<T> key;
        private final T value;

        public Reference(ResourceKey<T> key, T value) {
            this.key = key;
            this.value = value;
        }

        public ResourceKey<T> key() {
            return key;
        }

        /**
         * A null value comes back as is here, while Minecraft's Reference throws while unbound.
         */
        @Override
        public T value() {
            return value;
        }

        @Override
        public boolean is(ResourceKey<T> other) {
            return key.equals(other);
        }

        /** The stand-in's registries hold no tags. */
        @Override
        public boolean is(TagKey<T> tag) {
            return false;
        }
    }
}
