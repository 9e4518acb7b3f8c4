/*
 * The Pulsar and the Parhelion on the server: the Pulsar, pressed on the remote, fires six beams
 * whose furrows of magma, glowstone, netherrack and blackstone cross the target and burn the mobs
 * on them, and refuses a second press while it runs, its film's cameras kept about the caster;
 * the Parhelion, called the way another mod calls it, hurts the mobs near it and leaves a crater
 * with a glowstone heart in a magma shell.
 */
package dev.ss22.hyperion;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cyou.rimuru.rimulib.client.cinematic.CameraPose;
import cyou.rimuru.rimulib.client.cinematic.CutsceneDirector;

import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_3218;

import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;

@Order(5)
class SpellsTest {

    @Test
    void pulsarCarvesSixFurrows() {
        Game.fresh(8000.5, 0.5);
        // Aimed at the ground about 14 blocks ahead; the mob stands on the target, where every
        // spoke crosses.
        String body = Game.mob("zombie", 8000.5, 14.5);
        String cast = Game.run("select pulsar", "look 0 6.6", "cast", "cast", "report");
        assertTrue(cast.contains("message [action bar] A pulsar is already burning"), cast);
        assertTrue(Game.last("s2c shooting_star_ss22:strike_fx").contains("kind=1"), cast);
        // The film's cameras keep about the caster, also where their chunks are not loaded.
        for (int tick = 0; tick < 460; tick++) {
            Game.run("tick");
            CameraPose pose = CutsceneDirector.pose();
            assertTrue(pose == null || Math.hypot(pose.camera.field_1352 - 8000.5, pose.camera.field_1350) < 1000.0, "tick " + tick + ": " + (pose == null ? null : pose.camera));
        }
        String run = Game.run("report");
        for (String block : new String[]{"magma_block", "glowstone", "netherrack", "blackstone"}) {
            assertTrue(run.contains("blocks minecraft:" + block), run);
        }
        assertTrue(run.contains("hurt " + body) || run.contains("removed " + body), run);
        assertTrue(run.split("sound minecraft:field_38830", -1).length - 1 >= 6, run);
    }

    @Test
    void parhelionLeavesAGlowingHeart() {
        Game.fresh(10000.5, 0.5);
        String body = Game.mob("zombie", 10003.5, 10.5);
        Game.run("look 0 9");
        assertTrue(ParhelionCasting.cast(Game.player(), new CastTuning(1F, 1F)));
        String run = Game.run("tick 200", "report");
        assertTrue(run.contains("hurt " + body) || run.contains("removed " + body), run);
        assertTrue(run.contains("blocks minecraft:glowstone") && run.contains("blocks minecraft:magma_block"), run);
        // The heart: glowstone at the floor's centre under the aimed point.
        class_3218 level = Game.player().method_51469();
        double z = 0.5 + 1.62 / Math.tan(Math.toRadians(9));
        int top = level.method_8624(net.minecraft.class_2902.class_2903.field_13197, 10000, (int) Math.floor(z));
        boolean heart = false;
        for (int y = top; y > top - 6; y--) {
            heart |= level.method_8320(new class_2338(10000, y, (int) Math.floor(z))).method_26204() == class_2246.field_10171;
        }
        assertTrue(heart, "no glowstone under the centre");
        assertEquals(false, ParhelionSpell.running(Game.player().method_5667()));
    }
}
