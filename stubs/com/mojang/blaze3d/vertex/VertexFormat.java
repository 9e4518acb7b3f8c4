/*
 * Stand-in for blaze3d's VertexFormat: the ordered elements of one vertex and their byte offsets,
 * with the draw modes (class_5596) and index types (class_5595) nested as the intermediary names them.
 */
package com.mojang.blaze3d.vertex;

import java.util.Arrays;

public final class VertexFormat {
    /** Stand-in element kinds with their sizes in bytes (colour and normal packed into 4 bytes). */
    public enum Element {
        POSITION(12), COLOR(4), UV0(8), UV1(4), UV2(4), NORMAL(4);

        final int bytes;

        Element(int bytes) { this.bytes = bytes; }
    }

    /** Draw mode: how many vertices a primitive takes and the sequential index pattern for one primitive. */
    public enum class_5596 {
        /** Triangles. */
        field_27379(3, 0, 1, 2),
        /** Quads, drawn as two triangles each. */
        field_27382(4, 0, 1, 2, 2, 3, 0);

        private final int vertices;
        private final int[] pattern;

        class_5596(int vertices, int... pattern) {
            this.vertices = vertices;
            this.pattern = pattern;
        }

        /** Stand-in: indices needed to draw this many vertices (whole primitives only). */
        public int indexCount(int vertexCount) { return vertexCount / vertices * pattern.length; }

        /** Stand-in: whether {@code indices} is a whole number of primitives. */
        public boolean whole(int indices) { return indices >= 0 && indices % pattern.length == 0; }

        /** Stand-in: the i-th index of the sequential index buffer for this mode. */
        public int index(int i) { return i / pattern.length * vertices + pattern[i % pattern.length]; }
    }

    /** Index type, by its byte size (the stand-in uses the plain names, which the mod never spells). */
    public enum class_5595 {
        SHORT(2), INT(4);

        public final int bytes;

        class_5595(int bytes) { this.bytes = bytes; }
    }

    private final String name;
    private final int[] offsets = new int[Element.values().length];
    private final int size;

    /** Stand-in: a format of these elements in this order. */
    public VertexFormat(String name, Element... elements) {
        this.name = name;
        Arrays.fill(offsets, -1);
        int at = 0;
        for (Element e : elements) {
            offsets[e.ordinal()] = at;
            at += e.bytes;
        }
        this.size = at;
    }

    public int getVertexSize() { return size; }

    /** Stand-in: the element's byte offset in a vertex, or -1 when the format lacks it. */
    public int offset(Element element) { return offsets[element.ordinal()]; }

    @Override
    public String toString() { return name; }
}
