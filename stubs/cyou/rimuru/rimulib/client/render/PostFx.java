/*
 * Stand-in for rimulib's client render PostFx: mods join the post-effect chain by namespace with
 * a capture callback (handed the frame's view and projection matrices) and a frame callback
 * (handed the camera and the partial tick). A small working replacement written from
 * HyperionClient's call. Stand-in hook for the start: runFrame(camera, partialTick) once per
 * frame, after the world render: every capture, then every frame callback, in the order joined.
 */
package cyou.rimuru.rimulib.client.render;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.class_310;
import net.minecraft.class_4184;
import net.minecraft.class_757;

import org.joml.Matrix4f;

/** The post-effect chain. */
public final class PostFx {

    /** Takes copies of the frame's matrices. */
    public interface Capture {
        void capture(Matrix4f view, Matrix4f projection);
    }

    /** Runs a mod's screen effects for the frame. */
    public interface Frame {
        void frame(class_4184 camera, float partialTick);
    }

    private static final Map<String, Capture> CAPTURES = new LinkedHashMap<>();
    private static final Map<String, Frame> FRAMES = new LinkedHashMap<>();

    private PostFx() {}

    /** Joins the chain under {@code namespace}; joining again replaces the earlier callbacks. */
    public static void register(String namespace, Capture capture, Frame frame) {
        CAPTURES.put(namespace, capture);
        FRAMES.put(namespace, frame);
    }

    /**
     * Stand-in hook, once per frame after the world render: the captures get copies of the game
     * renderer's view matrix (the camera's turn with any shake; the world is drawn relative to the
     * camera) and projection matrix of this frame, then the frame callbacks run.
     */
    public static void runFrame(class_4184 camera, float partialTick) {
        class_757 renderer = class_310.method_1551().field_1773;
        Matrix4f view = renderer.viewMatrix();
        Matrix4f projection = renderer.projectionMatrix();
        for (Capture c : new ArrayList<>(CAPTURES.values())) c.capture(new Matrix4f(view), new Matrix4f(projection));
        List<Frame> frames = new ArrayList<>(FRAMES.values());
        for (Frame f : frames) f.frame(camera, partialTick);
    }
}
