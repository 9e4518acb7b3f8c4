/*
 * Wires the mod into the game at start-up. It registers the sounds, then the network payload
 * types, then the handler for the custom star sheet, then one end-of-tick hook that advances every
 * running spell and the star state, and finally the command tree. join then connects to the
 * Stellar Remote once, and its outcome is kept in static state so later calls return at once. id
 * builds every identifier in the mod's namespace.
 */
package dev.ss22.hyperion;

import cyou.rimuru.rimulib.net.RimuNet;

import dev.ss22.hyperion.net.CustomStarPayload;
import dev.ss22.hyperion.net.CustomStarSyncPayload;
import dev.ss22.hyperion.net.HyperionFxPayload;
import dev.ss22.hyperion.net.HyperionStarLockPayload;

import java.util.List;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_2170;
import net.minecraft.class_2960;
import net.minecraft.class_3222;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * SS-22 · Hyperion entry point: registers the sounds, the network payloads, the server tick
 * handlers and the commands, then joins the Stellar Remote.
 */
public final class HyperionMod implements ModInitializer {

    public static final String MOD_ID = "shooting_star_ss22";
    public static final Logger LOG = LoggerFactory.getLogger("SS-22 Hyperion");

    /** Set once joining the Stellar Remote has failed, so it is not tried again. */
    private static boolean failed;

    public static class_2960 id(String path) {
        return class_2960.method_60655(MOD_ID, path);
    }

    @Override
    public void onInitialize() {
        HyperionSounds.bootstrap();
        HyperionBlocks.bootstrap();
        // Payload types are registered before the receive handler below and before any spell can
        // send them.
        RimuNet.s2c(HyperionFxPayload.TYPE, HyperionFxPayload.CODEC);
        RimuNet.s2c(HyperionStarLockPayload.TYPE, HyperionStarLockPayload.CODEC);
        RimuNet.c2s(CustomStarPayload.TYPE, CustomStarPayload.CODEC);
        RimuNet.s2c(CustomStarSyncPayload.TYPE, CustomStarSyncPayload.CODEC);

        // The client sends its custom star sheet; the server adopts it and syncs the result back.
        RimuNet.receive(CustomStarPayload.TYPE, (payload, context) -> {
            class_3222 player = context.player();
            // The sheet sent back is rebuilt from the list own returns, not from the incoming
            // payload, so the client sees the server's result.
            List<CustomStar> owned =
                    HyperionStars.own(player.method_5667(), payload.sheet());
            // A client without the sync channel is skipped rather than sent a packet it cannot
            // read.
            if (RimuNet.canSend(player, CustomStarSyncPayload.TYPE)) {
                RimuNet.send(player, new CustomStarSyncPayload(CustomStarPayload.of(owned)));
            }
        });

        ServerTickEvents.END_SERVER_TICK
                .register(server -> {
                    // All four run once per server tick in this fixed order, so the spells advance
                    // before the star state ticks.
                    HyperionSpell.tickAll();
                    ParhelionSpell.tickAll();
                    PulsarSpell.tickAll();
                    HyperionStars.tickAll();
                });
        CommandRegistrationCallback.EVENT.register(
                (dispatcher, registry, selection) -> HyperionCommand.register(dispatcher,
                        FabricLoader.getInstance().getConfigDir().toFile(),
                        source -> class_2170.field_31839.method_75022(source.method_75037())));
        join();
    }

    /** Join the Stellar Remote once, unless it is already joined or a join has failed. */
    private static synchronized void join() {
        // Either flag ends the call at once, so a failed join is never retried, even if join is
        // called again.
        if (StarBridge.installed() || failed) return;
        try {
            StarBridge.install();
        } catch (Throwable error) {
            // A missing Stellar Remote is skipped quietly; any other failure is logged and
            // leaves the skill disabled.
            if (!(error instanceof NoClassDefFoundError) && !(error instanceof ClassNotFoundException)) {
                LOG.error("SS-22 Hyperion could not join the Stellar Remote; the skill stays "
                        + "disabled. See the log.", error);
                StarBridge.problem = error.toString();
                failed = true;
                return;
            }
            failed = true;
            return;
        }
        LOG.info("SS-22 Hyperion armed its sound set ({} cues).", 10);
    }
}
