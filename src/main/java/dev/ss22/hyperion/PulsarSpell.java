/*
 * Runs a timed area spell on the server. start registers a spell in the shared ACTIVE list and
 * sends an effect payload to players near the target, and each call to tickAll advances every
 * registered spell until its timeline ends. From the shooting beat on, a spell starts six sweeps.
 * Each sweep grows a carved furrow across the target and hurts living entities near the furrow's
 * moving tip. However a spell stops (by completing, by throwing, or through clear), every carving
 * it started is finished.
 */
package dev.ss22.hyperion;

import cyou.rimuru.rimulib.net.RimuNet;
import cyou.rimuru.rimulib.terrain.Carving;

import dev.ss22.hyperion.net.HyperionFxPayload;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_2246;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

/**
 * SS-23 · Pulsar.
 *
 * <p>After the opening beats, six beams are fired in turn around the target, each carving a
 * furrow of magma, glowstone, netherrack and blackstone and burning what it passes over.
 */
public final class PulsarSpell {
	private static final class_2680 MAGMA = class_2246.field_10092.method_9564();
	private static final class_2680 NETHERRACK = class_2246.field_10515.method_9564();
	private static final class_2680 BLACKSTONE = class_2246.field_23869.method_9564();
	private static final class_2680 GLOWSTONE = class_2246.field_10171.method_9564();

	private static final double FX_RANGE = 640.0;
	private static final double DEPTH_PER_RADIUS = 0.34;
	private static final double FURROW_HALF_WIDTH = 2.6;
	private static final double DAMAGE_HEIGHT = 7.0;
	private static final float DAMAGE = 12.0F;

	/**
	 * Shared by all spells: start adds to it, tickAll removes finished spells, and clear empties
	 * it.
	 */
	private static final List<PulsarSpell> ACTIVE = new ArrayList<>();

	private final class_3218 level;
	private final UUID casterId;
	private final class_243 target;
	private final long seed;
	private final int ground;
	private final float radius;
	private final CastTuning tuning;
	private final double reach;
	private final float bearing;

	/**
	 * age is the next timeline tick to run, clock is the scaled time reached so far, and fired
	 * counts the sweeps already begun.
	 */
	private int age;
	private double clock;
	private int fired;

	/**
	 * Holds every carving ever made, so end can finish them even mid-stroke; cuts holds only those
	 * still growing and is pruned each tick.
	 */
	private final List<Carving> carvers = new ArrayList<>();
	private final List<Sweep> sweeps = new ArrayList<>();
	private final List<Carve> cuts = new ArrayList<>();

	PulsarSpell(class_3222 caster, class_243 target, long seed, int ground, float radius, CastTuning tuning) {
		this.level = caster.method_51469();
		this.casterId = caster.method_5667();
		this.target = target;
		this.seed = seed;
		this.ground = ground;
		this.radius = radius;
		this.tuning = tuning;
		// Each spoke reaches 1.15 radii either side of the target, so a radius of 20 gives a
		// 46-block furrow.
		this.reach = radius * 1.15;
		// The low 16 bits of the seed pick the first spoke's angle in [0, 2π]: 0 gives 0 and 65535
		// gives a full turn.
		this.bearing = (float) (((seed & 0xFFFF) / 65535.0) * Math.PI * 2.0);
	}

	static void start(PulsarSpell spell) {
		ACTIVE.add(spell);
		// Radius travels as hundredths, so 7.5 is sent as 750.
		var effect = new HyperionFxPayload(
				StarBridge.pulsarIndex(), spell.target, spell.seed, spell.ground, Math.round(spell.radius * 100F),
				spell.tuning.power(), spell.tuning.speed(),
				HyperionFxPayload.PULSAR,
				false, -1);
		// The caster receives it at any distance and others only within FX_RANGE, compared
		// squared; in both cases the client must accept this payload type.
		for (var player : spell.level.method_18456())
			if ((player.method_5667().equals(spell.casterId) || player.method_5707(spell.target) <= FX_RANGE * FX_RANGE)
					&& RimuNet.canSend(player, HyperionFxPayload.TYPE))
				RimuNet.send(player, effect);
	}

	/**
	 * Linear scan that is true if any active spell belongs to this caster.
	 */
	static boolean running(UUID caster) {
		for (var spell : ACTIVE)
			if (spell.casterId.equals(caster)) return true;
		return false;
	}

	static void tickAll() {
		// Iterates a copy because finished spells are removed from ACTIVE inside the loop.
		for (var spell : List.copyOf(ACTIVE)) {
			boolean finished;
			try {
				finished = spell.tick();
			} catch (RuntimeException e) {
				HyperionMod.LOG.error("SS-23 Pulsar failed and was stopped", e);
				finished = true;
			}
			if (finished) {
				ACTIVE.remove(spell);
				spell.end();
			}
		}
	}

	static void clear() {
		// end does not modify ACTIVE, so the list can be iterated directly before it is cleared.
		for (var spell : ACTIVE) spell.end();
		ACTIVE.clear();
	}

	/** Advances every moving furrow by one tick, then the beats of the spell. */
	private boolean tick() {
		// Carves run before sweeps, so each cut uses the target length its sweep set on the
		// previous tick.
		for (var cut : cuts) cut.advance();
		cuts.removeIf(Carve::done);
		for (var sweep : sweeps) sweep.advance(age);

		// clock grows by tuning.speed() each tick, and every timeline tick up to its floor runs
		// now: speed 1 gives one step per tick, 2 gives two, 0.5 gives one every other tick. The
		// first call runs step(0), since clock starts at 0.
		var due = (int) Math.floor(clock);
		while (age <= due && age <= PulsarTiming.TOTAL_TICK) step(age++);
		clock += tuning.speed();
		// Done once step(TOTAL_TICK), tick 443, has run.
		return age > PulsarTiming.TOTAL_TICK;
	}

	/** Fires the next sweep once its beat has come. */
	private void step(int tick) {
		if (tick < PulsarTiming.SHOOT_TICK || fired >= PulsarTiming.SWEEPS) return;
		// Shots are spread over the gap from SHOOT_TICK to the tick of SWEEP_END, 169 to 392, at
		// fired/6 of that 223-tick gap, landing on ticks 169, 206, 243, 281, 318 and 355.
		var lastShot = PulsarTiming.at(PulsarTiming.SWEEP_END);
		var at = PulsarTiming.SHOOT_TICK
				+ (int) Math.round((double) (lastShot - PulsarTiming.SHOOT_TICK) * fired / PulsarTiming.SWEEPS);
		if (tick < at) return;
		beginSweep(fired, tick);
		fired++;
	}

	/** Turns one of the six spokes on. */
	private void beginSweep(int index, int tick) {
		// Spokes are 60 degrees apart. Each spoke runs from one end through the target to the
		// other, so spokes 0 and 3 cover the same line in opposite directions, as do 1 and 4, and
		// 2 and 5.
		var bearing = this.bearing + Math.PI / PulsarTiming.SWEEPS * 2.0 * index;
		sweeps.add(new Sweep(index, tick, bearing));
		// The sound plays above the target, four blocks over ground level, not on the spoke.
		level.method_43128(null, target.field_1352, ground + 4.0, target.field_1350,
				class_3417.field_38830, class_3419.field_15248, 0.9F, 0.7F);
	}

	/** One spoke of the barrage. */
	private final class Sweep {
		private final int index;
		private final int start;
		/**
		 * Unit direction of the spoke in the x-z plane.
		 */
		private final double ux;
		private final double uz;

		/** Fraction of the stroke covered so far. {@code 1.0} is a full stroke. */
		private double carved;
		private Carve carve;
		/**
		 * UUIDs already hit by this sweep, so each victim is hurt at most once per sweep.
		 */
		private final Set<UUID> burned = new HashSet<>();

		Sweep(int index, int start, double bearing) {
			this.index = index;
			this.start = start;
			this.ux = Math.cos(bearing);
			this.uz = Math.sin(bearing);
		}

		void advance(int tick) {
			// Counts ticks since the sweep began, converted to frames: progress is 0.988 at 24
			// ticks and clamps to 1 at 25, since 34 / 1.4 ≈ 24.3.
			var progress = Math.min(1F, Math.max(0, tick - start) * PulsarTiming.PACE / (float) PulsarTiming.SWEEP_DURATION);

			// The carving is built once, on the sweep's first advance, over the whole spoke; how
			// far it is cut is then driven by the Carve target.
			if (carve == null) {
				var from = point(0.0);
				var to = point(1.0);
				var carving = Carving.line(level, from, to, FURROW_HALF_WIDTH,
								Math.max(2.0, radius * DEPTH_PER_RADIUS),
								(x, z) -> floorY(x, z, ux, uz), PulsarSpell.this::surfaceAt, null)
						.perTick(20)
						.named("SS-23 Pulsar sweep " + (index + 1))
						.lazy();
				carve = new Carve(carving, reach * 2.0);
				cuts.add(carve);
				carvers.add(carving);
			}
			// Never below 2%, matching the Carve's starting target; at progress 1 this equals
			// full, so the Carve finishes on the next tick.
			carve.target = reach * 2.0 * Math.max(0.02, progress);
			carved = progress;
			// Damage follows the tip of the stroke. Once progress reaches 1, it keeps striking at
			// the far end, limited only by burned.
			burn(point(progress));
		}

		/** A point on the spoke: {@code 0} and {@code 1} are its ends, {@code reach} either side of the target. */
		private class_243 point(double across) {
			// Maps 0..1 onto -reach..+reach along the spoke, one block above ground.
			var along = (across * 2.0 - 1.0) * reach;
			return new class_243(target.field_1352 + ux * along, ground + 1.0, target.field_1350 + uz * along);
		}

		/** Hurts and ignites living things near the beam, each once per sweep. */
		private void burn(class_243 spot) {
			var caster = caster();
			var half = 4.6;
			// The box is 9.2 blocks square around the spot, from two blocks below ground to seven
			// above; the hypot check below trims it to a circle of radius 4.6.
			var box = new class_238(
					spot.field_1352 - half, ground - 2.0, spot.field_1350 - half,
					spot.field_1352 + half, ground + DAMAGE_HEIGHT, spot.field_1350 + half);
			var struck = level.method_8333(null, box, entity -> StarBridge.affects(entity, caster));
			// Power below 0.5 still deals half damage: 6 at power 0.2, 24 at power 2.
			var damage = DAMAGE * Math.max(0.5F, tuning.power());
			for (var entity : struck) {
				// Only living entities that are still alive are hit.
				if (!(entity instanceof class_1309 victim) || !victim.method_5805()) continue;
				if (Math.hypot(victim.method_23317() - spot.field_1352, victim.method_23321() - spot.field_1350) > half) continue;
				if (!burned.add(victim.method_5667())) continue;
				StarBridge.hit(level, victim, caster, damage);
				victim.method_5639(5.0F);
			}
		}
	}

	/** A furrow, carved toward a target length that grows each tick until it reaches the full length. */
	private static final class Carve {
		private final Carving carving;
		private final double full;

		private double target;
		private boolean finished;

		Carve(Carving carving, double full) {
			this.carving = carving;
			this.full = full;
			// Starts at 2% of full, the same floor Sweep.advance applies.
			this.target = full * 0.02;
		}

		void advance() {
			if (finished) return;
			// Reaching full length finishes the carving once and marks the Carve done, so cuts
			// drops it.
			if (target >= full) {
				carving.finish();
				finished = true;
				return;
			}
			carving.tick(target);
		}

		boolean done() {
			return finished;
		}
	}

	/**
	 * Looked up by UUID on each call; null when the caster is not among this level's players.
	 */
	private class_3222 caster() {
		for (var player : level.method_18456())
			if (player.method_5667().equals(casterId)) return player;
		return null;
	}

	/**
	 * The floor of the furrow: deepest at the target, closing at both ends, and always above the
	 * bottom of the world. The noise keeps a furrow from being a dead-straight trench.
	 */
	private int floorY(int x, int z, double ux, double uz) {
		// Distance of the block centre along the spoke from the target; sag below is 1 at the
		// target and 0 at or beyond reach.
		var along = (x + 0.5 - target.field_1352) * ux + (z + 0.5 - target.field_1350) * uz;
		var sag = Math.max(0.0, 1.0 - Math.abs(along) / reach);
		var depth = Math.max(2.0, radius * DEPTH_PER_RADIUS);
		// With radius 20, depth is 6.8. At the target this gives 6.8 ± 0.6 noise, a floor 6 or 7
		// blocks down; halfway out sag² is 0.25, giving 1 or 2 blocks. Negative values leave
		// ground level.
		var depressed = depth * sag * sag + (hash(x, z) - 0.5) * 1.2;
		return Math.max(level.method_31607() + 1, ground - (int) Math.max(0.0, depressed));
	}

	private class_2680 surfaceAt(int x, int y, int z, class_2680 native_) {
		// The coordinates are swapped and scaled, so the block choice does not reuse the value
		// that set the floor noise for the same column.
		var roll = hash(z * 5 + 11, x * 7 - 3);
		if (roll < 0.30) return MAGMA;
		if (roll < 0.42) return GLOWSTONE;
		if (roll < 0.75) return NETHERRACK;
		return BLACKSTONE;
	}

	private void end() {
		// Finishes every carving, including ones whose Carve already finished it.
		for (var carving : carvers) carving.finish();
		carvers.clear();
	}

	private static double hash(int x, int z) {
		long value = x * 374761393L + z * 668265263L;
		value = (value ^ (value >> 13)) * 1274126177L;
		// Keeps the low 20 bits and scales them into [0, 1].
		return ((value ^ (value >> 16)) & 0xFFFFF) / (double) 0xFFFFF;
	}
}
