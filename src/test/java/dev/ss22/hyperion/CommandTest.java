/*
 * /hyperion collapse through the start: it shows the odds, sets them (kept in the config folder and
 * read again when the command registers anew), refuses odds outside 0..1 with the parser's message,
 * and lets a source without the permission read but not set them.
 */
package dev.ss22.hyperion;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.brigadier.CommandDispatcher;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.main.Main;
import net.minecraft.class_2168;

import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;

@Order(4)
class CommandTest {

    @Test
    void oddsAreShownSetAndKept() {
        Game.fresh(0.5, 0.5);
        String set = Game.run("/hyperion collapse 0.4", "/hyperion collapse", "report");
        assertTrue(set.contains("0.4"), set);
        assertEquals(0.4F, HyperionCommand.collapse());
        // A fresh register, as the next start does, reads the kept odds back.
        Game.run("/hyperion collapse 0");
        HyperionCommand.register(new CommandDispatcher<class_2168>(),
                FabricLoader.getInstance().getConfigDir().toFile(), source -> true);
        assertEquals(0F, HyperionCommand.collapse());
        Game.run("/hyperion collapse 0.4");
        HyperionCommand.register(new CommandDispatcher<class_2168>(),
                FabricLoader.getInstance().getConfigDir().toFile(), source -> true);
        assertEquals(0.4F, HyperionCommand.collapse());
        Game.run("/hyperion collapse 0");
    }

    @Test
    void oddsOutsideZeroToOneAreRefused() {
        Game.fresh(0.5, 0.5);
        String refused = Game.run("/hyperion collapse 2", "report");
        assertTrue(refused.contains("Float must not be more than 1.0, found 2.0"), refused);
        assertEquals(0F, HyperionCommand.collapse());
    }

    @Test
    void aSourceWithoutPermissionCannotSet() {
        Game.fresh(0.5, 0.5);
        Main.server().runCommand(Game.player(), "hyperion collapse 0.7", 0);
        assertEquals(0F, HyperionCommand.collapse());
        Main.server().runCommand(Game.player(), "hyperion collapse", 0);
        assertTrue(Game.run("report").contains("message [chat]"));
    }
}
