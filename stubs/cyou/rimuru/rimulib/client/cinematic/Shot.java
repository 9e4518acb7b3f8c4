/*
 * Stand-in for rimulib's cinematic Shot: one stretch of a film, from a start tick to an end tick,
 * whose Path gives the camera pose for the frame's partial tick t and the shot's progress u (0 at
 * the start, 1 at the end, from the film's time). A cut starts hard; a sweep eases over from the
 * previous shot's last pose during its first n ticks. A small working replacement written from
 * this mod's calls (HyperionFilm builds them; HyperionTon618 looks up the (int, int, int, Path)
 * constructor).
 */
package cyou.rimuru.rimulib.client.cinematic;

/** A shot from {@link #start} to {@link #end} film ticks. */
public final class Shot {

    /** Gives the camera for a moment of the shot. */
    public interface Path {
        /**
         * {@code t} is the frame's partial tick (a path that wants the film's time asks the
         * director for it), {@code u} the shot's progress from 0 to 1.
         */
        CameraPose pose(Shot shot, float t, float u);
    }

    public final int start;
    public final int end;
    /** Ticks over which the shot blends in from the shot before; 0 is a hard cut. */
    public final int blend;
    public final Path path;

    Shot(int start, int end, int blend, Path path) {
        this.start = start;
        this.end = end;
        this.blend = Math.max(0, blend);
        this.path = path;
    }

    /** A shot that starts with a hard cut. */
    public static Shot cut(int start, int end, Path path) {
        return new Shot(start, end, 0, path);
    }

    /** A shot that sweeps over from the previous shot's pose during its first {@code n} ticks. */
    public static Shot sweep(int start, int end, int n, Path path) {
        return new Shot(start, end, n, path);
    }

    /** The shot's progress at film time {@code t}, clamped to 0..1. */
    float progress(float t) {
        float u = (t - start) / Math.max(1, end - start);
        return u < 0f ? 0f : Math.min(u, 1f);
    }

    /** Asks the path for the pose at film time {@code time}, in a frame at {@code partialTick}. */
    CameraPose pose(float time, float partialTick) {
        return path.pose(this, partialTick, progress(time));
    }
}
