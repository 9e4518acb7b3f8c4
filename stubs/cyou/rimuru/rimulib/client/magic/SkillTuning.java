/*
 * Stand-in for the library rimulib's SkillTuning (small working replacement): the power and speed
 * the player set on the remote for each skill. The start sets them with power(skill, p) and
 * speed(skill, s).
 */
package cyou.rimuru.rimulib.client.magic;

import cyou.rimuru.rimulib.skill.Power;
import cyou.rimuru.rimulib.skill.Skill;

import java.util.HashMap;
import java.util.Map;

/** Per-skill power and speed on the client. */
public final class SkillTuning {
    private static final Map<Skill, Float> POWER = new HashMap<>();
    private static final Map<Skill, Float> SPEED = new HashMap<>();

    private SkillTuning() {}

    /** The skill's tuned power; its standard power until tuned (1 for a skill without a range). */
    public static synchronized float power(Skill skill) {
        Float tuned = POWER.get(skill);
        if (tuned != null) return tuned;
        Power range = skill.power();
        return range == null ? 1F : range.standard();
    }

    /** The skill's tuned speed, 1 until tuned. */
    public static synchronized float speed(Skill skill) {
        return SPEED.getOrDefault(skill, 1F);
    }

    /** Tunes the power, held to the skill's range. */
    public static synchronized void power(Skill skill, float power) {
        Power range = skill.power();
        POWER.put(skill, range == null ? 1F : range.clamp(power));
    }

    /** Tunes the speed (a speed at or below zero, or NaN, is refused). */
    public static synchronized void speed(Skill skill, float speed) {
        if (speed > 0F) SPEED.put(skill, speed);
    }
}
