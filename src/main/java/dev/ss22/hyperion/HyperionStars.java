/*
 * Keeps the shared sky catalogue and the per-player star locks on the server. Seed stars in BASE
 * never change, and setCustom swaps ALL between BASE and an immutable copy with placed own stars
 * appended; a star's wire index is its position in that layout. direction, sidereal, horizon and
 * sunDirection turn world time into a direction, and looking and pick compare those directions
 * with the player's look vector. lock stores one Lock per player UUID, held and take check it
 * against its age, the sky and visibility, and tickAll drops stale locks, each change sending a
 * HyperionStarLockPayload to the client.
 */
package dev.ss22.hyperion;

import cyou.rimuru.rimulib.net.RimuNet;

import dev.ss22.hyperion.net.HyperionStarLockPayload;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_1937;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3419;

/**
 * The stars of the sky, placed from the time of day alone.
 *
 * Catalogue stars keep their right ascension (hours) and declination
 * (degrees) and turn with the sidereal hour, seen from a fixed latitude.
 * Sol is the one exception and follows the time of day. Player-sculpted
 * stars added after the catalogue hold a fixed direction.
 */
public final class HyperionStars {
    /** Half-angle of the pick cone, in degrees. */
    public static final double PICK_DEGREES = 5.0;

    /** Ticks a lock holds before it lapses. */
    public static final long LOCK_TICKS = 400L;

    /** Index of Sol. */
    public static final int SOL = 4;

    /** Index of the first player-sculpted star (positions after the seed stars). */
    public static final int CUSTOM = 6;

    /** Number of entries in ALL when no own star is placed. */
    public static final int BASE_SIZE = 6;

    /** Observer latitude, in degrees. */
    public static final double LATITUDE = 0.0;

    /** Sidereal hour at midnight. */
    private static final double MIDNIGHT_HOUR = 10.0;

    /** Lowest height of a night star's direction that can still be picked. */
    public static final double HORIZON = 0.015;

    /**
     * One record serves both seed and player stars: angular is in radians, and ra and dec are NaN
     * for Sol and for every player star. For the other seed stars direction() recomputes the
     * position from ra and dec, so their stored direction is only the position at sidereal hour
     * 10.
     */
    public record Star(String id, String name, String spectrum, String distance, String size,
            float radius, int colour, class_243 direction, double angular, boolean daytime,
            int clazz, int nebula, int hole, float glow, boolean custom, double ra, double dec) {}

    /**
     * Sol sits at index 4, the value of SOL, and the six entries equal BASE_SIZE and CUSTOM;
     * indexOf and starOf count from BASE.size(), so reordering this list changes every wire index.
     */
    private static final List<Star> BASE = List.of(
            // right ascension in hours, declination in degrees, then apparent magnitude
            star("Proxima Centauri",  "M5.5V \u00b7 RED DWARF",                 "4.24 light years", "0.15 Suns across", 24F, 0xFF7040, 14.49526, -62.67948, 11.13F, false, 0, 0),
            star("Alpha Centauri B",  "K1V \u00b7 ORANGE DWARF",                "4.37 light years", "0.86 Suns across", 44F, 0xFFA860, 14.65972, -60.83756,  1.33F, false, 1, 1),
            star("Sirius A",          "A1V \u00b7 WHITE MAIN SEQUENCE",         "8.60 light years", "1.71 Suns across", 280F, 0xDCEBFF,  6.75248, -16.71611, -1.46F, false, 3, 3),
            star("Alnitak",           "O9.5IAB \u00b7 BLUE SUPERGIANT",         "1,260 light years", "20 Suns across",  480F, 0x9AC4FF,  5.67931,  -1.94256,  1.77F, false, 4, 4),
            star("Sol",               "G2V \u00b7 YELLOW DWARF",                "1 AU \u00b7 8.3 light minutes", "1.00 Suns across", 56F, 0xFFF0C0, Double.NaN, Double.NaN, -26.74F, true, 2, 2),
            star("Betelgeuse",        "M1-2IA-IAB \u00b7 RED SUPERGIANT",       "640 light years", "900 Suns across", 560F, 0xFF7040,  5.91953, 7.40706, 0.5F, false, 0, 0));

    /** Visible stars by index. Seed stars first, player-sculpted stars after. */
    public static List<Star> ALL = BASE;

    /**
     * Keeps the level and player so tickAll can re-check the sky and message the client without
     * looking the player up; daytime records which sky the lock was made under.
     */
    private record Lock(Star star, long gameTime, boolean daytime, class_3218 level, class_3222 player) {}
    /**
     * One lock per player UUID; lock() overwrites any earlier one, and take, release and tickAll
     * remove it.
     */
    private static final Map<UUID, Lock> LOCKS = new HashMap<>();
    /**
     * Per-player own stars, stored as immutable lists of at most MAX_OWN entries with unique ids;
     * a player with none has no entry at all.
     */
    private static final Map<UUID, List<CustomStar>> OWN = new HashMap<>();

    /** Most own stars one wizard can hold. */
    public static final int MAX_OWN = 8;

    private HyperionStars() {}

    private static Star star(String name, String spectrum, String distance, String size,
            float radius, int colour, double ra, double dec, float magnitude, boolean daytime,
            int clazz, int nebula) {
        // Sol's NaN coordinates make horizon return straight up here, but Sol is daytime, so
        // direction() sends it to sunDirection instead.
        class_243 dir = horizon(ra, dec, MIDNIGHT_HOUR);
        double angle = CustomStar.widthOf(magnitude);
        // Glow is glowOf scaled by the colour's lift and capped at 1; seed stars get hole -1 and
        // custom false, so same() matches them by name.
        float glow = (float) Math.min(1.0, CustomStar.glowOf(magnitude) * CustomStar.lift(colour));
        return new Star("", name, spectrum, distance, size, radius, colour, dir,
                Math.toRadians(angle), daytime, clazz, nebula, -1, glow, false, ra, dec);
    }

    /** Surfaces a player star through the same record as the others. */
    public static Star customStar(CustomStar s) {
        // Every player star comes out as a night star with NaN coordinates, so direction() always
        // returns its stored direction; each call builds a new record.
        return new Star(s.id(), s.name(), s.spectrumText(), s.distanceText(), s.sizeText(),
                s.radius(), s.colour(), s.direction(), s.angular(), false, s.clazz(), s.nebula(),
                s.hole(), s.glow(), true, Double.NaN, Double.NaN);
    }

    /** Folds the current placed own stars in after the seed stars. */
    public static void setCustom(List<CustomStar> own) {
        if (own == null || own.isEmpty()) {
            ALL = BASE;
            return;
        }
        List<Star> list = new ArrayList<>(BASE.size() + own.size());
        list.addAll(BASE);
        for (CustomStar s : own) {
            // Null, switched-off or unplaced entries are skipped, which is the same filter
            // indexOf(player, star) and starOf apply, so wire indices stay in step.
            if (s == null || !s.on() || !s.placed()) continue;
            list.add(customStar(s));
        }
        // When every entry was filtered out, BASE itself is reused; otherwise ALL is replaced
        // whole by an immutable copy, published only once complete.
        ALL = list.size() == BASE.size() ? BASE : List.copyOf(list);
    }

    /** The own stars last stored for a wizard. */
    public static List<CustomStar> own(UUID player) {
        List<CustomStar> stars = OWN.get(player);
        return stars == null ? List.of() : stars;
    }

    /** Stores a wizard's own stars and returns what is kept. */
    public static List<CustomStar> own(UUID player, List<CustomStar> stars) {
        if (stars == null || stars.isEmpty()) {
            OWN.remove(player);
            return List.of();
        }
        List<CustomStar> kept = new ArrayList<>(Math.min(stars.size(), MAX_OWN));
        Set<String> seen = new HashSet<>();
        for (CustomStar c : stars) {
            // Null entries are skipped, and once 8 are kept the rest are ignored; with 10 distinct
            // stars only the first 8 survive.
            if (c == null || kept.size() >= MAX_OWN) continue;
            CustomStar clean = new CustomStar(c).normalise();
            // The id is checked after normalising, and the first of any duplicates wins;
            // duplicates never count toward the cap, so ids a, a, b keep [a, b].
            if (seen.add(clean.id())) kept.add(clean);
        }
        // If every entry was null, the player's entry is removed rather than stored empty.
        if (kept.isEmpty()) OWN.remove(player);
        else OWN.put(player, List.copyOf(kept));
        return List.copyOf(kept);
    }

    /**
     * Where a star stands at a given time. Catalogue stars turn with the
     * sidereal hour; the sun keeps its time of day.
     */
    public static class_243 direction(int index, double worldTime) {
        // An out-of-range index yields straight up, (0, 1, 0), instead of throwing.
        if (index < 0 || index >= ALL.size()) return new class_243(0, 1, 0);
        Star s = ALL.get(index);
        if (s.daytime()) return sunDirection(worldTime);
        // a player star keeps its fixed direction
        if (s.custom() || Double.isNaN(s.ra())) return s.direction();
        // Seed night stars are recomputed on every call, so they turn across the sky as world time
        // advances.
        return horizon(s.ra(), s.dec(), sidereal(worldTime));
    }

    /** Local sidereal time, in hours, for the current world time. */
    public static double sidereal(double worldTime) {
        // Wraps any world time, negative included, into 0..23999; for example -1000 becomes 23000.
        double tod = ((worldTime % 24000.0) + 24000.0) % 24000.0;
        // Tick 18000 maps to MIDNIGHT_HOUR, and each 1000 ticks adds one hour: tod 23000 gives 15,
        // and tod 6000 gives -2 before the next line.
        double hour = ((tod - 18000.0) / 1000.0 + MIDNIGHT_HOUR) % 24.0;
        // Java's % keeps the sign, so -2 becomes 22; the result always lies in [0, 24).
        return (hour + 24.0) % 24.0;
    }

    /**
     * Direction of a star at the given sidereal hour, from the latitude:
     * sin(alt) = sin(lat) sin(dec) + cos(lat) cos(dec) cos(H).
     */
    public static class_243 horizon(double ra, double dec, double lmst) {
        if (Double.isNaN(ra) || Double.isNaN(dec)) return new class_243(0, 1, 0);
        // The hour angle is the hours since the star crossed the meridian, at 15 degrees per hour,
        // converted to radians.
        double hour = Math.toRadians((lmst - ra) * 15.0);
        double lat = Math.toRadians(HyperionStars.LATITUDE);
        double d = Math.toRadians(dec);
        double sds = Math.sin(d), cds = Math.cos(d);
        // With LATITUDE at 0 this reduces to cos(dec) cos(H); a star with dec 0 on the meridian (H
        // 0) gives alt 1, the zenith.
        double alt = Math.sin(lat) * sds + Math.cos(lat) * cds * Math.cos(hour);
        alt = Math.max(-1.0, Math.min(1.0, alt));
        double dx = -cds * Math.sin(hour);
        // Dividing by cos(lat) requires LATITUDE to stay off the poles; at 0 the result is simply
        // sin(dec).
        double dz = (sds - Math.sin(lat) * alt) / Math.cos(lat);
        // The middle component is the altitude, which looking() reads back as the star's height
        // against HORIZON.
        return new class_243(dx, alt, -dz).method_1029();
    }

    /** The sun's direction, sweeping east to west with the time of day. */
    public static class_243 sunDirection(double worldTime) {
        double tod = ((worldTime % 24000.0) + 24000.0) % 24000.0;
        // Shifts time so tick 6000 is phase 0 and tick 18000 is phase 0.5, then eases it; both
        // curves keep 0.5 at 0.5, so tod 18000 stays 0.5.
        double phase = sunEase((((tod - 6000.0) % 24000.0) + 24000.0) % 24000.0 / 24000.0);
        double alt = Math.toRadians(360.0 * phase);
        // Phase 0 points straight up and phase 0.5 straight down; the sun swings in the x-y plane,
        // so its z is always 0.
        return new class_243(-Math.sin(alt), Math.cos(alt), 0).method_1029();
    }

    /**
     * Inverts the first bezier curve for the phase, then maps the result
     * through the second one.
     */
    private static double sunEase(double phase) {
        double x = phase;
        // Newton steps on the first curve, each clamped to ±0.25 with x kept in [0, 1], stopping
        // once the error or the slope drops below 1e-5.
        for (int i = 0; i < 5; i++) {
            double f = sunCurve(x, 0.362, 0.638) - phase;
            if (Math.abs(f) < 1e-5) break;
            double slope = sunSlope(x, 0.362, 0.638);
            if (slope < 1e-5) break;
            x = Math.max(0, Math.min(1, x - Math.max(-0.25, Math.min(0.25, f / slope))));
        }
        // the result comes from bisection
        double lo = 0, hi = 1;
        // With control values 0.362 and 0.638, every term of sunSlope is non-negative, so the
        // curve only rises; sixteen halvings pin its single crossing to within 1/65536.
        for (int i = 0; i < 16; i++) {
            double mid = (lo + hi) * 0.5;
            if (sunCurve(mid, 0.362, 0.638) < phase) lo = mid;
            else hi = mid;
        }
        // The second curve, with controls 0.241 and 0.759, also keeps 0, 0.5 and 1 fixed and only
        // reshapes the values in between.
        return sunCurve((lo + hi) * 0.5, 0.241, 0.759);
    }

    private static double sunCurve(double t, double p1, double p2) {
        double u = 1 - t;
        // A cubic Bezier running from 0 to 1 with inner control values p1 and p2, in Bernstein
        // form with u = 1 - t; sunSlope below is its derivative.
        return 3 * u * u * t * p1 + 3 * u * t * t * p2 + t * t * t;
    }

    private static double sunSlope(double t, double p1, double p2) {
        double u = 1 - t;
        return 3 * u * u * p1 + 6 * u * t * (p2 - p1) + 3 * t * t * (1 - p2);
    }

    /** The nearest star of the asked kind within reach, or -1. */
    public static int looking(class_243 look, double degrees, double worldTime, boolean day) {
        return looking(look, degrees, worldTime, day, null);
    }

    /**
     * As looking(), but a non-null sun direction is used for daytime stars
     * in place of their clock position.
     */
    public static int looking(class_243 look, double degrees, double worldTime, boolean day, class_243 sun) {
        // A star has to beat the cosine of the cone half-angle, about 0.9962 for PICK_DEGREES 5.
        // Each better hit raises the bar, so the closest star wins, and ties keep the lower index.
        double best = Math.cos(Math.toRadians(degrees));
        int out = -1;
        for (int i = 0; i < ALL.size(); i++) {
            Star s = ALL.get(i);
            // A day pick sees only daytime stars and a night pick only the rest, so in the seed
            // list a day pick can only return Sol's index.
            if (s.daytime() != day) continue;
            class_243 at = (s.daytime() && sun != null) ? sun : direction(i, worldTime);
            // night stars at or below the horizon can't be picked
            if (!s.daytime() && at.field_1351 <= HyperionStars.HORIZON) continue;
            double dot = at.method_1026(look);
            if (dot > best) {
                best = dot;
                out = i;
            }
        }
        return out;
    }

    /** Overworld night without rain. */
    public static boolean night(class_3218 level) {
        // The dimension and rain checks are the same as in day(level), so in another dimension or
        // in rain both return false and visible() is false.
        if (level.method_27983() != class_1937.field_25179) return false;
        if (!level.method_23886()) return false;
        return !level.method_8419();
    }

    /** Overworld day without rain. */
    public static boolean day(class_3218 level) {
        if (level.method_27983() != class_1937.field_25179) return false;
        if (!level.method_8530()) return false;
        return !level.method_8419();
    }

    /** Which of the two skies stands over the world at this time. */
    public static boolean day(long dayTime) {
        // floorMod keeps negative times in range: 13000 is night, and -1000 wraps to 23000, also
        // night.
        long tod = Math.floorMod(dayTime, 24000L);
        return tod < 12000L;
    }

    /** True when any sky stands over the world at all. */
    public static boolean visible(class_3218 level) {
        return day(level) || night(level);
    }

    /**
     * What the player looks at right now, or null. Day and night each read
     * only their own sky.
     */
    public static Star pick(class_3222 player) {
        class_3218 level = player.method_51469();
        if (!visible(level)) return null;
        boolean daylight = day(level);
        // Searches ALL, which holds whatever own stars setCustom last folded in, not necessarily
        // this player's.
        int hit = looking(player.method_5720(), PICK_DEGREES, level.method_8532(), daylight);
        if (hit >= 0) return ALL.get(hit);
        // own stars are only picked at night
        if (daylight) return null;
        Star best = null;
        double top = Math.cos(Math.toRadians(PICK_DEGREES));
        // The fallback walks this player's stored stars with the same 5-degree cone; a closer star
        // replaces an earlier match.
        List<CustomStar> own = OWN.getOrDefault(player.method_5667(), List.of());
        for (CustomStar s : own) {
            if (!s.on() || !s.placed()) continue;
            double dot = s.direction().method_1026(player.method_5720());
            if (dot > top) {
                top = dot;
                best = customStar(s);
            }
        }
        // Null when no own star beats the cone; every closer match builds a fresh record through
        // customStar.
        return best;
    }

    /** Whether the wizard holds this exact star and the lock is still valid. */
    public static boolean held(class_3222 player, Star star, long gameTime) {
        Lock lock = LOCKS.get(player.method_5667());
        if (lock == null || star == null || !same(lock.star(), star)) return false;
        // Age is measured in game ticks: exactly 400 ticks after locking still holds, 401 does
        // not.
        if (gameTime - lock.gameTime() > LOCK_TICKS) return false;
        // The lock also fails when the sky has flipped between day and night since it was made, or
        // when no sky is visible now.
        return lock.daytime() == day(player.method_51469()) && visible(player.method_51469());
    }

    // custom stars are matched by id; the seed stars by name
    private static boolean same(Star a, Star b) {
        if (a == null || b == null || a.custom() != b.custom()) return false;
        // Seed stars compare by name and player stars by a non-null id; a seed star never matches
        // a player star.
        return a.custom() ? a.id() != null && a.id().equals(b.id()) : a.name().equals(b.name());
    }

    /** Binds a star to the wizard for the strike. */
    public static void lock(class_3222 player, Star star, long gameTime) {
        // Replaces any earlier lock; the stored sky means a lock made by day lapses at nightfall.
        LOCKS.put(player.method_5667(), new Lock(star, gameTime, day(player.method_51469()), player.method_51469(), player));
        // tell the client which star is locked
        if (RimuNet.canSend(player, HyperionStarLockPayload.TYPE)) {
            // The index counts this player's on and placed own stars rather than ALL, so it
            // matches what starOf resolves for the same player.
            int index = HyperionStars.indexOf(player, star);
            RimuNet.send(player, new HyperionStarLockPayload(index,
                    star.custom() ? star.id() : ""));
        }
        // The sound plays whether or not the client could be told.
        player.method_51469().method_8396(null, player.method_24515(), HyperionSounds.PICK,
                class_3419.field_15248, 0.85F, 1.0F);
    }

    /** Releases the lock and gives the star over if the bind still holds. */
    public static Star take(class_3222 player, long gameTime) {
        Lock lock = LOCKS.get(player.method_5667());
        if (lock == null) return null;
        // The lock is released before any check, so a take that fails still clears it and tells
        // the client that no star is locked.
        release(player);
        boolean daylight = day(player.method_51469());
        // Uses the same 400-tick limit as held(), followed by the same visibility and sky checks.
        if (gameTime - lock.gameTime() > LOCK_TICKS) return null;
        if (!visible(player.method_51469())) return null;
        if (lock.daytime() != daylight) return null;
        return lock.star();
    }

    /** Drops the lock and tells the client. */
    public static void release(class_3222 player) {
        if (LOCKS.remove(player.method_5667()) != null) send(player, -1, "");
    }

    /** Drops locks that have lapsed or whose sky changed, and tells their clients. */
    public static void tickAll() {
        if (LOCKS.isEmpty()) return;
        // Removal goes through the iterator so the map can shrink while it is walked.
        Iterator<Map.Entry<UUID, Lock>> it = LOCKS.entrySet().iterator();
        while (it.hasNext()) {
            Lock lock = it.next().getValue();
            class_3218 level = lock.level();
            // Time is read from the level stored in the lock, not from the player's current level.
            boolean expired = level.method_75260() - lock.gameTime() > LOCK_TICKS;
            if (expired || !visible(level) || lock.daytime() != day(level)) {
                it.remove();
                send(lock.player(), -1, "");
            }
        }
    }

    /** Tells this wizard's client which star, if any, is locked. */
    private static void send(class_3222 player, int index, String id) {
        // Clients that cannot receive the payload are skipped without error.
        if (!RimuNet.canSend(player, HyperionStarLockPayload.TYPE)) return;
        RimuNet.send(player, new HyperionStarLockPayload(index, id));
    }

    /** The wire index of a star relative to this wizard, or -1 when unknown. */
    public static int indexOf(class_3222 player, Star star) {
        if (star == null) return -1;
        // List.indexOf finds seed stars in BASE by record equality.
        if (!star.custom()) return BASE.indexOf(star);
        // BASE.size() + first on slot, walking on + placed exactly as setCustom does
        List<CustomStar> own = OWN.getOrDefault(player.method_5667(), List.of());
        int index = BASE.size();
        for (CustomStar s : own) {
            // A matching id returns the count so far even when that entry is itself off or
            // unplaced; with own [A off, B on, C on], all placed, B gets 6 and C gets 7.
            if (star.id() != null && star.id().equals(s.id())) return index;
            if (s.on() && s.placed()) index++;
        }
        return -1;
    }

    /** The index of a star in ALL, or -1. */
    public static int indexOf(Star star) {
        if (star == null) return -1;
        if (!star.custom()) return BASE.indexOf(star);
        // Walks the global ALL from the first slot after the seed stars, so the result depends on
        // whose stars setCustom last folded in.
        for (int i = BASE.size(); i < ALL.size(); i++) {
            Star other = ALL.get(i);
            if (other.custom() && star.id() != null && star.id().equals(other.id())) return i;
        }
        return -1;
    }

    /** The star a player-bound wire index names, or null. */
    public static Star starOf(class_3222 player, int index) {
        if (index < 0) return null;
        // Seed indices resolve directly; higher indices walk the player's stars with the same
        // filter as indexOf(player, star), so 7 with the list above gives C.
        if (index < BASE.size()) return BASE.get(index);
        int k = BASE.size();
        for (CustomStar s : OWN.getOrDefault(player.method_5667(), List.of())) {
            if (!s.on() || !s.placed()) continue;
            if (k == index) return customStar(s);
            k++;
        }
        return null;
    }

    public static float radius(int index) {
        // An out-of-range index gives radius 0 instead of throwing.
        return (index >= 0 && index < ALL.size()) ? ALL.get(index).radius() : 0.0F;
    }
}
