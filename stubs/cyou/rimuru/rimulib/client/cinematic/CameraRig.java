/*
 * Stand-in for rimulib's cinematic CameraRig: an optional last word on a film's camera, set on a
 * Cutscene's rig field. A small working replacement; HyperionTon618 loads it by name and builds a
 * Proxy of it, so it stays an interface with the single method correct(...).
 */
package cyou.rimuru.rimulib.client.cinematic;

/** Corrects the pose a film's shot asked for, each frame. */
public interface CameraRig {

    /**
     * The pose to use instead of {@code pose}: {@code time} is the film's time and
     * {@code partialTick} the frame's fraction of a tick.
     */
    CameraPose correct(Cutscene scene, CameraPose pose, float time, float partialTick);
}
