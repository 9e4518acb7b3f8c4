/*
 * Stand-in for Minecraft's Camera (class_4184): where the frame is seen from. Each frame it takes the
 * focused body's eyes and look (or a pose set on it, e.g. by a cutscene); it gives its position, its
 * rotation, its left and up vectors, what it is submerged in, and the level's environment
 * attributes.
 */
package net.minecraft;

import org.joml.Quaternionf;
import org.joml.Vector3f;

public class class_4184 {
    private class_638 level;
    private class_1297 focus;
    private class_243 pos = class_243.field_1353;
    private float yaw, pitch;
    private final Vector3f left = new Vector3f(1, 0, 0);
    private final Vector3f up = new Vector3f(0, 1, 0);

    /** Stand-in: follows a body at a partial tick (the client's player between its last two syncs). */
    public void update(class_638 level, class_1297 focus, float partial) {
        this.level = level;
        this.focus = focus;
        if (focus instanceof class_746 player) {
            pose(player.method_5836(partial), player.yaw(partial), player.pitch(partial));
        } else if (focus != null) {
            pose(focus.method_33571(), focus.method_36454(), focus.method_36455());
        }
    }

    /** Stand-in: puts the camera at a point with a look (degrees; yaw 0 looks to +z, pitch 90 down). */
    public void pose(class_243 at, float yaw, float pitch) {
        this.pos = at;
        this.yaw = yaw;
        this.pitch = pitch;
        double w = Math.toRadians(yaw), p = Math.toRadians(pitch);
        left.set((float) Math.cos(w), 0.0F, (float) Math.sin(w));
        up.set((float) (-Math.sin(w) * Math.sin(p)), (float) Math.cos(p), (float) (Math.cos(w) * Math.sin(p)));
    }

    /** The camera's position. */
    public class_243 method_71156() { return pos; }

    public float method_19330() { return yaw; }

    public float method_19329() { return pitch; }

    /** The unit vector to the camera's left. */
    public Vector3f method_35689() { return left; }

    /** The unit vector up from the camera's view. */
    public Vector3f method_19336() { return up; }

    /** The rotation from the view's own axes to the world's (looking along -z at yaw 180, pitch 0). */
    public Quaternionf method_23767() {
        return new Quaternionf().rotationYXZ((float) Math.toRadians(-yaw - 180.0F), (float) Math.toRadians(-pitch), 0.0F);
    }

    /** The body the camera follows. */
    public class_1297 method_19331() { return focus; }

    /** What the camera is in: water where the block at its position holds a fluid, else open air. */
    public class_5636 method_19334() {
        if (level == null) return class_5636.field_27888;
        class_2680 state = level.method_8320(class_2338.method_49638(pos));
        return state.method_26227().method_15769() ? class_5636.field_27888 : class_5636.field_27886;
    }

    /** The level's environment attributes as seen from here. */
    public class_12205 method_75756() { return level == null ? null : level.attributes(); }
}
