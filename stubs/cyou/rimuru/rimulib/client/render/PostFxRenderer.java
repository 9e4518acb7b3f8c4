/*
 * Stand-in for rimulib's client render PostFxRenderer: composites a frame's post passes and screen
 * effects over the world through a named compositor. There is no screen here, so it records what
 * it composites: one full-screen draw per pass and one for the composite (Report.draw), and a
 * "composite" note naming the compositor, the passes with their uniforms and the ScreenFx values
 * that are not 0. A small working replacement written from HyperionPostFx's calls.
 */
package cyou.rimuru.rimulib.client.render;

import java.util.List;
import java.util.Map;

import net.minecraft.client.main.Report;

import org.joml.Matrix4f;

/** A compositor by name. */
public final class PostFxRenderer {

    private final String compositor;

    public PostFxRenderer(String compositor) {
        this.compositor = compositor;
    }

    /**
     * Runs {@code passes} in order, then the composite with {@code fx}; {@code projection} and
     * {@code view} are the frame's matrices and {@code time} the effect clock in ticks.
     */
    public void render(List<PostPass> passes, ScreenFx fx, Matrix4f projection, Matrix4f view, float time) {
        StringBuilder line = new StringBuilder(compositor).append(" at ").append(String.format("%.1f", time));
        for (PostPass pass : passes) {
            PostPass.Values v = pass.values();
            // A full-screen pass is one triangle over the screen.
            Report.draw(pass.id, 3, 0);
            line.append(" pass ").append(pass.id).append(" [");
            boolean first = true;
            for (Map.Entry<String, float[]> e : v.named.entrySet()) {
                if (!first) line.append(' ');
                first = false;
                line.append(e.getKey()).append('/').append(e.getValue().length);
            }
            line.append(']');
        }
        Report.draw(compositor + ":composite", 3, 0);
        String set = fx.nonZero();
        line.append(set.isEmpty() ? " (no effects)" : " " + set);
        Report.note("composite", line.toString());
    }
}
