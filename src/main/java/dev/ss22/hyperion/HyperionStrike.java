/*
 * What one Hyperion strike does to the world, driven by HyperionSpell one age at a time. Nothing
 * happens while the star falls; the client shows the descent. On the impact age every living
 * non-player body in the radius is struck under the remote's erase policy, the ground is carved
 * into a glowing bowl with rimulib's Carving and the stellar core of the strike's class is set at
 * the bottom of it. A collapse (holeOnly) takes the bodies the same way but leaves the ground
 * whole: the star fell into itself and made no crater and no core. The strike has finished once
 * the blast front has passed; end completes whatever is still open.
 */
package dev.ss22.hyperion;

import cyou.rimuru.rimulib.terrain.Carving;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

/**
 * The server-side world effect of one Hyperion strike: the blow, the crater and its core.
 */
public final class HyperionStrike {

	/**
	 * Ticks after impact the strike keeps running: the client's blast front grows for 26 ticks,
	 * so the caster is settled once it has passed.
	 */
	private static final int FRONT_TICKS = 26;
	/** Crater depth at the centre, per block of radius: 56 gives 10 blocks. */
	private static final double DEPTH_PER_RADIUS = 0.18;
	/** The shallowest and deepest the crater gets at its centre. */
	private static final double MIN_DEPTH = 3.0;
	private static final double MAX_DEPTH = 24.0;
	/** Bodies this far below the crater floor or above the ground are still caught. */
	private static final double BELOW = 4.0;

	private static final class_2680 MAGMA = class_2246.field_10092.method_9564();
	private static final class_2680 GLOWSTONE = class_2246.field_10171.method_9564();
	private static final class_2680 BLACKSTONE = class_2246.field_23869.method_9564();
	private static final class_2680 NETHERRACK = class_2246.field_10515.method_9564();

	private final class_3218 level;
	private final class_243 target;
	private final int ground;
	private final float radius;
	/** Depth of the bowl at its centre, in blocks. */
	private final double depth;

	/** The spent star's class, 0..4, or -1 to take the class from the radius. */
	private int starClass = -1;
	/** Set for a collapse: no crater, no core. */
	private boolean holeOnly;
	/** Whether the impact age has run. */
	private boolean landed;
	private Carving carve;
	private boolean carveDone;
	private boolean corePlaced;

	/**
	 * A strike of {@code radius} blocks on {@code target}, whose ground (the first free height of
	 * the column) is {@code ground}. The tuning is already in the radius and in the pace the spell
	 * runs the ages at, so the strike keeps no more of it.
	 */
	public HyperionStrike(class_3218 level, class_243 target, int ground, float radius, CastTuning tuning) {
		this.level = level;
		this.target = target;
		this.ground = ground;
		this.radius = radius;
		// E.g. radius 16 gives 2.9, raised to 3; radius 190 gives 34.2, held to 24.
		this.depth = Math.max(MIN_DEPTH, Math.min(MAX_DEPTH, radius * DEPTH_PER_RADIUS));
	}

	/**
	 * The exclusion radius for a strike of {@code radius}: players inside are moved out and the
	 * caster is lifted. The blow covers exactly the radius, so that is the zone; a collapse asks
	 * with half again as much and clears that.
	 */
	public static double reach(float radius) {
		return radius;
	}

	/**
	 * How far from the centre ejected players are set down: past the furthest the client's blast
	 * front reaches (1.35 radii), with eight blocks to spare. Radius 56 sets them down at 83.6.
	 */
	public static double refuge(float radius) {
		return radius * 1.35 + 8.0;
	}

	/** The class of the star spent on this strike, 0..4; its core replaces the radius's. */
	public void clazz(int starClass) {
		// A class outside 0..4 (-1: no star) leaves the class to the radius. The bound is read
		// from CustomStar, not HyperionBlocks, so nothing here loads the blocks before impact.
		this.starClass = starClass >= 0 && starClass < CustomStar.CLASS_LETTER.length ? starClass : -1;
	}

	/** Makes this strike a collapse: the bodies are taken, the ground is left alone. */
	public void holeOnly() {
		this.holeOnly = true;
	}

	/**
	 * Runs age {@code age}; the spell calls every age once, in order. {@code caster} is null while
	 * the caster is not in this level; the bodies are then struck with no one to answer for them.
	 */
	public void tick(int age, class_3222 caster) {
		if (!landed && age >= HyperionTiming.IMPACT_TICK) {
			landed = true;
			strikeBodies(caster);
			if (!holeOnly) {
				carve();
				placeCore();
			}
		}
	}

	/** Whether the strike has nothing left to do at {@code age}: the blast front has passed. */
	public boolean done(int age) {
		return landed && (holeOnly || carveDone) && age >= HyperionTiming.IMPACT_TICK + FRONT_TICKS;
	}

	/**
	 * Finishes whatever is still open: when the star has landed but the crater or its core is
	 * missing (the impact age threw part way), they are made now. A strike that never landed, or
	 * a collapse, leaves the ground as it is.
	 */
	public void end() {
		if (!landed || holeOnly) return;
		if (carve == null) carve();
		else if (!carveDone) {
			carve.finish();
			carveDone = true;
		}
		placeCore();
	}

	// -----------------------------------------------------------------

	/** Strikes every body StarBridge lets the skill act on, within the radius around the target. */
	private void strikeBodies(class_3222 caster) {
		double x = target.field_1352;
		double z = target.field_1350;
		// A cylinder from just under the crater floor to a radius above the ground: a star this
		// size leaves nothing standing over the zone either.
		class_238 box = new class_238(x - radius, ground - depth - BELOW, z - radius,
				x + radius, ground + radius, z + radius);
		for (class_1297 entity : level.method_8333(null, box,
				other -> StarBridge.affects(other, caster))) {
			// The box is square; only the round zone is struck. affects has already rejected
			// players, the caster's team and anything not living.
			if (Math.hypot(entity.method_23317() - x, entity.method_23321() - z) > radius) continue;
			if (entity instanceof class_1309 living && living.method_5805()) {
				StarBridge.strike(level, living, caster);
			}
		}
	}

	/** Carves the whole bowl at once, the moment the star lands. */
	private void carve() {
		// Lazy, so the columns are only listed by finish, which then writes every one of them in
		// this same tick.
		carve = Carving.flatten(level, target, radius, this::floorY, this::surfaceAt, null)
				.named("SS-22 Hyperion crater")
				.lazy();
		carve.finish();
		carveDone = true;
	}

	/** Sets the core of the strike's class on the crater floor under the target, once. */
	private void placeCore() {
		if (corePlaced || holeOnly) return;
		corePlaced = true;
		int cx = (int) Math.floor(target.field_1352);
		int cz = (int) Math.floor(target.field_1350);
		class_2248 core = starClass >= 0 ? HyperionBlocks.CORES[starClass] : HyperionBlocks.core(radius);
		Map<class_2338, class_2680> heart = new HashMap<>();
		heart.put(new class_2338(cx, floorY(cx, cz), cz), core.method_9564());
		Carving.paint(level, heart);
	}

	/**
	 * The floor of the bowl for a column, the lowest height that becomes air, in the same measure
	 * as {@code ground} (the first free height, so {@code ground} itself cuts nothing): the full depth
	 * at the centre, easing to none at the rim, with a block of noise so the bowl is not turned on
	 * a lathe. The heart column has no noise, so the core always rests on the same floor: the
	 * lowest block the carve turned to air, about {@code depth} below the ground.
	 */
	private int floorY(int x, int z) {
		double distance = Math.hypot(x + 0.5 - target.field_1352, z + 0.5 - target.field_1350);
		if (distance >= radius) return ground;
		double t = distance / radius;
		boolean heart = x == (int) Math.floor(target.field_1352) && z == (int) Math.floor(target.field_1350);
		// E.g. radius 56: 10 blocks at the centre, 7.5 half way out, 0 at the rim.
		double sink = depth * (1.0 - t * t) + (heart ? 0.0 : (hash(x, z) - 0.5) * 1.2);
		return Math.max(level.method_31607() + 1, ground - (int) Math.max(0.0, sink));
	}

	/** The scorched lining: glowing at the centre, molten further out, dark rock at the rim. */
	private class_2680 surfaceAt(int x, int y, int z, class_2680 old) {
		double distance = Math.hypot(x + 0.5 - target.field_1352, z + 0.5 - target.field_1350);
		// Outside the radius the ground keeps what it has.
		if (distance >= radius) return null;
		// t is the distance over the radius, wobbled by a few hundredths so the bands do not run
		// as perfect rings.
		double t = distance / radius
				+ (hash(x * 3 + 7, z * 5 - 1) - 0.5) * 0.08;
		double choice = hash(z * 13 - 2, x * 17 + 9);
		if (t < 0.10) return choice < 0.5 ? GLOWSTONE : MAGMA;
		if (t < 0.45) return choice < 0.65 ? MAGMA : BLACKSTONE;
		if (t < 0.80) return choice < 0.6 ? BLACKSTONE : NETHERRACK;
		return choice < 0.25 ? MAGMA : NETHERRACK;
	}

	private static double hash(int x, int z) {
		// The same integer mix as the other spells: a column always gets the same value, in 0..1.
		long n = x * 374761393L + z * 668265263L;
		n = (n ^ (n >> 13)) * 1274126177L;
		n ^= (n >> 16);
		return (n & 0xFFFFFL) / 1048575.0;
	}
}
