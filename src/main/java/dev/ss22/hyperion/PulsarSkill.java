/*
 * Describes the Pulsar skill as a single shared Skill: its id, tier, localized title, colour,
 * cooldown, duration, default key and power values, with toString returning the title.
 */
package dev.ss22.hyperion;

import cyou.rimuru.rimulib.skill.Power;
import cyou.rimuru.rimulib.skill.Skill;

public final class PulsarSkill implements Skill {
    /**
     * The only instance; the private constructor stops others being made.
     */
    public static final PulsarSkill INSTANCE = new PulsarSkill();
    private static final int BLUE = 0x9AD8FF;

    private PulsarSkill() {}

    @Override public String id() { return "pulsar"; }

    public String tier() { return "The Shooting Star"; }

    public String title() { return HyperionText.get(HyperionText.PULSAR_NAME); }

    public int color() { return BLUE; }
    public int cooldown() { return 300; }
    public int duration() { return 460; }
    /** Key code 78 (N). */
    public int defaultKey() { return 78; }
    public Power power() {
        return new Power(0.50f, 3.0f, 1.0f, true, 14.0f);
    }
    public float warnAbove() { return 2.0f; }

    @Override
    public String toString() { return title(); }
}
