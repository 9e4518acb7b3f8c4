/*
 * Describes the Hyperion skill as a single shared Skill, like PulsarSkill: its id, tier, localized
 * title, colour, cooldown, duration, default key and power values. toString is the name the remote
 * shows: the title, followed by the badge the client sets (the spectrum the tuned power would
 * draw) once one is set.
 */
package dev.ss22.hyperion;

import cyou.rimuru.rimulib.skill.Power;
import cyou.rimuru.rimulib.skill.Skill;

import java.util.function.Supplier;

/**
 * SS-22 · Hyperion, the falling star, as the Stellar Remote lists it.
 */
public final class HyperionSkill implements Skill {
    /**
     * The only instance; the private constructor stops others being made.
     */
    public static final HyperionSkill INSTANCE = new HyperionSkill();
    /** The cyan of the strike's HUD. */
    private static final int CYAN = 0x7FE8FF;
    /**
     * The smallest radius that draws an O star. HyperionBlocks.O_CLASS_RADIUS holds the same
     * 400, but reading it would register the blocks from wherever the remote first asks.
     */
    private static final float O_CLASS_RADIUS = 400.0F;

    /**
     * Text appended to the title, or null for none. Set once by the client; read by whichever
     * thread asks the skill its name.
     */
    private static volatile Supplier<String> badge;

    private HyperionSkill() {}

    @Override public String id() { return "hyperion"; }

    public String tier() { return "The Shooting Star"; }

    public String title() { return HyperionText.get(HyperionText.NAME); }

    public int color() { return CYAN; }
    /** Thirty seconds; a second strike is refused anyway while the first one falls. */
    public int cooldown() { return 30 * 20; }
    /**
     * 885 ticks, the length of the client's event at speed 1: impact at 455, then 429 ticks of
     * aftermath (a collapse runs to 956).
     */
    public int duration() { return 885; }
    /** Key code 77 (M), the key RemoteKey builds the Hyperion's own binding on. */
    public int defaultKey() { return 77; }
    /**
     * Power 0.3 to 10, 1 by default. The radius at power 1 is 56; HyperionCasting clamps the
     * radius to 16..560, so 0.3 gives 16.8 and 10 gives the full 560.
     */
    public Power power() {
        return new Power(0.30F, 10.0F, 1.0F, true, HyperionCasting.RADIUS_AT_POWER_ONE);
    }
    /**
     * About 7.14: from here on the radius reaches 400, the strike draws an O star and may
     * collapse into a black hole.
     */
    public float warnAbove() { return O_CLASS_RADIUS / HyperionCasting.RADIUS_AT_POWER_ONE; }

    /**
     * Sets the text shown after the title, e.g. {@code " §b[G2V]§r"}, worked out afresh each time
     * the name is asked for; null removes it.
     */
    public static void badge(Supplier<String> text) {
        badge = text;
    }

    @Override
    public String toString() {
        Supplier<String> text = badge;
        if (text == null) return title();
        String tail;
        try {
            tail = text.get();
        } catch (RuntimeException failed) {
            // A badge that cannot be worked out right now (say, before the client has a tuning)
            // leaves the plain title.
            tail = null;
        }
        return tail == null ? title() : title() + tail;
    }
}
