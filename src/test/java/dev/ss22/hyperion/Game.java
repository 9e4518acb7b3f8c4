/*
 * The tests' handle on the stand-in game: boots it once through the start (with the Pulsar on and
 * a fresh config folder, as the build's test settings give, holding an older version's one-star
 * file), keeps what start-up reported, feeds
 * inputs and waits for running spells to end so that each test begins from a quiet world.
 */
package dev.ss22.hyperion;

import cyou.rimuru.rimulib.client.cinematic.CutsceneDirector;

import dev.ss22.hyperion.client.HyperionFx;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.stream.Stream;

import net.minecraft.client.main.Main;
import net.minecraft.client.main.Report;
import net.minecraft.class_3222;

final class Game {
    /** What the game reported at start-up, before any test's input. */
    static final String BOOT;

    static {
        try {
            Path config = Path.of(System.getProperty("start.config", "target/test-config"));
            if (Files.exists(config)) {
                try (Stream<Path> files = Files.walk(config)) {
                    files.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
                }
            }
            // A player upgrading from an older version kept one star, written as a bare object.
            Files.createDirectories(config);
            Files.writeString(config.resolve("ss22-hyperion-custom.json"), "{\"name\":\"old star\",\"class\":4,\"radius\":300}");
            Main.boot();
            BOOT = Main.input("report");
        } catch (Exception e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    private Game() {}

    /** Runs the inputs in order and returns what they showed. */
    static String run(String... inputs) {
        StringBuilder out = new StringBuilder();
        try {
            for (String input : inputs) out.append(Main.input(input));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return out.toString();
    }

    /** The player on the server. */
    static class_3222 player() {
        return Main.player();
    }

    /** The last payload of a kind as it arrived, e.g. "s2c shooting_star_ss22:strike_fx". */
    static String last(String kind) {
        return Report.last(kind);
    }

    /**
     * Lets every running spell, strike show and film end, then puts the player at (x, 64, z) at noon in dry weather with
     * Hyperion selected at power 1 and speed 1, and drops the report so far.
     */
    static void fresh(double x, double z) {
        for (int i = 0; i < 2000; i++) {
            var id = player().method_5667();
            if (!HyperionSpell.running(id) && !PulsarSpell.running(id) && !ParhelionSpell.running(id)
                    && HyperionFx.ACTIVE.isEmpty() && !CutsceneDirector.active()) break;
            run("tick");
        }
        run("rain off", "time 6000", "tp " + x + " 64 " + z, "look 0 0", "select hyperion", "power 1",
                "speed 1", "/hyperion collapse 0", "tick", "report");
    }

    /** Adds a mob to the level at (x, 64, z); returns its name. */
    static String mob(String kind, double x, double z) {
        return Main.server().addMob(kind, 20, x, 64, z).method_5477().getString();
    }

}
