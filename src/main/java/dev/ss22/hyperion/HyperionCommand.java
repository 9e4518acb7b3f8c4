/*
 * The /hyperion command and the one setting it controls: the odds that an O-class strike without a
 * collapse chance of its own falls into a black hole. "/hyperion collapse" shows the odds to anyone;
 * "/hyperion collapse <odds>" sets them, 0 to 1, for sources that pass the permission the mod hands
 * in (game masters). The odds live in a small JSON file in the config directory: read when the
 * command registers, written each time they are set, so they outlast a restart.
 */
package dev.ss22.hyperion;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.FloatArgumentType;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.Predicate;

import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2561;

/**
 * {@code /hyperion collapse [odds]}.
 */
public final class HyperionCommand {

	/**
	 * The odds with no file yet: one O-class strike in four collapses. The tips promise only that
	 * an O-class strike "may" collapse, so the default is a real chance but the exception; a
	 * player's own star brings its own chance and is not affected.
	 */
	public static final float DEFAULT_COLLAPSE = 0.25F;

	/** The file in the config directory, {@code {"collapse": 0.25}}. */
	static final String FILE = "ss22-hyperion.json";

	/** The odds, 0..1. Written by the command, read by every strike. */
	private static volatile float collapse = DEFAULT_COLLAPSE;
	/** Where set writes the odds; null until register has run. */
	private static Path file;

	private HyperionCommand() {
	}

	/** The odds, 0..1, that an O-class strike with no chance of its own collapses. */
	public static float collapse() {
		return collapse;
	}

	/**
	 * Reads the odds from {@code configDir} and registers {@code /hyperion collapse [odds]};
	 * only a source for which {@code permission} holds sees and runs the setting form.
	 */
	public static void register(CommandDispatcher<class_2168> dispatcher, File configDir,
			Predicate<class_2168> permission) {
		file = configDir.toPath().resolve(FILE);
		collapse = load(file);
		dispatcher.register(class_2170.method_9247("hyperion")
				.then(class_2170.method_9247("collapse")
						.executes(context -> show(context.getSource()))
						// The argument refuses anything outside 0..1 while parsing, with the
						// parser's own message, before set ever runs.
						.then(class_2170.method_9244("odds", FloatArgumentType.floatArg(0.0F, 1.0F))
								.requires(permission)
								.executes(context -> set(context.getSource(),
										FloatArgumentType.getFloat(context, "odds"))))));
	}

	private static int show(class_2168 source) {
		String odds = text(collapse);
		source.method_9226(() -> class_2561.method_43469(HyperionText.CMD_COLLAPSE_GET, new Object[]{odds}), false);
		return 1;
	}

	private static int set(class_2168 source, float odds) {
		collapse = odds;
		save(file, odds);
		String shown = text(odds);
		// Told to the other operators as well, as changes to a server's settings are.
		source.method_9226(() -> class_2561.method_43469(HyperionText.CMD_COLLAPSE_SET, new Object[]{shown}), true);
		return 1;
	}

	/** The odds in the file, or the default when there is no file or it cannot be read. */
	private static float load(Path path) {
		if (path == null || !Files.isRegularFile(path)) return DEFAULT_COLLAPSE;
		try {
			JsonObject root = JsonParser.parseString(Files.readString(path, StandardCharsets.UTF_8))
					.getAsJsonObject();
			if (!root.has("collapse")) return DEFAULT_COLLAPSE;
			float odds = root.get("collapse").getAsFloat();
			// A hand-edited value outside 0..1 is held to it; one that is not a number is dropped.
			if (Float.isNaN(odds)) return DEFAULT_COLLAPSE;
			return Math.max(0.0F, Math.min(1.0F, odds));
		} catch (IOException | RuntimeException unreadable) {
			HyperionMod.LOG.warn("SS-22 Hyperion couldn't read {}; the collapse odds stay at {}.",
					path, text(DEFAULT_COLLAPSE), unreadable);
			return DEFAULT_COLLAPSE;
		}
	}

	/** Writes the odds; a failure is logged and the odds still hold until the server stops. */
	private static void save(Path path, float odds) {
		if (path == null) return;
		JsonObject root = new JsonObject();
		root.addProperty("collapse", odds);
		try {
			Path parent = path.getParent();
			if (parent != null) Files.createDirectories(parent);
			Files.writeString(path, root.toString(), StandardCharsets.UTF_8);
		} catch (IOException | RuntimeException failed) {
			HyperionMod.LOG.warn("SS-22 Hyperion couldn't save the collapse odds to {}.", path, failed);
		}
	}

	/** The odds as typed: 0.4 reads "0.4", 1 reads "1", never "0.4000000059604645". */
	private static String text(float odds) {
		// Float.toString gives the shortest decimal that reads back as the same float.
		return new BigDecimal(Float.toString(odds)).stripTrailingZeros().toPlainString();
	}
}
