/*
 * Stand-in for the library rimulib's Power (small working replacement): the range a skill's power
 * is tuned in on the remote.
 */
package cyou.rimuru.rimulib.skill;

/**
 * A skill's power range.
 *
 * @param min      lowest power the remote allows
 * @param max      highest power the remote allows
 * @param standard power a skill starts at
 * @param tunable  whether the player may change it at all (if not, it stays at standard)
 * @param scale    the skill's own size at power 1 (e.g. a radius), for its display
 */
public record Power(float min, float max, float standard, boolean tunable, float scale) {
    /** A power held to this range; a fixed power gives the standard. */
    public float clamp(float power) {
        if (!tunable || Float.isNaN(power)) return standard;
        return Math.max(min, Math.min(max, power));
    }
}
