/*
 * The star picker through the start: a look at Sirius by night locks it (the pick sound and the
 * lock payload), the next press spends it on a strike of Sirius's radius, a lock left 401 ticks
 * lapses, Sol is picked by day and nothing in rain. Then the player's own stars: CustomStar's rules
 * and the custom-star payloads' round trip through their codecs.
 */
package dev.ss22.hyperion;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.ss22.hyperion.net.CustomStarPayload;
import dev.ss22.hyperion.net.CustomStarSyncPayload;

import java.util.List;

import net.minecraft.class_243;
import net.minecraft.class_9129;

import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;

/**
 * Every test here runs against the one game booted by Game's static block, so each live test first
 * calls Game.fresh to let earlier spells end and reset time, weather, place and selection.
 */
@Order(3)
class StarPickerTest {

    /**
     * The report kind whose last arrival Game.last returns; its text is the payload's record form,
     * where star=2 is Sirius, star=4 is Sol and star=-1 means no lock.
     */
    private static final String LOCK = "s2c shooting_star_ss22:star_lock";

    /** A look input straight at a direction. */
    private static String lookAt(class_243 dir) {
        // Yaw is atan2(-x, z) in degrees and pitch is minus asin(y), so (0, 0, 1) gives "look 0 0"
        // and (0, 1, 0) gives pitch -90, straight up; y outside [-1, 1] would make the pitch NaN.
        double yaw = Math.toDegrees(Math.atan2(-dir.field_1352, dir.field_1350));
        double pitch = -Math.toDegrees(Math.asin(dir.field_1351));
        return "look " + yaw + " " + pitch;
    }

    @Test
    void siriusIsLockedThenSpent() {
        Game.fresh(6000.5, 0.5);
        // Time 18000 is night, and the look is aimed at Sirius's direction for that same time; the
        // first cast only locks the star, so no strike payload may appear yet.
        String lock = Game.run("time 18000", lookAt(HyperionStars.direction(2, 18000)), "cast", "report");
        assertTrue(lock.contains("sound shooting_star_ss22:pick"), lock);
        assertEquals("HyperionStarLockPayload[star=2, id=]", Game.last(LOCK));
        assertFalse(lock.contains("strike_fx"), lock);
        // The second cast, twenty ticks later and well inside the lock's window, spends the lock
        // on a strike, and the server sends star=-1 to clear it on the client.
        String spend = Game.run("tick 20", "cast", "report");
        assertTrue(spend.contains("payload s2c shooting_star_ss22:strike_fx x1"), spend);
        assertTrue(Game.last("s2c shooting_star_ss22:strike_fx").contains("radius=28000"));
        assertEquals("HyperionStarLockPayload[star=-1, id=]", Game.last(LOCK));
    }

    @Test
    void lockLapsesAfter400Ticks() {
        Game.fresh(6000.5, 0.5);
        // The lock still holds after exactly LOCK_TICKS ticks and is cleared on the next one.
        Game.run("time 18000", lookAt(HyperionStars.direction(2, 18000)), "cast", "tick " + HyperionStars.LOCK_TICKS);
        assertEquals("HyperionStarLockPayload[star=2, id=]", Game.last(LOCK));
        Game.run("tick");
        assertEquals("HyperionStarLockPayload[star=-1, id=]", Game.last(LOCK));
    }

    @Test
    void solByDayAndNothingInRain() {
        Game.fresh(6000.5, 0.5);
        // Game.fresh set noon, so a look straight up picks Sol.
        Game.run("look 0 -90", "cast");
        assertEquals("HyperionStarLockPayload[star=4, id=]", Game.last(LOCK));
        Game.fresh(6000.5, 0.5);
        String rain = Game.run("rain on", "look 0 -90", "cast", "report");
        // Sol's lock fails in the rain and the client is told; nothing new is locked.
        assertEquals("HyperionStarLockPayload[star=-1, id=]", Game.last(LOCK));
        // Even though no star is locked in the rain, the cast still sends a strike.
        assertTrue(rain.contains("strike_fx"), rain);
    }

    @Test
    void customStarRules() {
        // The builder stores these out-of-range values as given; only normalise brings each one
        // in, e.g. suns from 9000 down to 5000 and radius from 0 up to 1.
        CustomStar star = new CustomStar().name("vega  ").suns(9000).radius(0).hole(150)
                .distance(0).clazz(7).nebula(-1);
        star.normalise();
        assertEquals(5000F, star.suns());
        assertEquals(1F, star.radius());
        assertEquals(100, star.hole());
        assertEquals(0.01, star.distance());
        assertEquals(2, star.clazz());
        assertEquals(4, star.nebula());
        assertEquals("VEGA", star.name());
        assertFalse(star.id().isEmpty());
        assertFalse(star.placed());
        // clean drops characters that are not allowed, upper-cases the rest and trims leading
        // spaces but keeps one trailing space; check returns null for a valid name, otherwise the
        // matching error text.
        assertEquals("VEGA ", CustomStar.clean("  ve!ga  "));
        assertNull(CustomStar.check("VEGA 2"));
        assertEquals(HyperionText.ERR_NAME_EMPTY, CustomStar.check(" "));
        assertEquals(HyperionText.ERR_NAME_LONG, CustomStar.check("ABCDEFGHIJKLMNOPQ"));
        assertEquals(HyperionText.ERR_NAME_CHARS, CustomStar.check("VEGA!"));
        assertEquals(HyperionText.ERR_NAME_EDGE, CustomStar.check("-VEGA"));
        assertEquals(HyperionText.ERR_NAME_GAP, CustomStar.check("VE  GA"));
        // A direction on the horizon (y = 0) is refused and leaves the star unplaced; (0, 2, 0) is
        // accepted and stored at unit length, so its y becomes 1.0.
        assertFalse(star.aim(new class_243(1, 0, 0)));
        assertFalse(star.placed());
        assertTrue(star.aim(new class_243(0, 2, 0)));
        assertTrue(star.placed());
        assertEquals(1.0, star.direction().field_1351);
    }

    @Test
    void customStarPayloadsRoundTrip() {
        CustomStar placed = new CustomStar().id("a").name("VEGA").clazz(3).radius(123.45F).hole(7).on(true);
        // (0, 1, 1) points above the horizon, so this star is placed, while the loose one is never
        // aimed.
        placed.aim(new class_243(0, 1, 1));
        CustomStar loose = new CustomStar().id("b").name("DENEB").on(false);
        CustomStarPayload sent = CustomStarPayload.of(List.of(placed.normalise(), loose.normalise()));
        class_9129 buf = new class_9129();
        CustomStarSyncPayload.CODEC.encode(buf, new CustomStarSyncPayload(sent));
        List<CustomStar> back = CustomStarSyncPayload.CODEC.decode(buf).config().sheet();
        // No bytes left after decoding shows that decode read exactly what encode wrote.
        assertEquals(0, buf.readableBytes());
        assertEquals(2, back.size());
        assertEquals("a", back.get(0).id());
        assertEquals(123.45F, back.get(0).radius(), 0.001F);
        assertTrue(back.get(0).placed());
        assertFalse(back.get(1).placed());
        assertFalse(back.get(1).on());
    }
}
