/*
 * Stand-in for the library rimulib's Erasure (small working replacement): carries out an
 * ErasePolicy on one body through the game's damage, or removes it outright.
 */
package cyou.rimuru.rimulib.erase;

import net.minecraft.class_1282;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_5321;
import net.minecraft.class_8110;

/** Strikes and hits bodies under a policy. */
public final class Erasure {
    private Erasure() {}

    /**
     * Strikes a body. Under force kill a non-player body is taken out of the level at once;
     * otherwise (and always for a player, who is never removed) it takes the policy's full damage
     * of the kill type from the caster.
     */
    public static void strike(ErasePolicy policy, class_3218 level, class_1309 target, class_3222 caster) {
        if (!target.method_5805()) return;
        if (policy.force() && !(target instanceof class_1657)) {
            target.method_31472();
            return;
        }
        // Without a cap a strike takes all the health there is.
        float damage = Math.min(policy.maxDamage(), target.method_6032());
        target.method_64397(level, new class_1282(known(policy.kill()), caster), damage);
    }

    /** Hurts a body by {@code damage} of the hit type from the caster, held to the policy's cap. */
    public static void hit(ErasePolicy policy, class_3218 level, class_1309 target, class_3222 caster, float damage) {
        if (!target.method_5805() || !(damage > 0F)) return;
        target.method_64397(level, new class_1282(known(policy.hit()), caster), Math.min(damage, policy.maxDamage()));
    }

    /** The damage type key, once it is known to be registered. */
    private static class_5321<class_8110> known(class_5321<class_8110> type) {
        if (class_8110.REGISTRY.method_10223(type.method_29177()) == null) {
            throw new IllegalStateException("unregistered damage type " + type.method_29177());
        }
        return type;
    }
}
