/*
 * Stand-in for Minecraft's VertexConsumer (class_4588): takes one vertex at a time, its position
 * first, then whichever of colour, texture, overlay, light and normal its format holds.
 */
package net.minecraft;

import org.joml.Matrix4fc;
import org.joml.Vector3f;

public interface class_4588 {
    /** Begins a vertex at this position. */
    class_4588 method_22912(float x, float y, float z);

    /** Colour, 0..1 a channel. */
    class_4588 method_22915(float red, float green, float blue, float alpha);

    /** Texture coordinates. */
    class_4588 method_22913(float u, float v);

    /** Packed overlay coordinates. */
    class_4588 method_22922(int overlay);

    /** Packed light (block and sky). */
    class_4588 method_60803(int light);

    /** Normal. */
    class_4588 method_22914(float x, float y, float z);

    /** Begins a vertex at this position transformed by the matrix. */
    default class_4588 method_22918(Matrix4fc matrix, float x, float y, float z) {
        Vector3f at = matrix.transformPosition(x, y, z, new Vector3f());
        return method_22912(at.x, at.y, at.z);
    }

    /** Begins a vertex at this position transformed by the pose entry's matrix. */
    default class_4588 method_56824(class_4587.class_4665 entry, float x, float y, float z) {
        return method_22918(entry.method_23761(), x, y, z);
    }
}
