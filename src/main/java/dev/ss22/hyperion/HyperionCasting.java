/*
 * Starts a Hyperion strike at the point a player aims at, after showing first-use tips, refusing a
 * second strike while one is running, and working out which stored star, if any, is spent. The
 * radius comes from the spent star or, failing that, from the tuning's power through radius, and
 * HyperionSpell builds and starts the strike. TOLD_TIPS is one static set shared by every player
 * for the life of the process.
 */
package dev.ss22.hyperion;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_3532;

/**
 * Where a press of the remote lands. Weapon power sets how wide the star burns, unless the star
 * spent brings a radius of its own.
 */
public final class HyperionCasting {

    /** Aim reach, in blocks. */
    private static final double REACH = 220.0;

    /** Fallback distance handed to the ground aim. */
    private static final double FALLBACK = 260.0;

    /** Corona radius, in blocks, at power 1.0. */
    public static final float RADIUS_AT_POWER_ONE = 56.0F;

    /** The smallest corona radius. */
    private static final double MIN_RADIUS = 16.0;

    /** The largest corona radius. */
    private static final double MAX_RADIUS = 560.0;

    private HyperionCasting() {}

    /** Power as corona radius; the public form of {@link #radius(float)}. */
    public static float radiusOf(float power) { return radius(power); }

    /** Players already shown the tips. */
    private static final Set<UUID> TOLD_TIPS = new HashSet<>();

    /** Send the how-to-use tips once per player, at their first press. */
    static void tips(class_3222 player) {
        // Set.add returns false when the id is already present, so a repeat press sends nothing.
        if (!TOLD_TIPS.add(player.method_5667())) return;
        for (String line : HyperionText.TIPS) {
            player.method_7353(class_2561.method_43471(line), false);
        }
    }

    /**
     * Cast one Hyperion wherever the player is looking. Returns whether a strike was actually
     * started.
     */
    public static boolean cast(class_3222 player, CastTuning tuning) {
        // Tips go out before any check, so even a denied or lock-only first press shows them.
        tips(player);
        if (HyperionSpell.running(player.method_5667())) {
            StarBridge.deny(player, "SS-22 · Hyperion is already falling");
            return false;
        }
        long now = player.method_51469().method_75260();

        // A picked star that is not held yet gets locked instead of cast.
        HyperionStars.Star picked = HyperionStars.pick(player);
        // Returning false here means a first press on a star only locks it. A later press, once
        // held reports true, falls through and spends the star.
        if (picked != null && !HyperionStars.held(player, picked, now)) {
            HyperionStars.lock(player, picked, now);
            return false;
        }

        // The star spent on this cast, if any.
        HyperionStars.Star spent = HyperionStars.take(player, now);

        // Its slot, or -1 when no star was taken.
        int slot = spent == null ? -1 : HyperionStars.indexOf(player, spent);

        // A star keeps its own radius; otherwise the power decides it.
        float radius = spent != null ? spent.radius() : radius(tuning.power());
        class_243 target = StarBridge.aimGround(player, REACH, FALLBACK);
        int ground = StarBridge.surface(
                player.method_51469(),
                target.field_1352,
                target.field_1350,
                class_3532.method_15357(target.field_1351));
        // One seed per cast, sent to every client with the FX packet.
        long seed = player.method_59922().method_43055();

        // A custom star's own collapse chance in percent; -1 leaves the default roll.
        int hole = spent != null && spent.custom() ? spent.hole() : -1;
        // The hole value reaches the spell only for stars marked custom; a taken star that is not
        // custom gets -1 and the default roll, while slot -1 marks that no star was spent at all.
        HyperionSpell.start(new HyperionSpell(player, target, seed, ground, radius, tuning, slot, hole));
        return true;
    }

    /** Pure: the corona radius for a power, clamped. */
    static float radius(float power) {
        // Power is floored at 0.1 before scaling, then the result is clamped to 16..560. Power 1
        // gives 56 (class 2 in HyperionBlocks), power 0 gives 5.6 raised to 16, and power 20 gives
        // 1120 cut to 560.
        double raw = RADIUS_AT_POWER_ONE * Math.max(0.1, power);
        return (float) Math.max(MIN_RADIUS, Math.min(MAX_RADIUS, raw));
    }
}
