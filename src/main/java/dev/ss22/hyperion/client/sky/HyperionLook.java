/*
 * One frame's strike sky as a plain value. HyperionFx.look builds a new one every frame from the
 * event's clock (the pulsar has its own sibling), HyperionSkyProgram.update keeps the most salient
 * visible one, and from then on the dome, the baked layers, the fog, the clouds and the level's
 * attribute layers read its components until the next update. Besides the thirteen components it
 * derives only two things: how much of the vanilla sky it covers, and whether it shows at all.
 */
package dev.ss22.hyperion.client.sky;

import net.minecraft.class_243;

/**
 * The strike's sky for one frame. Every strength is 0 for "absent" and about 1 for "full"; some
 * (flash, starGlow) run above 1 for a moment.
 *
 * <p>The components in HyperionFx's order: the first six are the sky terms, then the star's
 * direction with its glow and heat, then the tail, the darkening of the land, the noise seed and
 * the swing of the clock toward night.
 *
 * @param night     how far the sky has turned to the ember night (the event's reveal)
 * @param stars     the density of the ring of stars
 * @param embers    the satellites: embers drifting over the sky in the build-up
 * @param veil      the veil of light that spreads over the sky after the impact
 * @param halo      the halo (the quasar ring) around the impact point
 * @param flash     the impact flash itself: a short, sharp pulse and its afterglow
 * @param starDir   unit vector from the eye to the star; straight up when the eye sits on it
 * @param starGlow  how bright the star burns; grows as it falls, decays after the impact
 * @param starHeat  how hot the star's colour runs, 0..1; the one term not faded with distance
 * @param tailDir   unit direction the star's tail streams in
 * @param darkLand  how far the land is darkened under the strike
 * @param seed      the low ten bits of the event's seed, as the shader reads them (exact in a float)
 * @param timeShift ticks of day time the sky swings toward night
 */
public record HyperionLook(float night, float stars, float embers, float veil, float halo,
        float flash, class_243 starDir, float starGlow, float starHeat, class_243 tailDir,
        float darkLand, float seed, float timeShift) {

    /**
     * Below this every strength counts as nothing. The same 0.001 the bake uses to decide whether
     * a layer has content.
     */
    private static final float NONE = 0.001F;

    /**
     * How much of the vanilla sky this look hides, 0..1.
     *
     * <p>The ember night alone covers half of it (the vanilla sun and clouds still show through a
     * night of 1), and the veil covers the rest: the two combine like layered glass,
     * {@code 1 - (1 - night/2)(1 - veil)}. So night 1 and veil 0 give 0.5, and a full veil gives 1
     * whatever the night. The hooks read it against fixed marks: above 0.85 the dome replaces the
     * vanilla sun, above 0.55 the clouds go, above 0.02 the dark disc under the horizon goes.
     */
    public float cover() {
        // Clamped on both sides, so a night or veil outside 0..1 cannot push the product out of
        // range.
        float night = Math.max(0.0F, Math.min(1.0F, this.night));
        float veil = Math.max(0.0F, Math.min(1.0F, this.veil));
        return 1.0F - (1.0F - 0.5F * night) * (1.0F - veil);
    }

    /**
     * Whether this look draws anything at all: any sky term, the flash, the star's glow or the
     * darkened land above {@link #NONE}.
     *
     * <p>Not the same as a salience above 0: a look with only stars or a halo has salience 0 and
     * is still visible. The star's direction, heat and the clock swing show nothing by themselves,
     * so they do not count; starHeat in particular is not faded with distance, so a far viewer's
     * look stays invisible.
     */
    public boolean visible() {
        return night > NONE || stars > NONE || embers > NONE || veil > NONE || halo > NONE
                || flash > NONE || starGlow > NONE || darkLand > NONE;
    }
}
