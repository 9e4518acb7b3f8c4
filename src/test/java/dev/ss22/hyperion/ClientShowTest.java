/*
 * The client's show through the start: the strike's film plays with input held, its cues bloom
 * the screen on the approach, its star shot looks at the falling star that the light draws, the
 * impact cues (BOOM, BURST and the vanilla explosion) come on the impact tick at speed 1 and on
 * the matching earlier tick at speed 2, the film ends and frees the input, and a second strike
 * arriving while a film runs does not replace it.
 */
package dev.ss22.hyperion;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cyou.rimuru.rimulib.client.ClientHooks;
import cyou.rimuru.rimulib.client.cinematic.CameraPose;
import cyou.rimuru.rimulib.client.cinematic.CutsceneDirector;

import dev.ss22.hyperion.client.HyperionFilm;
import dev.ss22.hyperion.client.HyperionFx;
import dev.ss22.hyperion.client.HyperionGuard;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.client.main.Main;
import net.minecraft.class_243;
import net.minecraft.class_3222;

import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;

@Order(6)
class ClientShowTest {

    private static final String EXPLOSION = "sound minecraft:field_15152";
    private static final Pattern BLOOM = Pattern.compile(" bloom=(\\d+\\.\\d+)");

    /** The tick after the cast on which the impact cues come, at a speed. */
    private static int impactTick(String speed) {
        Game.run("speed " + speed, "look 0 2.3", "cast", "report");
        for (int tick = 1; tick < 600; tick++) {
            String frame = Game.run("tick", "report");
            if (frame.contains(EXPLOSION)) {
                assertTrue(frame.contains("sound shooting_star_ss22:boom")
                        && frame.contains("sound shooting_star_ss22:burst"), frame);
                return tick;
            }
        }
        return -1;
    }

    /** Degrees between where the film's camera looks and the star the light draws at this clock. */
    private static double offStar() {
        HyperionFx fx = HyperionFx.top();
        CameraPose pose = CutsceneDirector.pose();
        class_243 look = pose.target.method_1020(pose.camera).method_1029();
        class_243 star = fx.visuals().star(fx.clock(0F)).method_1020(pose.camera).method_1029();
        return Math.toDegrees(Math.acos(Math.min(1.0, look.method_1026(star))));
    }

    @Test
    void cuesComeOnTheImpactTickAtEitherSpeed() {
        Game.fresh(12000.5, 0.5);
        String cast = Game.run("look 0 2.3", "cast", "tick", "report");
        assertTrue(cast.contains("film: playing"), cast);
        assertTrue(HyperionFilm.playing() && ClientHooks.inputHeld());
        // The jump cue (effect clock 124) blooms the screen past the approach's own ramps (0.42
        // at most).
        float bloom = 0F;
        for (int tick = 0; tick < 150; tick++) {
            Matcher m = BLOOM.matcher(Game.run("tick", "report"));
            if (m.find()) bloom = Math.max(bloom, Float.parseFloat(m.group(1)));
        }
        assertTrue(bloom > 0.5F, "bloom " + bloom);
        // The fifth shot, film ticks 200 to 316 (ticks 142 to 224), aims at the falling star.
        for (int tick = 151; tick < 220; tick++) {
            Game.run("tick");
            assertTrue(offStar() < 3.0, "tick " + tick + ": " + offStar() + " degrees off the star");
        }
        Game.fresh(14000.5, 0.5);
        // The first tick after the press runs the strike's tick 0, so tick 455 is the 456th.
        assertEquals(HyperionTiming.IMPACT_TICK + 1, impactTick("1"));
        // The film outlasts the strike; once it ends the input is free again.
        Game.run("tick 300");
        assertFalse(HyperionFilm.playing() || ClientHooks.inputHeld());
        Game.fresh(16000.5, 0.5);
        assertEquals((int) Math.ceil(HyperionTiming.IMPACT_TICK / 2.0) + 1, impactTick("2"));
        for (String key : new String[]{"camera", "film", "postfx", "light", "frame", "hud", "dome", "fog"}) {
            assertFalse(HyperionGuard.broken(key), key);
        }
    }

    @Test
    void aSecondStrikeDoesNotReplaceTheFilm() {
        Game.fresh(18000.5, 0.5);
        Game.run("look 0 2.3", "cast", "tick 20", "report");
        class_3222 other = Main.server().addPlayer("Other", 18100.5, 64, 0.5);
        other.method_36457(2.3F);
        assertTrue(HyperionCasting.cast(other, new CastTuning(1F, 1F)));
        String after = Game.run("tick 5", "report");
        assertTrue(after.contains("payload s2c shooting_star_ss22:strike_fx x1"), after);
        assertFalse(after.contains("film: playing"), after);
        assertTrue(HyperionFilm.playing());
        Game.run("tick 800");
    }
}
