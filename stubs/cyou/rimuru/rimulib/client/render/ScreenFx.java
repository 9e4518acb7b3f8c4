/*
 * Stand-in for rimulib's client render ScreenFx: the screen effects a frame asks the compositor
 * for, as plain float fields (strengths, colours, an impact frame's point and mode). A small working
 * replacement written from HyperionPostFx's calls; PostFxRenderer reads it.
 */
package cyou.rimuru.rimulib.client.render;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/** Screen effect strengths for one composite; every field is 0 after reset(). */
public final class ScreenFx {

    public float shake;
    public float aberration;
    public float desaturate;
    public float zoomBlur;
    public float bloom;
    public float bloomRadius;
    public float contrast;
    public float grain;
    public float keepHot;
    public float freeze;
    public float vignette;
    public float vignetteR;
    public float vignetteG;
    public float vignetteB;
    public float flash;
    public float flashR;
    public float flashG;
    public float flashB;
    public float impact;
    public float impactX;
    public float impactY;
    /** Which impact frame look; a whole number. */
    public float impactMode;

    /** Sets every effect back to 0. */
    public void reset() {
        shake = aberration = desaturate = zoomBlur = bloom = bloomRadius = contrast = grain = 0f;
        keepHot = freeze = vignette = vignetteR = vignetteG = vignetteB = 0f;
        flash = flashR = flashG = flashB = impact = impactX = impactY = impactMode = 0f;
    }

    /** The fields that are not 0, as "name=value" separated by spaces. */
    String nonZero() {
        StringBuilder out = new StringBuilder();
        for (Field f : ScreenFx.class.getDeclaredFields()) {
            if (Modifier.isStatic(f.getModifiers()) || f.getType() != float.class) continue;
            try {
                float v = f.getFloat(this);
                if (v != 0f) {
                    if (out.length() > 0) out.append(' ');
                    out.append(f.getName()).append('=').append(String.format("%.2f", v));
                }
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        return out.toString();
    }
}
