/*
 * Turns a cast into a running ParhelionSpell. It refuses with a message while the caster already
 * has a parhelion or a Hyperion spell running. Otherwise it aims at the ground, finds the surface
 * height there and starts the spell just above it, with a radius scaled from the tuning's power.
 */
package dev.ss22.hyperion;

import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3532;

/**
 * Aims at the ground and starts a parhelion there.
 *
 * Refuses while the caster already has one running or while a Hyperion
 * star is still falling.
 */
public final class ParhelionCasting {
    /** Aim reach and the distance used when nothing is hit. */
    private static final double REACH = 96.0;
    private static final double FALLBACK = 64.0;

    /** The disc bounds, and the radius at a cast power of one. */
    private static final double MIN_RADIUS = 5.0;
    private static final double MAX_RADIUS = 32.0;
    private static final double RADIUS_AT_POWER_ONE = 10.0;

    private ParhelionCasting() {}

    public static boolean cast(class_3222 caster, CastTuning tuning) {
        // This check comes before the Hyperion one, so a caster with both running gets the busy
        // message.
        if (ParhelionSpell.running(caster.method_5667())) {
            StarBridge.deny(caster, class_2561.method_43471(HyperionText.PARHELION_BUSY));
            return false;
        }
        if (HyperionSpell.running(caster.method_5667())) {
            StarBridge.deny(caster, class_2561.method_43471(HyperionText.PARHELION_WHILE_FALLING));
            return false;
        }

        class_3218 level = caster.method_51469();
        class_243 aim = StarBridge.aimGround(caster, REACH, FALLBACK);
        // The surface search starts from the floored aim height, and the spell's centre sits 0.1
        // above the height it returns.
        int surface = StarBridge.surface(level, aim.field_1352, aim.field_1350,
                class_3532.method_15357(aim.field_1351));

        ParhelionSpell.start(new ParhelionSpell(level, caster,
                new class_243(aim.field_1352, surface + 0.1, aim.field_1350),
                radius(tuning.power()), tuning));
        return true;
    }

    /** Disc radius for a cast power, clamped to its bounds. */
    static float radius(float power) {
        // Power is floored at 0.5 before scaling and the radius then clamped to 5..32: power 0.2
        // gives 5, power 1 gives 10, and power 4 gives 40, clamped to 32.
        return (float) Math.max(MIN_RADIUS,
                Math.min(MAX_RADIUS, RADIUS_AT_POWER_ONE * Math.max(0.5F, power)));
    }
}
