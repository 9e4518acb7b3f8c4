/*
 * A collapse's black hole goes to TON 618 (its stand-in is on the class path): once the hole has
 * opened after the impact, TON 618 holds one hole effect pinned at the strike's target, its
 * radius grown from a small start, and a disconnect takes it away.
 */
package dev.ss22.hyperion;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cyou.rimuru.ton618.client.fx.f;
import cyou.rimuru.ton618.client.fx.i;

import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;

@Order(13)
class Ton618Test {

    @Test
    void collapseHandsTheHoleToTon618() {
        Game.fresh(34000.5, 0.5);
        Game.run("/hyperion collapse 1", "power 8", "look 0 2.3", "cast", "tick " + (HyperionTiming.IMPACT_TICK + 185));
        Game.run("/hyperion collapse 0");
        assertEquals(1, f.b.size());
        i hole = (i) f.b.get(0);
        double grown = hole.w;
        Game.run("tick 12");
        assertTrue(hole.w > grown, hole.w + " after " + grown);
        assertEquals(34000.5, hole.c.field_1352, 1.0);
        String left = Game.run("leave", "tick", "report");
        assertTrue(f.b.isEmpty(), left);
        Game.run("join");
    }
}
