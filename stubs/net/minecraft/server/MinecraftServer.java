/*
 * Stand-in for Minecraft's MinecraftServer: the in-process server. It holds the overworld (a flat land)
 * and the command dispatcher. tick() runs one game tick of the level (time, chunks around players,
 * motion and effects); the start fires ServerTickEvents.END_SERVER_TICK after it.
 */
package net.minecraft.server;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.minecraft.class_1309;
import net.minecraft.class_1937;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_7157;

public class MinecraftServer {
    private final class_3218 overworld = new class_3218(new class_1937.Land(), class_1937.field_25179);
    private final CommandDispatcher<class_2168> dispatcher = new CommandDispatcher<>();

    /** Stand-in: a server with an empty overworld (fill it with overworld().land().fillSquare). */
    public MinecraftServer() {}

    /** Stand-in hook: the overworld. */
    public class_3218 overworld() { return overworld; }

    /** Stand-in hook: the command dispatcher. */
    public CommandDispatcher<class_2168> dispatcher() { return dispatcher; }

    /** Stand-in hook: fires CommandRegistrationCallback so mods add their commands. */
    public void registerCommands() {
        class_7157 access = new class_7157();
        for (CommandRegistrationCallback c : CommandRegistrationCallback.EVENT.listeners()) {
            c.register(dispatcher, access, class_2170.class_5364.field_25419);
        }
    }

    /** Stand-in hook: a player named name joins at x, y, z. */
    public class_3222 addPlayer(String name, double x, double y, double z) {
        class_3222 player = new class_3222(overworld, name);
        player.method_5814(x, y, z);
        overworld.method_8649(player);
        return player;
    }

    /** Stand-in hook: a mob of a kind (e.g. "zombie") with max health spawns at x, y, z. */
    public class_1309 addMob(String kind, float health, double x, double y, double z) {
        class_1309 mob = new class_1309(overworld, kind, health);
        mob.method_5814(x, y, z);
        overworld.method_8649(mob);
        return mob;
    }

    /**
     * Stand-in hook: runs a command (without its slash) as the player at a permission level. A bad
     * command's error goes to the player's chat, as the game shows it; returns the command's result, 0
     * on an error.
     */
    public int runCommand(class_3222 player, String command, int permissionLevel) {
        class_2168 source = new class_2168(overworld, player, permissionLevel);
        try {
            return dispatcher.execute(command, source);
        } catch (CommandSyntaxException e) {
            source.method_9213(class_2561.method_43470(e.getMessage()));
            return 0;
        }
    }

    /** Stand-in hook, one game tick: the clocks advance and the overworld ticks. */
    public void tick() {
        overworld.land().tick();
        overworld.tick();
    }
}
