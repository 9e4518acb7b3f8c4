/*
 * Carries the two numbers a press of the Stellar Remote brings to a cast: the power, which the
 * skills turn into a radius and damage, and the speed, which paces their timelines on the server.
 * of copies them out of rimulib's press so the casts and spells never depend on the library's
 * own record.
 */
package dev.ss22.hyperion;

import cyou.rimuru.rimulib.skill.SkillSet;

/**
 * The tuning of one press: {@code power} (1.0 = the skill's standard strength) and {@code speed}
 * (1.0 = real time; 0.5 runs one step every other tick, 2.0 runs two per tick). Neither is clamped
 * here; each skill clamps what it derives from them.
 */
public record CastTuning(float power, float speed) {

	/** The tuning a press of the remote carried, as the remote's caster hands it over. */
	public static CastTuning of(SkillSet.Press press) {
		// A caster called without a press (nothing tuned) gets the standard strength at real time.
		if (press == null) return new CastTuning(1.0F, 1.0F);
		return new CastTuning(press.power(), press.speed());
	}
}
