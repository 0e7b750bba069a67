/*
 * Stand-in for blaze3d's VertexFormatElement: one attribute of a vertex (id, index, component type,
 * usage, component count), kept in a registry of 32 ids as VertexFormat builders name them.
 */
package com.mojang.blaze3d.vertex;

public record VertexFormatElement(int id, int index, Type type, Usage usage, int count) {
    private static final VertexFormatElement[] BY_ID = new VertexFormatElement[32];

    public static final VertexFormatElement POSITION = register(0, 0, Type.FLOAT, Usage.POSITION, 3);
    public static final VertexFormatElement COLOR = register(1, 0, Type.UBYTE, Usage.COLOR, 4);
    public static final VertexFormatElement UV = register(2, 0, Type.FLOAT, Usage.UV, 2);

    /** Adds an element under a free id; an id that is out of range or taken is refused. */
    public static VertexFormatElement register(int id, int index, Type type, Usage usage, int count) {
        if (id < 0 || id >= BY_ID.length || BY_ID[id] != null) {
            throw new IllegalArgumentException("Vertex format element id " + id + " is out of range or taken");
        }
        VertexFormatElement element = new VertexFormatElement(id, index, type, usage, count);
        BY_ID[id] = element;
        return element;
    }

    /** The element registered under id, or null. */
    public static VertexFormatElement byId(int id) {
        return id >= 0 && id < BY_ID.length ? BY_ID[id] : null;
    }

    public int byteSize() {
        return type.size() * count;
    }

    public enum Type {
        FLOAT(4),
        UBYTE(1);

        private final int size;

        Type(int size) {
            this.size = size;
        }

        public int size() {
            return size;
        }
    }

    public enum Usage {
        POSITION,
        COLOR,
        UV,
        GENERIC
    }
}
