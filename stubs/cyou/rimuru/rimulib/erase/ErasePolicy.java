/*
 * Stand-in for the library rimulib's ErasePolicy (small working replacement): the damage types a
 * skill erases and hits with, whether a strike removes a body outright, and the cap on one hit.
 */
package cyou.rimuru.rimulib.erase;

import net.minecraft.class_5321;
import net.minecraft.class_8110;

/**
 * How Erasure treats a body. Immutable: forceKill() returns a changed copy.
 *
 * @param kill      damage type of a strike
 * @param hit       damage type of a hit
 * @param force     whether a strike removes a (non-player) body outright
 * @param maxDamage the most damage one strike or hit deals
 */
public record ErasePolicy(class_5321<class_8110> kill, class_5321<class_8110> hit, boolean force, float maxDamage) {

    /** A policy striking with {@code kill} and hitting with {@code hit}; no force kill, no cap. */
    public static ErasePolicy unmake(class_5321<class_8110> kill, class_5321<class_8110> hit) {
        return new ErasePolicy(kill, hit, false, Float.MAX_VALUE);
    }

    /** This policy with the given force kill and damage cap. */
    public ErasePolicy forceKill(boolean forceKill, float cap) {
        return new ErasePolicy(kill, hit, forceKill, Math.max(0F, cap));
    }
}
