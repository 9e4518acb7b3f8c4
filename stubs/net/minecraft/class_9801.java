/* Stand-in for Minecraft's built buffer (class_9801): a finished mesh's vertex bytes and how to draw them. */
package net.minecraft;

import com.mojang.blaze3d.vertex.VertexFormat;

import java.nio.ByteBuffer;

public final class class_9801 implements AutoCloseable {
    /** Draw parameters: vertex count, index count and draw mode. */
    public record class_4574(int comp_750, int comp_751, VertexFormat.class_5596 comp_752) {
    }

    private ByteBuffer vertices;
    private final class_4574 parameters;

    /** Stand-in: made by class_287.method_60794. */
    public class_9801(ByteBuffer vertices, class_4574 parameters) {
        this.vertices = vertices;
        this.parameters = parameters;
    }

    /** The vertex bytes, position 0 to the end of the last vertex. */
    public ByteBuffer method_60818() {
        if (vertices == null) throw new IllegalStateException("built buffer used after close");
        return vertices.duplicate().order(vertices.order());
    }

    public class_4574 method_60822() {
        return parameters;
    }

    @Override
    public void close() {
        vertices = null;
    }
}
