/*
 * The Hyperion strike through the start: the first press's tips, the strike payload, the refused
 * second press, the caster lifted and set down, and at tick 455 the bodies in the radius struck,
 * the crater carved and one G-class core at its heart; a collapse instead makes no crater and no
 * core and runs to IMPACT_TICK + HOLE_TAIL_TICK; and the power's radius is held to 16..560.
 */
package dev.ss22.hyperion;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;

@Order(2)
class StrikeTest {

    private static int count(String text, String part) {
        return text.split(java.util.regex.Pattern.quote(part), -1).length - 1;
    }

    @Test
    @Order(1)
    void starFallsOnTheAimedGround() {
        Game.fresh(2000.5, 0.5);
        String near = Game.mob("zombie", 2003.5, 38.5);
        String edge = Game.mob("skeleton", 1985.5, 52.5);
        String far = Game.mob("zombie", 2000.5, 140.5);
        // About 40 blocks ahead on flat ground: the eye is 1.62 above it.
        String cast = Game.run("look 0 2.3", "cast", "cast", "report");
        assertEquals(4, count(cast, "message [chat]"), cast);
        assertTrue(cast.contains("message [action bar] SS-22 · Hyperion is already falling"), cast);
        assertTrue(cast.contains("payload s2c shooting_star_ss22:strike_fx x1"), cast);
        assertTrue(Game.last("s2c shooting_star_ss22:strike_fx").contains("radius=5600"));
        // The caster stood inside the zone, so was lifted.
        assertTrue(Game.player().method_23318() > 80, "lifted to " + Game.player().method_23318());

        String before = Game.run("tick " + HyperionTiming.IMPACT_TICK, "report");
        assertFalse(before.contains("removed " + near), before);
        String impact = Game.run("tick", "report");
        assertTrue(impact.contains("removed " + near) && impact.contains("removed " + edge), impact);
        assertFalse(impact.contains(far), impact);
        assertTrue(impact.contains("blocks minecraft:air"), impact);
        assertTrue(impact.contains("blocks shooting_star_ss22:stellar_core_g x1"), impact);

        Game.run("tick 60");
        assertFalse(HyperionSpell.running(Game.player().method_5667()));
        // Settled again on the ground.
        assertTrue(Game.player().method_23318() < 70, "left at " + Game.player().method_23318());
    }

    @Test
    @Order(2)
    void oClassStrikeCollapsesOnCertainOdds() {
        Game.fresh(4000.5, 0.5);
        String body = Game.mob("zombie", 4002.5, 40.5);
        String cast = Game.run("/hyperion collapse 1", "power 8", "look 0 2.3", "cast", "report");
        assertTrue(Game.last("s2c shooting_star_ss22:strike_fx").contains("collapse=true"), cast);
        assertTrue(Game.last("s2c shooting_star_ss22:strike_fx").contains("radius=44800"));
        int end = HyperionTiming.IMPACT_TICK + HyperionTiming.HOLE_TAIL_TICK;
        String run = Game.run("tick " + end, "report");
        assertFalse(run.contains("blocks "), run);
        assertTrue(run.contains("removed " + body), run);
        assertTrue(HyperionSpell.running(Game.player().method_5667()), "ended before tick " + end);
        Game.run("tick");
        assertFalse(HyperionSpell.running(Game.player().method_5667()), "still running after tick " + end);
        Game.run("/hyperion collapse 0");
    }

    @Test
    void radiusIsHeldToItsBounds() {
        assertEquals(56F, HyperionCasting.radiusOf(1F));
        assertEquals(16F, HyperionCasting.radiusOf(0F));
        assertEquals(560F, HyperionCasting.radiusOf(20F));
    }
}
