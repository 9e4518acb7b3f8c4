/*
 * One star a player sculpts for their own sky: an id, a name, a spectral class, a size in Suns,
 * the blast radius it brings down, a nebula shape, its own collapse chance, a distance in light
 * years, whether it shows, and where in the sky it was placed. The setters return the star so they
 * chain, and take any value: normalise settles a star back into the allowed ranges in place, as
 * the panel, the wire and the server each do before they keep one. The statics hold the name
 * rules (clean while typing, check before saving) and the small photometry that turns a magnitude
 * into an apparent width and a glow, which the seed stars of HyperionStars share.
 */
package dev.ss22.hyperion;

import java.util.Locale;
import java.util.UUID;

import net.minecraft.class_243;

/**
 * A player's own star. Mutable; copy it with {@link #CustomStar(CustomStar)} before keeping one
 * someone else may still change.
 */
public final class CustomStar {

	/** Spectral letters by class, cool to hot: M red, K orange, G yellow, A white, O blue. */
	public static final String[] CLASS_LETTER = {"M", "K", "G", "A", "O"};

	/**
	 * The usual size of each class, in Suns across: the seed stars' Proxima, Alpha Centauri B,
	 * Sol, Sirius and Alnitak. An older file that stored no size gets its class's.
	 */
	public static final float[] CLASS_SUNS = {0.15F, 0.86F, 1.00F, 1.71F, 20.0F};

	/** Colour of each class, the same as the seed stars of that class. */
	private static final int[] CLASS_COLOUR = {0xFF7040, 0xFFA860, 0xFFF0C0, 0xDCEBFF, 0x9AC4FF};
	/** Colour words for the type line, by class. */
	private static final String[] CLASS_WORD = {"RED", "ORANGE", "YELLOW", "WHITE", "BLUE"};
	/** Surface temperature of each class in kelvin, for the brightness of a star of a given size. */
	private static final double[] CLASS_KELVIN = {3200, 4800, 5772, 9000, 33000};
	/** A subclass digit for the spectrum line: M5, K1, G2, A1, O9, like the seed stars. */
	private static final String[] CLASS_SUB = {"5", "1", "2", "1", "9"};

	/** Longest id and name; the wire carries at most 16 characters of each. */
	private static final int MAX_TEXT = 16;
	/** The lowest a look may point and still place a star; the panel's "above the horizon". */
	private static final double MIN_AIM_Y = 0.02;
	/** An unplaced star's direction: straight down, which aim never accepts. */
	private static final class_243 UNPLACED = new class_243(0.0, -1.0, 0.0);

	/** The Sun's absolute magnitude, the zero point of {@link #magnitude()}. */
	private static final double SUN_ABSOLUTE = 4.83;
	/** Light years in one parsec. */
	private static final double LY_PER_PARSEC = 3.2616;

	private String id;
	private String name;
	private int clazz;
	private float suns;
	private float radius;
	private int nebula;
	private int hole;
	private double distance;
	private boolean on;
	private class_243 direction;
	private boolean placed;

	/**
	 * A new G star the size of the Sun, four and a quarter light years off, with the strike radius
	 * of power 1 (56), no collapse chance of its own, switched on but not yet placed. It gets a
	 * fresh id of its own at once, so two new stars never share one.
	 */
	public CustomStar() {
		this.id = freshId();
		this.name = "NEW STAR";
		this.clazz = 2;
		this.suns = CLASS_SUNS[2];
		this.radius = HyperionCasting.RADIUS_AT_POWER_ONE;
		this.nebula = 0;
		this.hole = 0;
		this.distance = 4.24;
		this.on = true;
		this.direction = UNPLACED;
		this.placed = false;
	}

	/** A copy of {@code other}, id and placement included. */
	public CustomStar(CustomStar other) {
		this.id = other.id;
		this.name = other.name;
		this.clazz = other.clazz;
		this.suns = other.suns;
		this.radius = other.radius;
		this.nebula = other.nebula;
		this.hole = other.hole;
		this.distance = other.distance;
		this.on = other.on;
		// class_243 is immutable, so the copy can share it.
		this.direction = other.direction;
		this.placed = other.placed;
	}

	// ----- setters: any value is taken; normalise settles it -----

	/** Sets the id; an empty or null one is replaced by normalise. */
	public CustomStar id(String id) { this.id = id; return this; }
	public CustomStar name(String name) { this.name = name; return this; }
	/** Sets the class, wrapped into 0..4: 5 becomes 0 (M) again, -1 becomes 4 (O). */
	public CustomStar clazz(int clazz) { this.clazz = Math.floorMod(clazz, CLASS_LETTER.length); return this; }
	public CustomStar suns(float suns) { this.suns = suns; return this; }
	public CustomStar radius(float radius) { this.radius = radius; return this; }
	/** Sets the nebula shape, wrapped into 0..4 like the class. */
	public CustomStar nebula(int nebula) { this.nebula = Math.floorMod(nebula, HyperionText.CUSTOM_NEBULA_NAME.length); return this; }
	/** Sets the collapse chance in percent. */
	public CustomStar hole(int hole) { this.hole = hole; return this; }
	/** Sets the distance in light years. */
	public CustomStar distance(double distance) { this.distance = distance; return this; }
	public CustomStar on(boolean on) { this.on = on; return this; }

	// ----- getters -----

	public String id() { return id; }
	public String name() { return name; }
	/** The spectral class, 0..4 (M, K, G, A, O). */
	public int clazz() { return clazz; }
	/** Size, in Suns across. */
	public float suns() { return suns; }
	/** Strike radius in blocks, 1..1000 once normalised. */
	public float radius() { return radius; }
	/** Nebula shape, 0..4, an index of HyperionText.CUSTOM_NEBULA_NAME. */
	public int nebula() { return nebula; }
	/** The star's own collapse chance, in percent. */
	public int hole() { return hole; }
	/** Distance in light years. */
	public double distance() { return distance; }
	/** Whether the star shows in the sky and can be picked. */
	public boolean on() { return on; }

	/** Where the star stands, a unit vector; straight down until it is placed. Never null. */
	public class_243 direction() { return direction; }

	/** Whether a look above the horizon has placed the star. */
	public boolean placed() { return placed; }

	/**
	 * Places the star along {@code look} if that points above the horizon (its height over 0.02
	 * once made a unit vector). A rejected look leaves the star as it was.
	 *
	 * @return whether the look was accepted
	 */
	public boolean aim(class_243 look) {
		if (look == null) return false;
		double length = Math.sqrt(look.field_1352 * look.field_1352 + look.field_1351 * look.field_1351
				+ look.field_1350 * look.field_1350);
		// A zero or broken vector has no direction to take.
		if (!(length > 1.0E-6) || Double.isInfinite(length)) return false;
		double y = look.field_1351 / length;
		if (y <= MIN_AIM_Y) return false;
		direction = new class_243(look.field_1352 / length, y, look.field_1350 / length);
		placed = true;
		return true;
	}

	/**
	 * Settles the star in place: suns into 0..5000, radius 1..1000, hole 0..100, distance
	 * 0.01..1e6 (a value that is not a number falls back to the default), class and nebula wrapped
	 * into 0..4, a fresh id for one that is empty and at most 16 characters of it, and a name that
	 * is cleaned, trimmed of edge spaces and marks, and at most 16 long ("NEW STAR" if nothing is
	 * left).
	 *
	 * @return this star
	 */
	public CustomStar normalise() {
		clazz = Math.floorMod(clazz, CLASS_LETTER.length);
		nebula = Math.floorMod(nebula, HyperionText.CUSTOM_NEBULA_NAME.length);
		suns = Float.isNaN(suns) ? CLASS_SUNS[clazz] : Math.max(0.0F, Math.min(5000.0F, suns));
		radius = Float.isNaN(radius) ? HyperionCasting.RADIUS_AT_POWER_ONE
				: Math.max(1.0F, Math.min(1000.0F, radius));
		hole = Math.max(0, Math.min(100, hole));
		distance = Double.isNaN(distance) ? 4.24 : Math.max(0.01, Math.min(1.0E6, distance));

		// The id only has to be unique and stable; its characters are not checked.
		if (id == null || id.isBlank()) id = freshId();
		else if (id.length() > MAX_TEXT) id = id.substring(0, MAX_TEXT);

		String settled = trimEdges(clean(name));
		if (settled.length() > MAX_TEXT) settled = trimEdges(settled.substring(0, MAX_TEXT));
		name = settled.isEmpty() ? "NEW STAR" : settled;

		// An unplaced star keeps pointing down, so a copy sent over the wire and aimed again stays
		// unplaced too.
		if (!placed || direction == null) {
			direction = UNPLACED;
			placed = false;
		}
		return this;
	}

	// ----- what the sky and the star card show -----

	/** The type line, e.g. "YELLOW DWARF", "WHITE MAIN SEQUENCE", "RED SUPERGIANT". */
	public String typeText() {
		String colour = CLASS_WORD[Math.floorMod(clazz, CLASS_WORD.length)];
		// Size alone decides the luminosity class: under 8 Suns a main-sequence star, under 18 a
		// giant, larger a supergiant (Alnitak, at 20, is one).
		if (suns >= 18.0F) return colour + " SUPERGIANT";
		if (suns >= 8.0F) return colour + " GIANT";
		// The cool main-sequence classes are dwarfs by name; A and O are not.
		return clazz <= 2 ? colour + " DWARF" : colour + " MAIN SEQUENCE";
	}

	/** The spectrum line, e.g. "G2V · YELLOW DWARF". */
	public String spectrumText() {
		int c = Math.floorMod(clazz, CLASS_LETTER.length);
		String luminosity = suns >= 18.0F ? "I" : suns >= 8.0F ? "III" : "V";
		return CLASS_LETTER[c] + CLASS_SUB[c] + luminosity + " \u00b7 " + typeText();
	}

	/** E.g. "4.24 light years", "86.5 light years", "1,260 light years". */
	public String distanceText() {
		String amount = amount(distance);
		return amount + ("1.00".equals(amount) ? " light year" : " light years");
	}

	/** E.g. "0.15 Suns across", "20 Suns across". */
	public String sizeText() {
		return amount(suns) + " Suns across";
	}

	/** The star's colour, 0xRRGGBB, by its class. */
	public int colour() {
		return CLASS_COLOUR[Math.floorMod(clazz, CLASS_COLOUR.length)];
	}

	/** Apparent width in the sky, in radians, from the star's magnitude. */
	public double angular() {
		return Math.toRadians(widthOf((float) magnitude()));
	}

	/** Glow strength 0..1, from the star's magnitude and colour, as the seed stars get theirs. */
	public float glow() {
		return (float) Math.min(1.0, glowOf((float) magnitude()) * lift(colour()));
	}

	/**
	 * Apparent magnitude from size, class and distance: the luminosity is size squared times the
	 * fourth power of the temperature ratio to the Sun's, and the distance modulus puts it at its
	 * distance. A Sun-sized G star at 4.24 light years comes out at about 0.4; Sirius's numbers
	 * (A, 1.71 Suns, 8.6 light years) give about -1.2 against its real -1.46.
	 */
	private double magnitude() {
		double t = CLASS_KELVIN[Math.floorMod(clazz, CLASS_KELVIN.length)] / 5772.0;
		// A zero size would be infinitely faint; the floor keeps the value finite.
		double size = Math.max(0.01, suns);
		double luminosity = size * size * t * t * t * t;
		double absolute = SUN_ABSOLUTE - 2.5 * Math.log10(luminosity);
		double parsecs = Math.max(0.01, distance) / LY_PER_PARSEC;
		return absolute + 5.0 * Math.log10(parsecs / 10.0);
	}

	// ----- names -----

	/**
	 * A name as typing may grow it: upper case, only A-Z, 0-9, space, '-' and '.', no leading
	 * space and no double space. Trailing spaces stay, so a word can follow; run on every
	 * keystroke.
	 */
	public static String clean(String text) {
		if (text == null) return "";
		StringBuilder out = new StringBuilder(text.length());
		for (char c : text.toUpperCase(Locale.ROOT).toCharArray()) {
			boolean kept = (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || c == '-' || c == '.';
			if (c == ' ') {
				// A space is kept only after something that is not a space.
				if (out.length() > 0 && out.charAt(out.length() - 1) != ' ') out.append(' ');
			} else if (kept) {
				out.append(c);
			}
		}
		return out.toString();
	}

	/**
	 * The problem with a name as the player would save it, as a language key, or null when it is
	 * fine. Checked in this order: empty, longer than 16, a character other than A-Z, 0-9, space,
	 * '-' and '.', a space or mark at either end, two spaces in a row.
	 */
	public static String check(String text) {
		if (text == null || text.isBlank()) return HyperionText.ERR_NAME_EMPTY;
		if (text.length() > MAX_TEXT) return HyperionText.ERR_NAME_LONG;
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			boolean ok = (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || c == ' ' || c == '-' || c == '.';
			if (!ok) return HyperionText.ERR_NAME_CHARS;
		}
		if (edge(text.charAt(0)) || edge(text.charAt(text.length() - 1))) return HyperionText.ERR_NAME_EDGE;
		if (text.contains("  ")) return HyperionText.ERR_NAME_GAP;
		return null;
	}

	// ----- photometry, shared with the seed stars -----

	/**
	 * Apparent width in degrees for a magnitude: 0.45° at magnitude 0, 0.11° wider for each
	 * magnitude brighter, between 0.1° and 3.4°. Sol (-26.74) gets 3.39°, Sirius (-1.46) 0.61°,
	 * Alnitak (1.77) 0.26° and Proxima (11.13) the smallest, 0.1°.
	 */
	public static double widthOf(float magnitude) {
		// Linear in magnitude, which is already the logarithm of brightness; an exponential would
		// make the Sun hundreds of times wider than Sirius.
		return Math.max(0.1, Math.min(3.4, 0.45 - 0.11 * magnitude));
	}

	/**
	 * Glow for a magnitude, before the colour's lift: 0.55 at magnitude 0, 0.09 more a magnitude
	 * brighter, between 0.05 and 1. Sol is 1, Sirius 0.68, Proxima 0.05.
	 */
	public static double glowOf(float magnitude) {
		return Math.max(0.05, Math.min(1.0, 0.55 - 0.09 * magnitude));
	}

	/**
	 * How much a colour's glow is raised so dim-looking hues read as bright as pale ones: 0.9 over
	 * the colour's luma, between 1 and 1.6. The red 0xFF7040 gets 1.6, the white 0xDCEBFF 1.
	 */
	public static double lift(int colour) {
		double r = (colour >> 16 & 0xFF) / 255.0;
		double g = (colour >> 8 & 0xFF) / 255.0;
		double b = (colour & 0xFF) / 255.0;
		double luma = 0.2126 * r + 0.7152 * g + 0.0722 * b;
		// Black would divide by zero; it gets the largest lift.
		if (luma <= 1.0E-6) return 1.6;
		return Math.max(1.0, Math.min(1.6, 0.9 / luma));
	}

	// ----- helpers -----

	/** Eight hex digits from a random UUID: unique enough for one player's eight stars. */
	private static String freshId() {
		return UUID.randomUUID().toString().substring(0, 8);
	}

	private static boolean edge(char c) {
		return c == ' ' || c == '-' || c == '.';
	}

	private static String trimEdges(String text) {
		int from = 0;
		int to = text.length();
		while (from < to && edge(text.charAt(from))) from++;
		while (to > from && edge(text.charAt(to - 1))) to--;
		return text.substring(from, to);
	}

	/**
	 * 4.24 -> "4.24", 86.5 -> "86.5", 20 -> "20", 1260 -> "1,260": two decimals under 10, one
	 * under 100 unless the value is whole, none from 100 on.
	 */
	private static String amount(double value) {
		if (value < 10.0) return String.format(Locale.ROOT, "%.2f", value);
		if (value < 100.0 && Math.abs(value - Math.rint(value)) >= 0.05) {
			return String.format(Locale.ROOT, "%.1f", value);
		}
		return String.format(Locale.ROOT, "%,d", Math.round(value));
	}
}
