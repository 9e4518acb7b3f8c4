/*
 * Stand-in for rimulib's cinematic Subject: what a film is about. A small working replacement
 * written from this mod's calls (HyperionFilm's Mark implements it; the director compares subjects
 * by identity to answer time() and stop()).
 */
package cyou.rimuru.rimulib.client.cinematic;

import net.minecraft.class_243;

/** The body or place a film follows. */
public interface Subject {

    /** Where the subject stands at the given film tick. */
    class_243 feet(float tick);

    /** The direction the subject faces. */
    class_243 forward();

    /** The point the film is aimed at. */
    class_243 target();

    /**
     * {@code point} turned about the vertical line through {@code centre} by {@code angle}
     * degrees (counter-clockwise seen from above, x toward z); the height is kept.
     */
    static class_243 orbit(class_243 point, class_243 centre, float angle) {
        double a = Math.toRadians(angle);
        double dx = point.field_1352 - centre.field_1352;
        double dz = point.field_1350 - centre.field_1350;
        double cos = Math.cos(a);
        double sin = Math.sin(a);
        return new class_243(centre.field_1352 + dx * cos - dz * sin, point.field_1351,
                centre.field_1350 + dx * sin + dz * cos);
    }
}
