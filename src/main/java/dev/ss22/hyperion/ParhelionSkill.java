/*
 * Describes the Parhelion skill as a single shared instance: its id, its title read from the
 * shared Parhelion key, a gold colour, its timings, a default key and its power settings.
 */
package dev.ss22.hyperion;

import cyou.rimuru.rimulib.skill.Power;
import cyou.rimuru.rimulib.skill.Skill;

/**
 * The Parhelion skill.
 */
public final class ParhelionSkill implements Skill {
    public static final ParhelionSkill INSTANCE = new ParhelionSkill();
    private static final int GOLD = 0xFFD77A;

    private ParhelionSkill() {}

    @Override public String id() { return "parhelion"; }
    public String tier() { return "The Shooting Star"; }
    public String title() { return HyperionText.get(HyperionText.PARHELION_NAME); }

    /** Gold. */
    public int color() { return GOLD; }

    /**
     * Eight seconds at 20 ticks a second makes 160 ticks; the duration below works the same way, 7
     * * 20 = 140.
     */
    public int cooldown() { return 8 * 20; }

    public int duration() { return 7 * 20; }

    public int defaultKey() { return 78; } // GLFW_KEY_N

    public Power power() { return new Power(0.5F, 3.0F, 1.0F, true, 10.0F); }

    public float warnAbove() { return 2.0F; }

    @Override public String toString() { return title(); }
}
