/*
 * Stand-in for Minecraft's MatrixStack (class_4587): a stack of poses, each a joml position matrix
 * with its normal matrix. The frame hands one to the world-render events and to the camera shake.
 */
package net.minecraft;

import java.util.ArrayDeque;
import java.util.Deque;
import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaternionfc;

public class class_4587 {
    private final Deque<class_4665> stack = new ArrayDeque<>();

    /** A stack holding one identity pose. */
    public class_4587() { stack.push(new class_4665(new Matrix4f(), new Matrix3f())); }

    /** The top pose. */
    public class_4665 method_23760() { return stack.peek(); }

    /** Turns the top pose by a rotation (position and normal matrices alike). */
    public void method_22907(Quaternionfc rotation) {
        class_4665 top = stack.peek();
        top.position.rotate(rotation);
        top.normal.rotate(rotation);
    }

    /** One pose: the position matrix and the matrix for normals. */
    public static final class class_4665 {
        final Matrix4f position;
        final Matrix3f normal;

        class_4665(Matrix4f position, Matrix3f normal) {
            this.position = position;
            this.normal = normal;
        }

        /** The position matrix (live: changes to it change the pose). */
        public Matrix4f method_23761() { return position; }
    }
}
