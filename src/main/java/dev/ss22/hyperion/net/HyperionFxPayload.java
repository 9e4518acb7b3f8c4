/*
 * Describes one strike's effect for transmission: target position, seed, ground, size, power,
 * speed and kind, plus an optional description of the star shaping it. The codec writes the
 * fourteen components in declaration order, and read rebuilds them in that same order through the
 * canonical constructor. Callers without star details use the ten-argument constructor, which
 * fills name with an empty string and clazz, nebula and hole with -1.
 */
package dev.ss22.hyperion.net;

import net.minecraft.class_243;
import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/**
 * A strike's effect parameters.
 *
 * @param kind         HYPERION or PULSAR
 * @param star         the shaping star's register id
 * @param name         that star's display name (empty when no star is given)
 * @param clazz        that star's spectral class byte (-1 when no star is given)
 * @param nebula       that star's nebula byte (-1 when no star is given)
 * @param hole         that star's hole byte (-1 when no star is given)
 */
public record HyperionFxPayload(
    int skill,
    class_243 target,
    long seed,
    int ground,
    int radius,          // blast radius in hundredths of a block
    float power,
    float speed,
    int kind,            // HYPERION / PULSAR
    boolean collapse,
    int star,
    String name,
    int clazz,
    int nebula,
    int hole
) implements class_8710 {
    /**
     * These are the values for kind. pulsar compares against PULSAR only, so any other number,
     * including unknown ones, counts as not Pulsar.
     */
    public static final int HYPERION = 0, PULSAR = 1;

    public static final class_8710.class_9154<HyperionFxPayload> TYPE = new class_8710.class_9154<>(class_2960.method_60655("shooting_star_ss22", "strike_fx"));

    /** Builds a payload without star name, class, nebula and hole, defaulting those to "no star". */
    public HyperionFxPayload(int skill, class_243 target, long seed, int ground, int radius, float power, float speed, int kind, boolean collapse, int star) {
        this(skill, target, seed, ground, radius, power, speed, kind, collapse, star, "", -1, -1, -1);
    }

    /**
     * Encode and decode are method references to the private write and read below, which must stay
     * in step field for field.
     */
    public static final class_9139<class_9129, HyperionFxPayload> CODEC =
        class_9139.method_56437(HyperionFxPayload::write, HyperionFxPayload::read);

    @Override public class_8710.class_9154<? extends class_8710> method_56479() { return TYPE; }

    /** Whether this strike is of the Pulsar kind. */
    public boolean pulsar() { return this.kind == PULSAR; }

    /** The radius in blocks; it travels in hundredths of a block. */
    public float radiusBlocks() { return this.radius / 100f; }

    private void write(class_2540 buf) {
        buf.method_10804(this.skill);
        buf.method_52955(this.target);
        buf.method_52974(this.seed);
        buf.method_10804(this.ground);
        // The radius goes out as the raw hundredths integer; 250 becomes 2.5 blocks when
        // radiusBlocks divides it back.
        buf.method_10804(this.radius);
        buf.method_52941(this.power);
        buf.method_52941(this.speed);
        buf.method_10804(this.kind);
        buf.method_52964(this.collapse);
        buf.method_10804(this.star);
        // A null name is sent as an empty string with a limit of 32, so the receiver never sees
        // null, and a missing name looks the same as an empty one.
        buf.method_10788(this.name == null ? "" : this.name, 32);
        // The three star fields are written as single bytes, so only values from -128 to 127 come
        // back unchanged; 200 would be read back as -56.
        buf.method_52997(this.clazz);
        buf.method_52997(this.nebula);
        buf.method_52997(this.hole);
    }

    private static HyperionFxPayload read(class_2540 buf) {
        int skill = buf.method_10816();
        class_243 target = buf.method_52996();
        long seed = buf.readLong();
        int ground = buf.method_10816();
        int radius = buf.method_10816();
        float power = buf.readFloat();
        float speed = buf.readFloat();
        int kind = buf.method_10816();
        boolean collapse = buf.readBoolean();
        int star = buf.method_10816();
        // The limit of 32 matches the one write uses for the name.
        String name = buf.method_10800(32);
        // The three star bytes are read back signed, so -1 survives the round-trip.
        int clazz = buf.readByte();
        int nebula = buf.readByte();
        int hole = buf.readByte();
        return new HyperionFxPayload(skill, target, seed, ground, radius, power, speed,
            kind, collapse, star, name, clazz, nebula, hole);
    }
}
