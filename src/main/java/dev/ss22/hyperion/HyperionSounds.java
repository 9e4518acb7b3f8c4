/*
 * The mod's own sound cues, twelve sound events under the mod's namespace. The fields are built
 * when the class loads, so the client can play them by id even where nothing registered them;
 * bootstrap, the first call of HyperionMod.onInitialize, files them in the sound event registry
 * while it is still open. Each id is the field's name in lower case, and sounds.json maps it to
 * sounds/<id>.ogg.
 */
package dev.ss22.hyperion;

import net.minecraft.class_2378;
import net.minecraft.class_3414;
import net.minecraft.class_7923;

/**
 * The sound set of the three skills. The server plays them in the PLAYERS source, the client's
 * film in WEATHER; both by these events.
 */
public final class HyperionSounds {

	/** A low drone: the star, the sun, the aftermath's ring. */
	public static final class_3414 HUM = event("hum");
	/** A rising sweep ahead of each beat of the fall. */
	public static final class_3414 RISER = event("riser");
	/** The deep blast of an impact. */
	public static final class_3414 BOOM = event("boom");
	/** A short sting when a target is marked. */
	public static final class_3414 MARK = event("mark");
	/** A bright burst: impact, the Parhelion's detonation, the collapse. */
	public static final class_3414 BURST = event("burst");
	/** Air torn by the falling star. */
	public static final class_3414 WIND = event("wind");
	/** Rock splitting. */
	public static final class_3414 CRACK = event("crack");
	/** Molten ground cooling. */
	public static final class_3414 SIZZLE = event("sizzle");
	/** A long fall-off as the light goes. */
	public static final class_3414 DUSK = event("dusk");
	/** The sting under the film's title card. */
	public static final class_3414 TITLE = event("title");
	/** A blip when a star of the sky is locked. */
	public static final class_3414 PICK = event("pick");
	/** The long ring-down after the strike. */
	public static final class_3414 AFTER = event("after");

	/** Every cue, in the order bootstrap registers them. */
	private static final class_3414[] ALL = {
			HUM, RISER, BOOM, MARK, BURST, WIND, CRACK, SIZZLE, DUSK, TITLE, PICK, AFTER
	};

	/** Set once the cues are registered, so a second bootstrap does nothing. */
	private static boolean registered;

	private HyperionSounds() {
	}

	private static class_3414 event(String path) {
		// The event's id is also the key sounds.json lists it under.
		return class_3414.method_47908(HyperionMod.id(path));
	}

	/** Registers the twelve cues; call once at start-up, before the registries close. */
	public static synchronized void bootstrap() {
		if (registered) return;
		for (class_3414 sound : ALL) {
			// Registered under the event's own id, so the registry and the client agree on it.
			class_2378.method_10230(class_7923.field_41172, sound.comp_3319(), sound);
		}
		registered = true;
	}
}
