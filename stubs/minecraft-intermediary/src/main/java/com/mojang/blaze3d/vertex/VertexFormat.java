/*
 * Stand-in for blaze3d's VertexFormat: the named elements of one vertex and its size in bytes, with
 * the draw modes (class_5596) and index types (class_5595) that pipelines and passes name.
 */
package com.mojang.blaze3d.vertex;

import java.util.ArrayList;
import java.util.List;

public final class VertexFormat {
    private final List<String> names;
    private final int vertexSize;

    private VertexFormat(List<String> names, List<VertexFormatElement> elements) {
        this.names = List.copyOf(names);
        this.vertexSize = elements.stream().mapToInt(VertexFormatElement::byteSize).sum();
    }

    public static Builder builder() {
        return new Builder();
    }

    public int getVertexSize() {
        return vertexSize;
    }

    @Override
    public String toString() {
        return "VertexFormat" + names;
    }

    public static final class Builder {
        private final List<String> names = new ArrayList<>();
        private final List<VertexFormatElement> elements = new ArrayList<>();

        private Builder() {
        }

        public Builder add(String name, VertexFormatElement element) {
            names.add(name);
            elements.add(element);
            return this;
        }

        public VertexFormat build() {
            return new VertexFormat(names, elements);
        }
    }

    /** Draw modes (how vertices join into primitives). */
    public enum class_5596 {
        field_27377,
        field_27379,
        field_27381,
        field_27382,
        field_29344,
        field_29345
    }

    /** Index types of an index buffer. */
    public enum class_5595 {
        field_27373
    }
}
