/*
 * Hyperion's key and its badge on the remote, through the start: the key is moved off the remote's
 * defaults (B, V) onto the remote key M, but a key the player chose is kept; a fresh press selects Hyperion, a key
 * held down does not select it again, and neither does a press while a screen is open; the badge
 * beside the skill's name follows the tuned power's class.
 */
package dev.ss22.hyperion;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cyou.rimuru.rimulib.client.magic.ClientSkills;
import cyou.rimuru.rimulib.client.magic.SkillKeys;
import cyou.rimuru.rimulib.skill.SkillSet;

import dev.ss22.hyperion.client.HyperionClient;

import java.lang.reflect.Field;

import net.minecraft.class_2561;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_3675;
import net.minecraft.class_437;

import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;

@Order(12)
class RemoteKeyTest {

    private static class_3675.class_306 key(String name) {
        return class_3675.method_15981("key.keyboard." + name);
    }

    private static String bound() {
        return SkillKeys.of(HyperionSkill.INSTANCE).method_16007().getString();
    }

    /** Binds Hyperion's key, lets moveKey try again, and runs a tick. */
    private static void rebindAndTick(String name) throws Exception {
        SkillKeys.rebind(HyperionSkill.INSTANCE, key(name));
        Field tries = HyperionClient.class.getDeclaredField("keyTries");
        tries.setAccessible(true);
        tries.setInt(null, 0);
        Game.run("tick");
    }

    @Test
    void defaultsMoveAndOwnChoicesStay() throws Exception {
        Game.fresh(0.5, 0.5);
        // On the remote key M from start-up.
        assertEquals("M", bound());
        rebindAndTick("k");
        assertEquals("K", bound());
        rebindAndTick("b");
        assertEquals("M", bound());
    }

    @Test
    void selectsOnAFreshPressOnly() {
        Game.fresh(0.5, 0.5);
        SkillSet remote = SkillSet.of(HyperionSkill.INSTANCE);
        Game.run("select comet", "key m", "tick");
        assertEquals(HyperionSkill.INSTANCE, ClientSkills.selected(remote));
        // Held down: the first tick selects, later ticks do not.
        Game.run("select comet");
        class_304.press(key("m"));
        Game.run("tick", "select comet", "tick");
        class_304.release(key("m"));
        assertEquals("comet", ClientSkills.selected(remote).id());
        // With a screen open the key does nothing.
        class_310.method_1551().method_1507(new class_437(class_2561.method_43470("inventory")));
        Game.run("key m", "tick");
        class_310.method_1551().method_1507(null);
        assertEquals("comet", ClientSkills.selected(remote).id());
    }

    @Test
    void badgeFollowsThePower() {
        Game.fresh(0.5, 0.5);
        String o = Game.run("menu", "power 8", "tick", "report");
        assertTrue(o.contains("text > SS-22 · Hyperion [O]"), o);
        String g = Game.run("power 1", "tick", "menu", "report");
        assertTrue(g.contains("text > SS-22 · Hyperion [G]"), g);
    }
}
