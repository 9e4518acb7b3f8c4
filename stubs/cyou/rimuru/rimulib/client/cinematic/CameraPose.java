/*
 * Stand-in for rimulib's cinematic CameraPose: where a film puts the camera for one frame, a point
 * to look from, a point to look at, the field of view and the roll. A small working replacement
 * written from this mod's calls (HyperionFilm and HyperionTon618 build them; the director hands
 * them out).
 */
package cyou.rimuru.rimulib.client.cinematic;

import net.minecraft.class_243;

/** One frame's camera: eye, look target, fov in degrees and roll in degrees. */
public final class CameraPose {

    public final class_243 camera;
    public final class_243 target;
    public final float fov;
    public final float roll;

    /** Public, because HyperionTon618 finds it with getConstructor. */
    public CameraPose(class_243 camera, class_243 target, float fov, float roll) {
        this.camera = camera;
        this.target = target;
        this.fov = fov;
        this.roll = roll;
    }

    /** Straight blend toward {@code to}: f = 0 is this pose, f = 1 is {@code to}. Used by sweeps. */
    CameraPose blend(CameraPose to, float f) {
        return new CameraPose(camera.method_35590(to.camera, f), target.method_35590(to.target, f),
                fov + (to.fov - fov) * f, roll + (to.roll - roll) * f);
    }

    @Override
    public String toString() {
        return "pose " + camera + " -> " + target + " fov " + fov + " roll " + roll;
    }
}
