/*
 * Stand-in for Minecraft's environment attributes (class_12206): the named values a level's sky,
 * fog and clouds are drawn with. Each has a base value the level gives at a partial tick; the
 * layers added through class_12205.class_12314 are applied on top when the level reads it
 * (class_12205.method_75689). Colours are ARGB ints, angles degrees, distances blocks.
 */
package net.minecraft;

import java.util.function.BiFunction;

public final class class_12206<T> {
    /** The sun's angle in degrees: 0 at noon (straight up), -90/270 at sunrise (east). */
    public static final class_12206<Float> field_64340 = new class_12206<>("sun_angle",
            (level, partial) -> sunAngle(level, partial));
    /** The moon's angle in degrees, opposite the sun. */
    public static final class_12206<Float> field_64341 = new class_12206<>("moon_angle",
            (level, partial) -> (sunAngle(level, partial) + 180.0F) % 360.0F);
    /** How much daylight the sky gives, 0..1. */
    public static final class_12206<Float> field_64346 = new class_12206<>("sky_light",
            (level, partial) -> daylight(level, partial));
    /** The sky's colour. */
    public static final class_12206<Integer> field_64345 = new class_12206<>("sky_color",
            (level, partial) -> shade(0x78A7FF, daylight(level, partial)));
    /** The clouds' colour. */
    public static final class_12206<Integer> field_64126 = new class_12206<>("cloud_color",
            (level, partial) -> shade(0xFFFFFF, 0.15F + 0.85F * daylight(level, partial)));
    /** The fog's colour. */
    public static final class_12206<Integer> field_63742 = new class_12206<>("fog_color",
            (level, partial) -> shade(0xC0D8FF, daylight(level, partial)));
    /** Where the fog starts, in blocks from the camera. */
    public static final class_12206<Float> field_64120 = new class_12206<>("fog_start",
            (level, partial) -> viewBlocks() * 0.9F);
    /** Where the fog is whole. */
    public static final class_12206<Float> field_64121 = new class_12206<>("fog_end",
            (level, partial) -> viewBlocks());
    /** Where the sky's own fog is whole (it reaches past the terrain). */
    public static final class_12206<Float> field_63748 = new class_12206<>("sky_fog_end",
            (level, partial) -> viewBlocks() * 2.0F);

    private final String id;
    private final BiFunction<class_638, Float, T> base;

    private class_12206(String id, BiFunction<class_638, Float, T> base) {
        this.id = id;
        this.base = base;
    }

    /** Stand-in: the level's own value before any layer. */
    T base(class_638 level, float partial) { return base.apply(level, partial); }

    @Override
    public String toString() { return "minecraft:" + id; }

    private static float sunAngle(class_638 level, float partial) {
        // A day is 24000 ticks; noon (6000) puts the sun straight up.
        double degrees = (Math.floorMod(level.method_8532(), 24000L) + partial - 6000.0) / 24000.0 * 360.0;
        return (float) (((degrees % 360.0) + 360.0) % 360.0);
    }

    private static float daylight(class_638 level, float partial) {
        // Full light while the sun is well up, none once it is well down, a ramp between.
        double height = Math.cos(Math.toRadians(sunAngle(level, partial)));
        return (float) Math.max(0.0, Math.min(1.0, height * 2.0 + 0.5));
    }

    private static int shade(int rgb, float light) {
        float l = Math.max(0.04F, light);
        int r = Math.round(((rgb >> 16) & 255) * l), g = Math.round(((rgb >> 8) & 255) * l), b = Math.round((rgb & 255) * l);
        return 0xFF000000 | r << 16 | g << 8 | b;
    }

    private static float viewBlocks() {
        class_310 client = class_310.method_1551();
        return (client == null ? 12 : client.field_1690.method_42503().method_41753()) * 16.0F;
    }
}
