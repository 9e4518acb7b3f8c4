/*
 * The ember sky through the start: without a strike the vanilla sky draws; with one the SKY
 * pipeline draws with its HyperionSky block bound, and at every frame of the strike the hooks
 * follow the cover: above 0.85 the dome replaces the sun; the clouds are gone above 0.55, and while
 * the film is in space, and draw otherwise.
 */
package dev.ss22.hyperion;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.ss22.hyperion.client.HyperionSky;
import dev.ss22.hyperion.client.sky.HyperionSkyProgram;

import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;

@Order(8)
class SkyTest {

    @Test
    void skyFollowsTheCover() {
        Game.fresh(24000.5, 0.5);
        String calm = Game.run("tick", "report");
        assertTrue(calm.contains("draws minecraft:pipeline/sky"), calm);
        assertFalse(calm.contains("draws shooting_star_ss22:pipeline/sky"), calm);

        Game.run("look 0 2.3", "cast");
        boolean covered = false;
        for (int tick = 0; tick < 700; tick++) {
            String frame = Game.run("tick", "report");
            float cover = HyperionSky.cover();
            if (tick == 10) assertTrue(frame.contains("draws shooting_star_ss22:pipeline/sky"), frame);
            assertFalse(frame.contains("HyperionSky"), frame);
            assertTrue(cover > 0.85F != frame.contains("draws minecraft:pipeline/celestial"), "sun at cover " + cover);
            float space = HyperionSkyProgram.space(0F);
            assertTrue((cover > 0.55F || space > 0.02F) != frame.contains("draws minecraft:pipeline/clouds"),
                    "tick " + tick + ": clouds at cover " + cover + ", space " + space);
            covered |= cover > 0.85F;
        }
        assertTrue(covered);
    }
}
