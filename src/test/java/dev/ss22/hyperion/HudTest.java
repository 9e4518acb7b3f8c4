/*
 * The HUD and the screen effects through the start, with spell cutscenes switched off so that the
 * telemetry shows: its phase follows the strike's clock (target lock, atmospheric entry, terminal
 * descent, impact) under the name and the countdown; the impact composites a flash and eight
 * impact frames, and then no more, and a Pulsar beat its script's eight frames, one a tick from the
 * beat on; and with no strike, at night with Hyperion selected, the star labels and the card of
 * the star under the crosshair are on screen, labels of stars in one spot each on a row of its own.
 */
package dev.ss22.hyperion;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cyou.rimuru.rimulib.client.cinematic.CutsceneDirector;

import dev.ss22.hyperion.client.HyperionFrames;
import dev.ss22.hyperion.client.HyperionFx;
import dev.ss22.hyperion.client.HyperionTelemetry;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.class_243;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_757;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;

@Order(10)
class HudTest {

    @AfterEach
    void filmsBackOn() {
        CutsceneDirector.setEnabled(true);
    }

    @Test
    void telemetryPhasesFollowTheClock() {
        Game.fresh(28000.5, 0.5);
        CutsceneDirector.setEnabled(false);
        // The banner stands for the first 28 clock units, 20 ticks.
        String lock = Game.run("look 0 2.3", "cast", "tick 10", "report");
        assertTrue(lock.contains("text SS-22 · HYPERION") && lock.contains("text T-"), lock);
        assertTrue(lock.contains("text [ TARGET LOCK ]") && lock.contains("text ORBITAL STRIKE INBOUND"), lock);
        assertTrue(Game.run("tick 180", "report").contains("text [ ATMOSPHERIC ENTRY ]"));
        assertTrue(Game.run("tick 150", "report").contains("text [ TERMINAL DESCENT ]"));
        Game.run("tick " + (HyperionTiming.IMPACT_TICK + 1 - 340), "report");
        String impact = Game.run("tick", "report");
        assertTrue(impact.contains("text [ IMPACT ]") && impact.contains("text GROUND ZERO"), impact);
        assertTrue(impact.contains(" flash=") && impact.contains(" impactMode="), impact);
    }

    @Test
    void eightImpactFramesFollowTheImpact() {
        Game.fresh(30000.5, 0.5);
        Game.run("look 0 2.3", "cast", "tick " + (HyperionTiming.IMPACT_TICK - 20), "report");
        StringBuilder frames = new StringBuilder();
        for (int tick = 0; tick < 50; tick++) {
            frames.append(Game.run("tick", "report").contains(" impactMode=") ? '#' : '.');
        }
        assertTrue(frames.toString().matches("\\.+#{8}\\.+"), frames.toString());

        // The Pulsar's first beat, with films off as a player may have them.
        Game.fresh(32000.5, 0.5);
        CutsceneDirector.setEnabled(false);
        Game.run("select pulsar", "look 0 2.3", "cast", "tick 160", "report");
        HyperionFx fx = HyperionFx.top();
        int beat = fx.at(PulsarTiming.SHOOT);
        int[] script = HyperionFrames.of(fx);
        Pattern mode = Pattern.compile(" impactMode=(\\d+)");
        for (int tick = 0; tick < 24; tick++) {
            Matcher m = mode.matcher(Game.run("tick", "report"));
            int since = (int) fx.elapsed(0F) - beat;
            assertEquals(since >= 0 && since < 8 ? script[since] : 0, m.find() ? Integer.parseInt(m.group(1)) : 0, "tick " + since + " from the beat");
        }
    }

    @Test
    void starOverlayAtNight() {
        Game.fresh(30000.5, 0.5);
        class_243 sirius = HyperionStars.direction(2, 18000);
        double yaw = Math.toDegrees(Math.atan2(-sirius.field_1352, sirius.field_1350));
        double pitch = -Math.toDegrees(Math.asin(sirius.field_1351));
        String night = Game.run("time 18000", "look " + yaw + " " + pitch, "tick 20", "report");
        assertTrue(night.contains("text SIRIUS A"), night);
        assertTrue(night.contains("text RIGHT-CLICK TO LOCK"), night);

        // Three own stars placed in one spot: each label takes a row of its own.
        Game.run("look 0 -40", "menu", "select hyperion");
        for (int i = 0; i < 3; i++) Game.run("key n", "key 8", "tick");
        // The keys pressed in the menu reach the remote's slots on the next tick.
        Game.run("menu", "tick", "select hyperion", "look 0 -28", "tick 20");
        Map<String, Float> rows = new HashMap<>();
        HyperionTelemetry.render(new class_332(class_757.GUI_WIDTH, class_757.GUI_HEIGHT, 1) {
            @Override
            public void method_51433(class_327 font, String text, int x, int y, int argb, boolean shadow) {
                rows.merge(text, method_51448().m21(), Math::min);
            }
        }, 0F);
        float two = rows.get("2"), three = rows.get("3"), four = rows.get("4");
        assertTrue(Math.min(Math.abs(two - three), Math.min(Math.abs(two - four), Math.abs(three - four))) >= 4F, rows.toString());
        Game.run("menu", "select hyperion", "key x", "key x", "key x", "key x", "key x", "key x", "menu");
    }
}
