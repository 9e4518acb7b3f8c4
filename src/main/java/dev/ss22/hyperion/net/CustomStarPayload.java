/*
 * Carries a list of custom star records across the network and turns them into the list the shader
 * sheet uses. The codec pairs write and read. Both must touch the same fields in the same order: a
 * count, then for each star two strings, a byte, a float, the radius as an integer in hundredths,
 * two bytes, a double, three direction floats and a boolean. Both directions cap the count at 16.
 * Read normalises every star it builds, and sheet trims the list further to 8.
 */
package dev.ss22.hyperion.net;

import dev.ss22.hyperion.CustomStar;
import dev.ss22.hyperion.HyperionStars;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_243;
import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/**
 * The configured star frames, handed off as a unit. At most 16 records travel
 * on the wire.
 */
public record CustomStarPayload(List<CustomStar> stars) implements class_8710 {
    public static final class_8710.class_9154<CustomStarPayload> TYPE = new class_8710.class_9154<>(class_2960.method_60655("shooting_star_ss22", "custom_star"));
    /**
     * Encoding calls the instance write on the value and decoding goes through the static read, so
     * both can stay private to this record.
     */
    public static final class_9139<class_9129, CustomStarPayload> CODEC =
        class_9139.method_56437((value, buf) -> value.write(buf), CustomStarPayload::read);

    /** Most records a single payload carries on the wire. */
    private static final int WIRE_MAX = 16;

    /** Null-safe defensive copy of the given list. */
    public static CustomStarPayload of(List<CustomStar> stars) {
        // List.copyOf rejects null elements, so a payload built here holds no null stars; one
        // built with the canonical constructor may still hold them.
        return new CustomStarPayload(stars == null ? List.of() : List.copyOf(stars));
    }

    /** The stars that reach the shader sheet: non-null, capped at 8, normalised. */
    public List<CustomStar> sheet() {
        List<CustomStar> out = new ArrayList<>(Math.min(this.stars.size(), HyperionStars.MAX_OWN));
        for (CustomStar star : this.stars) {
            // Nulls are skipped before the cap is checked, so the first 8 non-null stars in list
            // order are kept; with 10 stars and a null at index 2, indices 0, 1 and 3 to 8
            // survive.
            if (star != null && out.size() < HyperionStars.MAX_OWN) out.add(star.normalise());
        }
        return out;
    }

    private void write(class_2540 buf) {
        // Stars past the sixteenth are dropped, and the count written matches the loop bound, so
        // read knows exactly how many records follow.
        int count = Math.min(this.stars.size(), WIRE_MAX);
        buf.method_10804(count);
        for (int i = 0; i < count; i++) {
            CustomStar s = this.stars.get(i);
            // Id and name both use a limit of 16, the same limits read passes when decoding them.
            buf.method_10788(s.id(), 16);
            buf.method_10788(s.name(), 16);
            buf.method_52997(s.clazz());
            buf.method_52941(s.suns());
            // The radius travels as a var-int in hundredths.
            buf.method_10804(Math.round(s.radius() * 100));
            buf.method_52997(s.nebula());
            buf.method_52997(s.hole());
            buf.method_52940(s.distance());
            // Direction components are narrowed from double to float, so the received vector has
            // float precision only.
            buf.method_52941((float) s.direction().field_1352);
            buf.method_52941((float) s.direction().field_1351);
            buf.method_52941((float) s.direction().field_1350);
            buf.method_52964(s.on());
        }
    }

    private static CustomStarPayload read(class_2540 buf) {
        // Capping again here keeps the receiver at no more than 16 stars, whatever count arrives.
        int count = Math.min(buf.method_10816(), WIRE_MAX);
        List<CustomStar> out = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            String id = buf.method_10800(16);
            String name = buf.method_10800(16);
            // Fields are read in exactly the order write emits them; swapping any pair would
            // misalign every later field.
            byte clazz = buf.readByte();
            float suns = buf.readFloat();
            // This mirrors the hundredths encoding: a radius of 1.237 is sent as 124 and comes
            // back as 1.24, so precision finer than 0.01 is lost.
            float radius = buf.method_10816() / 100f;
            byte nebula = buf.readByte();
            byte hole = buf.readByte();
            double distance = buf.readDouble();
            float dx = buf.readFloat(), dy = buf.readFloat(), dz = buf.readFloat();
            boolean on = buf.readBoolean();
            CustomStar star = new CustomStar()
                .id(id).name(name).clazz(clazz).suns(suns).radius(radius)
                .nebula(nebula).hole(hole).distance(distance).on(on);
            star.aim(new class_243(dx, dy, dz));
            // Received stars are normalised before storage, unlike stars passed to of, which are
            // kept as given.
            out.add(star.normalise());
        }
        return new CustomStarPayload(List.copyOf(out));
    }

    @Override public class_8710.class_9154<? extends class_8710> method_56479() { return TYPE; }
}
