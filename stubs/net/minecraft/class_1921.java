/* Stand-in for Minecraft's RenderLayer (class_1921): a named way of drawing, with its texture, vertex format and draw mode. */
package net.minecraft;

import com.mojang.blaze3d.vertex.VertexFormat;

public final class class_1921 {
    private final String name;
    private final VertexFormat format;
    private final VertexFormat.class_5596 mode;

    /** Stand-in: made by class_12249. */
    class_1921(String name, VertexFormat format, VertexFormat.class_5596 mode) {
        this.name = name;
        this.format = format;
        this.mode = mode;
    }

    /** Stand-in accessors, for the command queue. */
    public VertexFormat format() { return format; }

    public VertexFormat.class_5596 mode() { return mode; }

    @Override
    public String toString() { return name; }
}
