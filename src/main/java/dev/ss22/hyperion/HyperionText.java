/*
 * Holds the translation keys for every on-screen string as constants, grouped by where each string
 * appears, and small helpers that resolve a key into text through class_2561. Most keys share the
 * ss22.hyperion prefix, while the spell names use ss23.pulsar. The PARHELION constants hold the
 * very same strings as the PULSAR ones, so both spells show identical text. The arrays give
 * ordered or code-indexed access for callers that loop over tips or nebula shapes.
 */
package dev.ss22.hyperion;

import net.minecraft.class_2561;

/**
 * Every text the mod draws, as language keys.
 */
public final class HyperionText {
    /**
     * Only constants and static helpers live here, so no instance is ever made.
     */
    private HyperionText() {}

    /**
     * Keys are plain strings, so the compiler cannot catch a misspelt key; every constant must
     * match its entry in the language files exactly.
     */
    public static final String NAME = "ss22.hyperion.name";

    // -- The spell's own names -------------------------------------------------

    public static final String PULSAR_NAME = "ss23.pulsar.name";
    public static final String PULSAR_BUSY = "ss23.pulsar.busy";
    public static final String PULSAR_WHILE_FALLING = "ss23.pulsar.while_falling";

    // parhelion reuses the pulsar keys
    public static final String PARHELION_NAME = "ss23.pulsar.name";
    /**
     * These are separate constants that happen to hold equal values, so pointing Parhelion at its
     * own keys means changing only these three lines.
     */
    public static final String PARHELION_BUSY = "ss23.pulsar.busy";
    public static final String PARHELION_WHILE_FALLING = "ss23.pulsar.while_falling";

    // -- HUD -------------------------------------------------------------------

    public static final String HUD_NAME = "ss22.hyperion.hud.name";
    /**
     * The four phase keys are separate constants rather than an array, so each caller names the
     * phase it wants.
     */
    public static final String PHASE_LOCK = "ss22.hyperion.hud.phase.lock";
    public static final String PHASE_ENTRY = "ss22.hyperion.hud.phase.entry";
    public static final String PHASE_DESCENT = "ss22.hyperion.hud.phase.descent";
    public static final String PHASE_IMPACT = "ss22.hyperion.hud.phase.impact";
    public static final String BANNER_STRIKE = "ss22.hyperion.hud.banner.strike";
    public static final String BANNER_ZERO = "ss22.hyperion.hud.banner.zero";
    /**
     * The collapse title and line are two keys, so each can be worded on its own.
     */
    public static final String COLLAPSE_TITLE = "ss22.hyperion.hud.collapse.title";
    public static final String COLLAPSE_LINE = "ss22.hyperion.hud.collapse.line";

    // -- Commands --------------------------------------------------------------

    public static final String CMD_COLLAPSE_GET = "ss22.hyperion.command.collapse.get";
    public static final String CMD_COLLAPSE_SET = "ss22.hyperion.command.collapse.set";

    // -- Hyperion's readout ----------------------------------------------------

    public static final String WARN_INSIDE = "ss22.hyperion.hud.warn";

    public static final String RANGE = "ss22.hyperion.hud.range";
    public static final String FRONT = "ss22.hyperion.hud.front";

    // -- The stars (Tips page) -------------------------------------------------

    public static final String TIP_SPECTRUM = "ss22.hyperion.tips.spectrum";
    public static final String TIP_PICKER = "ss22.hyperion.tips.picker";
    public static final String TIP_COLLAPSE = "ss22.hyperion.tips.collapse";
    public static final String TIP_MORE = "ss22.hyperion.tips.more";

    /** The tip keys in reading order. */
    public static final String[] TIPS = {
            TIP_SPECTRUM, TIP_PICKER, TIP_COLLAPSE, TIP_MORE
    };

    // -- The custom star -------------------------------------------------------

    public static final String CUSTOM_SECTION_LIST = "ss22.hyperion.custom.section.list";
    public static final String CUSTOM_NEW = "ss22.hyperion.custom.new";
    public static final String CUSTOM_DROP = "ss22.hyperion.custom.drop";
    public static final String CUSTOM_EMPTY = "ss22.hyperion.custom.empty";
    public static final String CUSTOM_COUNT = "ss22.hyperion.custom.count";
    /**
     * CUSTOM_COUNT_ONE is a separate key beside CUSTOM_COUNT, so the single case can carry its own
     * wording; choosing between them is left to the caller.
     */
    public static final String CUSTOM_COUNT_ONE = "ss22.hyperion.custom.count.one";
    public static final String CUSTOM_SECTION_STAR = "ss22.hyperion.custom.section.star";
    public static final String CUSTOM_SECTION_IMPACT = "ss22.hyperion.custom.section.impact";
    public static final String CUSTOM_SECTION_SKY = "ss22.hyperion.custom.section.sky";
    public static final String CUSTOM_NAME = "ss22.hyperion.custom.name";
    public static final String CUSTOM_SPECTRUM = "ss22.hyperion.custom.spectrum";
    public static final String CUSTOM_SIZE = "ss22.hyperion.custom.size";
    public static final String CUSTOM_UNIT_SUNS = "ss22.hyperion.custom.unit.suns";
    public static final String CUSTOM_RADIUS = "ss22.hyperion.custom.radius";
    public static final String CUSTOM_NEBULA = "ss22.hyperion.custom.nebula";
    public static final String CUSTOM_HOLE = "ss22.hyperion.custom.hole";
    public static final String CUSTOM_DISTANCE = "ss22.hyperion.custom.distance";
    public static final String CUSTOM_POSITION = "ss22.hyperion.custom.position";
    public static final String CUSTOM_ENABLED = "ss22.hyperion.custom.enabled";
    public static final String CUSTOM_ON = "ss22.hyperion.custom.on";
    public static final String CUSTOM_OFF = "ss22.hyperion.custom.off";
    public static final String CUSTOM_HELP = "ss22.hyperion.custom.help";
    public static final String CUSTOM_EDIT = "ss22.hyperion.custom.edit";
    public static final String CUSTOM_READY = "ss22.hyperion.custom.ready";
    public static final String CUSTOM_AIM_UP = "ss22.hyperion.custom.aim";
    public static final String CUSTOM_PLACED = "ss22.hyperion.custom.placed";
    // Name validation errors.
    public static final String ERR_NAME_EMPTY = "ss22.hyperion.custom.err.name.empty";
    /**
     * Each name rule has its own key, so every rejected name can show one specific message.
     */
    public static final String ERR_NAME_LONG = "ss22.hyperion.custom.err.name.long";
    public static final String ERR_NAME_EDGE = "ss22.hyperion.custom.err.name.edge";
    public static final String ERR_NAME_GAP = "ss22.hyperion.custom.err.name.gap";
    public static final String ERR_NAME_CHARS = "ss22.hyperion.custom.err.name.chars";
    /**
     * The number, range, aim and full errors sit under err just like the name errors, but carry
     * the CUSTOM_ prefix in their constant names.
     */
    public static final String CUSTOM_ERR_NUMBER = "ss22.hyperion.custom.err.number";
    public static final String CUSTOM_ERR_RANGE = "ss22.hyperion.custom.err.range";
    public static final String CUSTOM_ERR_AIM = "ss22.hyperion.custom.err.aim";
    public static final String CUSTOM_ERR_FULL = "ss22.hyperion.custom.err.full";
    /**
     * CUSTOM_ARMED sits beside READY, AIM_UP and PLACED but after the error block, so scanning for
     * the state keys means checking both places.
     */
    public static final String CUSTOM_ARMED = "ss22.hyperion.custom.armed";

    /** Nebula shape keys, by code. */
    public static final String[] CUSTOM_NEBULA_NAME = {
            "ss22.hyperion.custom.nebula.dust", "ss22.hyperion.custom.nebula.ring",
            "ss22.hyperion.custom.nebula.bipolar", "ss22.hyperion.custom.nebula.veil",
            "ss22.hyperion.custom.nebula.jet"
    };
    /**
     * Runs parallel to CUSTOM_NEBULA_NAME in the same order with five entries, so a nebula code
     * from 0 to 4 indexes both arrays; any other code would be out of bounds.
     */
    public static final String[] CUSTOM_NEBULA_SHORT = {
            "ss22.hyperion.custom.nebula.dust.short", "ss22.hyperion.custom.nebula.ring.short",
            "ss22.hyperion.custom.nebula.bipolar.short", "ss22.hyperion.custom.nebula.veil.short",
            "ss22.hyperion.custom.nebula.jet.short"
    };

    // -- Formatting ---------------------------------------------------------------

    public static String get(String key) {
        // Resolves the key through class_2561.method_43471 and returns the plain String.
        return class_2561.method_43471(key).getString();
    }

    public static String get(String key, Object a) {
        // Passes the value to method_43469 as the only entry of an Object array.
        return class_2561.method_43469(key, new Object[]{a}).getString();
    }

    public static String get(String key, Object a, Object b) {
        // Order matters: a goes first in the array and b second, so swapping them swaps what the
        // key shows.
        return class_2561.method_43469(key, new Object[]{a, b}).getString();
    }
}
