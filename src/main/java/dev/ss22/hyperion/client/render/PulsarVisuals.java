/*
 * Builds the pulsar effect's geometry each frame from the glow and glare batch primitives. The
 * star sits wherever HyperionSkyProgram.pulsarCentre places it for the target. Six beams, one per
 * round, fire at PulsarTiming.beat(round), move their tip across the target by PulsarTiming.sweep,
 * and lay a scorch on the ground. Each beam's brightness and scorch strength come only from
 * partial minus its beat, so draw keeps no state between calls.
 */
package dev.ss22.hyperion.client.render;

import dev.ss22.hyperion.PulsarTiming;
import dev.ss22.hyperion.client.HyperionFx;
import dev.ss22.hyperion.client.sky.HyperionSkyProgram;

import net.minecraft.class_243;
import net.minecraft.class_3532;

/** The pulsar effect: a star above the target and six beams that sweep across it, each leaving a scorch trail on the ground. */
public final class PulsarVisuals {
	private static final int WHITE = 0xFFFFFF;
	private static final int CORE = 0xEAF6FF;
	private static final int BLUE = 0x7FC8FF;
	private static final int DEEP = 0x3E7BD8;
	private static final int HOT = 0xBFE4FF;
	private static final int SCORCH = 0x4EA6FF;
	/**
	 * The scorch stays at full strength for SCORCH_HOLD after the beam's full-strength window
	 * ends, then decays with time constant SCORCH_FADE, in the same units as partial.
	 */
	private static final float SCORCH_HOLD = 60;
	private static final float SCORCH_FADE = 90;

	private PulsarVisuals() {}

	/** One bearing per seed; the six beams are spaced evenly from it. */
	private static double bearing(HyperionFx fx) {
		// The low 16 bits of the seed map onto a full turn; for example, 0x4000 gives about 1.571,
		// a quarter turn.
		return (fx.seed() & 0xFFFFL) / 65535.0 * Math.PI * 2;
	}

	public static void draw(HyperionFx fx, HyperionGlowBatch glow, HyperionGlowBatch glare, float partial, double distance, HyperionVisuals.Land land) {
		class_243 at = fx.target();
		class_243 star = HyperionSkyProgram.pulsarCentre(at);
		double spin = HyperionSkyProgram.pulsarSpin(partial);
		float size = fx.radius();
		double horizon = Math.max(1600, distance);
		// The star is skipped beyond four horizons, and the horizon is at least 1600, so a
		// 192-block view still culls only past 6400.
		if (star.method_1022(glow.camera()) < horizon * 4) drawStar(glow, glare, star, spin, size);
		double bearing = bearing(fx);
		float until = PulsarTiming.SWEEP_DURATION; /* how long after its beat a beam stays at full strength */
		for (int round = 0; round < PulsarTiming.SWEEPS; round++) {
			float through = partial - PulsarTiming.beat(round);
			// A beam is live from 4 before its beat until 34 + 60 + 90 = 184 after it.
			if (through < -4 || through > until + SCORCH_HOLD + SCORCH_FADE) continue;
			// The beam ramps from 0 to 1 over the 4 before its beat, holds 1 until 34, then decays
			// with time constant 20; for example, a through of 54 gives e^-1 ≈ 0.37.
			float lit = through < 0 ? class_3532.method_15363((through + 4) / 4, 0, 1) : through <= until ? 1 : (float) Math.exp(-(double) (through - until) / 20);
			// The scorch is 0 before the beat and 1 through 94, then decays, and it is about 0.37
			// when the beam is dropped at 184.
			float scar = through < 0 ? 0 : through <= until + SCORCH_HOLD ? 1 : (float) Math.exp(-(double) (through - until - SCORCH_HOLD) / SCORCH_FADE);
			// The beams are π/3 apart, so the six cover a full turn starting from the seed's
			// bearing.
			drawBeam(glow, glare, star, at, bearing + round * (Math.PI / 3), size, lit, scar, PulsarTiming.sweep(partial, round), land);
		}
	}

	/** The star: layered glows, a streak, two spinning rings, and a ribbon above and below. */
	private static void drawStar(HyperionGlowBatch glow, HyperionGlowBatch glare, class_243 star, double spin, float size) {
		// The scale never drops below 90; for example, size 10 gives 90 and size 20 gives 140.
		double scale = Math.max(90, size * 7.0);
		glow.billboard(star, scale * 3.6, 0, 1, DEEP, 0.2F, 0);
		glow.billboard(star, scale * 2.2, 0, 0, BLUE, 0.42F, 0);
		glow.billboard(star, scale * 1.35, 0, 0, CORE, 0.85F, 0);
		glow.billboard(star, scale * 0.85, 0, 0, WHITE, 0.95F, 0);
		glow.rect(star, scale * 2.6, scale * 0.62, 7, 0, BLUE, 0.55F);
		glow.billboard(star, scale * 1.8, 2, 0, HOT, 0.7F, spin);
		glow.billboard(star, scale * 1.25, 2, 1, CORE, 0.6F, -spin * 0.7);
		class_243 up = new class_243(0, 1, 0);
		for (int side = -1; side <= 1; side += 2) {
			// Side -1 and side +1 put the ribbon roots nine scales below and above the star.
			class_243 root = star.method_1019(up.method_1021(scale * 9 * side));
			glow.ribbon(star, root, class_243.field_1353, scale * 0.28, scale * 0.04, 18, 3, 0, BLUE, 0.55F);
			glow.ribbon(star, root, class_243.field_1353, scale * 0.12, scale * 0.015, 14, 3, 0, WHITE, 0.7F);
		}
		glare.billboard(star, scale * 2.0, 0, 0, CORE, 0.5F, 0);
	}

	/**
	 * One beam: bars from the star down to the sweep's tip, a column there, and the scorch it paints along the ground. {@code sweep} runs
	 * the tip from one side of the target (0) to the other (1).
	 */
	private static void drawBeam(HyperionGlowBatch glow, HyperionGlowBatch glare, class_243 star, class_243 at, double bearing, float size, float beam, float scar, float sweep, HyperionVisuals.Land land) {
		double cos = Math.cos(bearing);
		double sin = Math.sin(bearing);
		double reach = size * 1.15;
		class_243 across = new class_243(cos, 0, sin);
		// The sweep starts reach before the target along the bearing and 0.4 up, so a sweep of 0.5
		// puts far exactly at the target.
		class_243 near = at.method_1019(across.method_1021(-reach)).method_1031(0, 0.4, 0);
		class_243 far = near.method_1019(across.method_1021(reach * 2 * sweep));
		// The scorch's length is kept to at least 2% of the full stretch, so it is never zero at
		// sweep 0. Centre is its midpoint, which ground and flat take together with a half-length.
		double length = reach * 2 * Math.max(sweep, 0.02F);
		class_243 centre = near.method_1019(across.method_1021(length * 0.5));
		// The beam width is at least 2.6; for example, size 30 gives 4.8.
		double cross = Math.max(2.6, size * 0.16);
		/* bars from the star to just above the tip, then the column at the tip */
		glow.bar(star, far.method_1031(0, 6, 0), cross * 0.9, 3, 0, BLUE, 0.6F * beam);
		glow.bar(star, far.method_1031(0, 6, 0), cross * 0.35, 3, 0, WHITE, 0.85F * beam);
		glow.column(far, 46 + size * 1.6, cross, 3, 1, BLUE, 0.8F * beam);
		glow.column(far, 30.0 + size, cross * 0.4, 3, 0, WHITE, 0.9F * beam);
		/* the scorch laid on the ground from the start of the sweep to its tip */
		glow.ground(centre, across, length * 0.5, cross * 1.4, 12, 6, 0, SCORCH, 0.85F * scar, (
			x,
			z
		) -> land.surface(x, z));
		/* a hot line over the same stretch, just above the target's height */
		glow.flat(new class_243(centre.field_1352, at.field_1351 + 0.3, centre.field_1350), across, length * 0.5, cross * 0.6, 1, 0, HOT, 0.55F * scar);
		/* a brighter spot at the tip of the sweep */
		glow.billboard(far, size * 0.9, 0, 0, CORE, 0.9F * beam, 0);
		glare.billboard(far, size * 1.6, 0, 0, BLUE, 0.5F * beam, 0);
	}
}
