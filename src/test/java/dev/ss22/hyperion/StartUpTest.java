/*
 * Start-up through the start: the payload types work both ways, the five cores and their items are
 * registered and on the Natural Blocks page, the command answers, and Hyperion (with the Pulsar
 * beside it) sits on the remote after its two skills; watch() puts Hyperion back when something
 * has taken it off the remote's rows.
 */
package dev.ss22.hyperion;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cyou.rimuru.rimulib.skill.Skill;
import cyou.rimuru.rimulib.skill.SkillSet;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2960;
import net.minecraft.class_7923;

import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;

@Order(1)
class StartUpTest {

    @Test
    void bootsAndJoinsTheRemote() {
        // The sheet goes up at join and the server's sync comes back: both directions are registered.
        assertTrue(Game.BOOT.contains("payload c2s shooting_star_ss22:custom_star x1"), Game.BOOT);
        assertTrue(Game.BOOT.contains("payload s2c shooting_star_ss22:custom_star_sync x1"), Game.BOOT);
        for (String core : HyperionBlocks.NAMES) {
            assertTrue(Game.BOOT.contains("shooting_star_ss22:" + core), "page lacks " + core);
            assertNotNull(class_7923.field_41178.method_10223(class_2960.method_60655(HyperionMod.MOD_ID, core)), core);
        }
        Game.fresh(0.5, 0.5);
        assertTrue(Game.run("/hyperion collapse", "report").contains("message [chat]"));
        // After the remote's two skills: Hyperion in key slot 2, the Pulsar in 3.
        assertEquals(2, StarBridge.skillIndex());
        assertEquals(3, StarBridge.pulsarIndex());
        assertEquals("", Game.run("select hyperion", "select pulsar"));
    }

    @Test
    @SuppressWarnings("unchecked")
    void watchPutsHyperionBack() throws Exception {
        SkillSet set = SkillSet.of(HyperionSkill.INSTANCE);
        Field rows = SkillSet.class.getDeclaredField("rows");
        rows.setAccessible(true);
        List<Skill> taken = new ArrayList<>((List<Skill>) rows.get(set));
        taken.remove(HyperionSkill.INSTANCE);
        ((List<Skill>) rows.get(set)).remove(HyperionSkill.INSTANCE);
        set.skills = taken;
        assertTrue(!set.skills.contains(HyperionSkill.INSTANCE));
        // watch() looks at most once a second, on a client tick.
        Thread.sleep(1100);
        Game.run("tick");
        assertTrue(set.skills.contains(HyperionSkill.INSTANCE), set.skills.toString());
    }
}
