/*
 * Validates and starts a Pulsar cast. It refuses, with a message, when the player already has a
 * PulsarSpell, HyperionSpell or ParhelionSpell running; otherwise it aims at the ground and starts
 * a PulsarSpell there.
 */
package dev.ss22.hyperion;

import java.util.Random;

import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3532;

public final class PulsarCasting {
    private static final double REACH = 220.0;
    private static final double FALLBACK = 120.0;
    private static final double MIN_RADIUS = 8.0;
    private static final double MAX_RADIUS = 40.0;
    private static final double RADIUS_AT_POWER_ONE = 14.0;
    private PulsarCasting() {}

    public static boolean cast(class_3222 player, CastTuning tuning) {
        if (PulsarSpell.running(player.method_5667())) {
            StarBridge.deny(player,
                    class_2561.method_43471(HyperionText.PULSAR_BUSY));
            return false;
        }
        if (HyperionSpell.running(player.method_5667())
                || ParhelionSpell.running(player.method_5667())) {
            StarBridge.deny(player,
                    class_2561.method_43471(HyperionText.PULSAR_WHILE_FALLING));
            return false;
        }

        class_3218 level = player.method_51469();
        class_243 aim = StarBridge.aimGround(player, REACH, FALLBACK);
        // The target sits 0.1 above the surface height found for the aimed column.
        int ground = StarBridge.surface(level, aim.field_1352, aim.field_1350, class_3532.method_15357(aim.field_1351));
        class_243 target = new class_243(aim.field_1352, ground + 0.1, aim.field_1350);
        // Each cast gets a fresh random seed.
        long seed = new Random().nextLong();

        PulsarSpell.start(new PulsarSpell(player, target, seed, ground,
                radius(tuning.power()), tuning));
        return true;
    }

    /**
     * Power below 0.5 counts as 0.5, and the result is clamped to 8..40; e.g. power 0.5 gives 7
     * then 8, power 1 gives 14, power 3 gives 42 then 40.
     */
    static float radius(float power) {
        return (float) Math.max(MIN_RADIUS, Math.min(MAX_RADIUS,
                RADIUS_AT_POWER_ONE * Math.max(0.5, power)));
    }
}
