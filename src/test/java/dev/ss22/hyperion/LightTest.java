/*
 * The strike's light through the start: each frame of a strike draws GLOW and GLARE batches whose
 * size changes as the star falls, a collapse's void draws after its impact, and with no strike the
 * night's stars draw as glare while Hyperion is selected. Then the glow batch's quad rules: whole
 * quads of four corners, camera-relative, in the kind's and variant's cell of the old grid, pulled
 * in to the batch's depth, faint ones left out.
 */
package dev.ss22.hyperion;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.ss22.hyperion.client.render.HyperionGlowBatch;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.class_243;

import org.joml.Vector3f;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;

@Order(7)
class LightTest {

    /** The vertices a pipeline drew in the last frame of a report, or -1 without a draw. */
    private static int vertices(String report, String pipeline) {
        Matcher m = Pattern.compile("draws shooting_star_ss22:pipeline/" + pipeline + " x\\d+ vertices (\\d+)").matcher(report);
        return m.find() ? Integer.parseInt(m.group(1)) : -1;
    }

    @Test
    void lightIsDrawnEachFrame() {
        Game.fresh(20000.5, 0.5);
        String early = Game.run("look 0 2.3", "cast", "tick 40", "report");
        String late = Game.run("tick 400", "report");
        assertTrue(vertices(early, "glow") > 0 && vertices(early, "glare") > 0, early);
        assertTrue(vertices(late, "glow") > 0, late);
        assertNotEquals(vertices(early, "glow"), vertices(late, "glow"));
        assertEquals(-1, vertices(late, "void"));

        Game.fresh(22000.5, 0.5);
        String hole = Game.run("/hyperion collapse 1", "power 8", "look 0 2.3", "cast",
                "tick " + (HyperionTiming.IMPACT_TICK + 150), "report");
        assertTrue(vertices(hole, "void") > 0, hole);
        Game.run("/hyperion collapse 0");

        Game.fresh(22000.5, 0.5);
        String night = Game.run("time 18000", "tick", "report");
        assertTrue(vertices(night, "glare") > 0, night);
        assertEquals(-1, vertices(night, "glow"));
    }

    @Test
    void glowBatchEmitsWholeQuadsInTheirCell() {
        List<float[]> corners = new ArrayList<>();
        HyperionGlowBatch batch = new HyperionGlowBatch((x, y, z, u, v, r, g, b, a) -> corners.add(new float[]{x, y, z, u, v, a}),
                new class_243(100, 64, 100), new Vector3f(-1, 0, 0), new Vector3f(0, 1, 0), 50.0);
        batch.billboard(new class_243(100, 64, 110), 2.0, 3, 1, 0xFFFFFF, 1.0F, 0.0);
        assertEquals(4, corners.size());
        for (float[] c : corners) {
            assertEquals(10.0F, c[2], 1.0E-3F);
            assertTrue(c[3] >= 12F && c[3] <= 14F && c[4] >= 4F && c[4] <= 6F, c[3] + "," + c[4]);
        }
        // Beyond the batch's depth a corner is pulled in along its own ray.
        corners.clear();
        batch.billboard(new class_243(100, 64, 300), 4.0, 0, 0, 0xFFFFFF, 1.0F, 0.0);
        assertEquals(4, corners.size());
        for (float[] c : corners) {
            assertTrue(Math.sqrt(c[0] * c[0] + c[1] * c[1] + c[2] * c[2]) <= 50.01, "corner past the depth");
        }
        // A bar is one quad too; a faint one adds nothing.
        corners.clear();
        batch.bar(new class_243(95, 64, 110), new class_243(105, 64, 110), 1.0, 12, 0, 0xFF8800, 0.8F);
        assertEquals(4, corners.size());
        corners.clear();
        batch.billboard(new class_243(100, 64, 110), 2.0, 0, 0, 0xFFFFFF, 0.0F, 0.0);
        assertTrue(corners.isEmpty());
    }
}
