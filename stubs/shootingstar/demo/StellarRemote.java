/*
 * Stand-in for another mod, the Shooting Star's demo (namespace shooting_star_demo), which owns the
 * Stellar Remote. It is not served, so this plain stand-in does its part for the start: it
 * registers the remote's skill set with two skills of its own (each cast just says so on the
 * action bar), its two damage types, and its erase tuning. Hyperion then joins that set.
 */
package shootingstar.demo;

import cyou.rimuru.rimulib.skill.Power;
import cyou.rimuru.rimulib.skill.Skill;
import cyou.rimuru.rimulib.skill.SkillSet;
import cyou.rimuru.rimulib.skill.Tuning;

import java.util.List;

import net.minecraft.class_2378;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_8110;

/** The Stellar Remote's mod, as far as the start needs it. */
public final class StellarRemote {
    /** The remote's namespace. */
    public static final String NAMESPACE = "shooting_star_demo";

    /** The remote's set, once init() ran. */
    private static SkillSet remote;

    private StellarRemote() {}

    /** The remote's own skills, on the keys B and V. */
    private enum Star implements Skill {
        COMET("comet", "Comet", 66),   // GLFW_KEY_B
        METEOR("meteor", "Meteor", 86); // GLFW_KEY_V

        private final String id;
        private final String title;
        private final int key;

        Star(String id, String title, int key) {
            this.id = id;
            this.title = title;
            this.key = key;
        }

        @Override public String id() { return id; }
        @Override public int defaultKey() { return key; }
        @Override public Power power() { return new Power(0.5F, 2.0F, 1.0F, true, 1.0F); }
        @Override public String toString() { return title; }
    }

    /**
     * Registers the remote (once; later calls return the same set): its damage types
     * shooting_star and shooting_star_hit, its tuning (strikes remove, no hit deals more than 100)
     * and its set shooting_star_demo:stellar_remote.
     */
    public static synchronized SkillSet init() {
        if (remote != null) return remote;
        class_2378.method_10230(class_8110.REGISTRY, id("shooting_star"), new class_8110("shooting_star"));
        class_2378.method_10230(class_8110.REGISTRY, id("shooting_star_hit"), new class_8110("shooting_star_hit"));
        Tuning.forceKill(NAMESPACE, true);
        Tuning.maxDamage(NAMESPACE, 100.0F);
        remote = SkillSet.register(id("stellar_remote"), List.of(Star.COMET, Star.METEOR),
                (player, skill, press) -> {
                    player.method_7353(class_2561.method_43470(String.format("%s (power %.1f, speed %.1f)",
                            skill, press.power(), press.speed())), true);
                    return true;
                });
        return remote;
    }

    private static class_2960 id(String path) {
        return class_2960.method_60655(NAMESPACE, path);
    }
}
