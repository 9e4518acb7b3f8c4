/*
 * Client entry point for Fabric that wires render events, the client tick, disconnect cleanup and
 * the separately guarded installs. Every client tick it retries the key migration, checks for a
 * key press that selects the skill and watches StarBridge. It advances live strikes only when the
 * level clock has moved. Incoming payloads run on the client thread: a strike payload becomes a
 * HyperionFx that HyperionFilm.play starts, and a lock payload goes to HyperionStarsClient.
 * Disconnect tears down strikes, film and baked resources, while renderLight and frameStart are
 * public per-frame entry points that this class does not register itself.
 */
package dev.ss22.hyperion.client;

import cyou.rimuru.rimulib.client.magic.ClientSkills;
import cyou.rimuru.rimulib.client.magic.SkillKeys;
import cyou.rimuru.rimulib.client.magic.SkillTuning;
import cyou.rimuru.rimulib.client.net.RimuNetClient;
import cyou.rimuru.rimulib.client.render.PostFx;
import cyou.rimuru.rimulib.skill.SkillHolder;
import cyou.rimuru.rimulib.skill.SkillSet;

import dev.ss22.hyperion.HyperionCasting;
import dev.ss22.hyperion.HyperionMod;
import dev.ss22.hyperion.HyperionSkill;
import dev.ss22.hyperion.StarBridge;
import dev.ss22.hyperion.client.render.HyperionGfx;
import dev.ss22.hyperion.client.render.HyperionGlowAtlas;
import dev.ss22.hyperion.client.render.HyperionShaderPacks;
import dev.ss22.hyperion.client.render.HyperionStarRenderer;
import dev.ss22.hyperion.client.render.HyperionVisuals;
import dev.ss22.hyperion.client.sky.HyperionSkyProgram;
import dev.ss22.hyperion.net.HyperionFxPayload;
import dev.ss22.hyperion.net.HyperionStarLockPayload;

import java.util.List;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderContext;
import net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderEvents;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_4184;
import net.minecraft.class_638;
import net.minecraft.class_9779;

/**
 * Client entry for the hyperion strike: hooks its visuals, its key and its
 * network receivers. The visual hooks are installed independently of each
 * other, so losing one costs one effect instead of the show.
 */
public final class HyperionClient implements ClientModInitializer {

    /**
     * Set on the first install, so a second call can't register the events twice.
     */
    private static boolean hooked;

    @Override
    public void onInitializeClient() {
        // install is public and guarded, so other code can call it before or after the initializer
        // without doubling the hooks.
        install();
    }

    /** Hooks the visuals into the render loop, once. */
    public static void install() {
        if (hooked) return;
        hooked = true;
        // Shader-pack textures are submitted after entities are drawn; END_MAIN then captures this
        // frame's view.
        WorldRenderEvents.AFTER_ENTITIES.register(HyperionClient::submitForShaderPack);
        WorldRenderEvents.END_MAIN.register(context ->
                HyperionGfx.captureFrameView());
        ClientTickEvents.END_CLIENT_TICK.register(HyperionClient::tickStrikes);
        // Without this, strikes and baked resources from one world would carry into the next
        // connection.
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> forget());
        // The camera shake, on its own guard.
        camera();
        // Each road closes on its own: a failed receiver loses the live
        // strike, a failed post-chain registration only the screen's flash.
        receive();
        // Warns in the log on failure instead of passing to HyperionGuard, so no guard key is
        // marked and the other installs still run.
        postChain();
        film();
        // The skill badge: the star's spectrum in its own ink color.
        badge();
        // The custom-star plate in the remote's menu, on its own guard too.
        starPlate();
    }

    private static void starPlate() {
        // Once the guard reports the plate as broken, installing it again is skipped.
        if (HyperionGuard.broken("star-plate")) return;
        try {
            CustomStarPanel.install();
        } catch (Throwable t) {
            HyperionGuard.fail("star-plate", "the custom-star plate in the remote's menu", t);
        }
    }

    private static void badge() {
        // The supplier recomputes the radius from the current tuned power each time it runs, so
        // the color and spectrum follow retuning; §r resets the formatting afterwards.
        HyperionSkill.badge(() -> {
            float radius = HyperionCasting.radiusOf(SkillTuning.power(HyperionSkill.INSTANCE));
            return " \u00A7" + HyperionVisuals.inkFor(radius).method_36145() + "["
                    + HyperionVisuals.spectrum(radius) + "]\u00A7r";
        });
    }

    private static void camera() {
        try {
            HyperionCamera.install();
        } catch (Throwable t) {
            HyperionGuard.fail("camera", "the camera shake hook", t);
        }
    }

    private static void postChain() {
        try {
            // capture and screenFx are handed over as callbacks; screenFx adds its own "postfx"
            // guard around each frame.
            PostFx.register("shooting_star_ss22", HyperionPostFx::capture,
                    HyperionClient::screenFx);
        } catch (Throwable t) {
            HyperionMod.LOG.warn("SS-22 Hyperion couldn't join the post chain; strikes land without a flash.", t);
        }
    }

    private static void film() {
        try {
            HyperionFilm.install();
        } catch (Throwable t) {
            HyperionGuard.fail("film", "the cutscene hooks", t);
        }
    }

    private static void screenFx(class_4184 camera, float partialTick) {
        // Once a frame throws, later frames return here without trying again.
        if (HyperionGuard.broken("postfx")) return;
        try {
            HyperionPostFx.frame(partialTick);
        } catch (Throwable t) {
            HyperionGuard.fail("postfx", "the screen effects", t);
        }
    }

    private static void receive() {
        // Both handlers run on the client thread.
        try {
            // The casts rely on each handler being registered for the TYPE of that payload class.
            RimuNetClient.receive(HyperionFxPayload.TYPE, (hyperionPayload, context) ->
                    context.client().execute(() -> start((HyperionFxPayload) hyperionPayload)));
            // The star this client locked in.
            RimuNetClient.receive(HyperionStarLockPayload.TYPE, (hyperionPayload, context) ->
                    context.client().execute(() -> HyperionStarsClient.lock(
                            ((HyperionStarLockPayload) hyperionPayload).star(),
                            ((HyperionStarLockPayload) hyperionPayload).id())));
        } catch (Throwable t) {
            HyperionMod.LOG.warn("SS-22 Hyperion couldn't hook its visuals; strikes still happen without a show.", t);
        }
    }

    private static void tickStrikes(class_310 client) {
        // Key migration and probing run every tick, even with no strike or level.
        moveKey();
        probeKey();
        StarBridge.watch();
        class_638 level = client.field_1687;
        // Resetting lastClock means the first tick of a new strike always advances, even if the
        // clock equals the value last seen.
        if (level == null || HyperionFx.ACTIVE.isEmpty()) {
            lastClock = Long.MIN_VALUE;
            return;
        }
        // Advance only when the level's clock moves, not on every client tick.
        long clock = level.method_75260();
        if (clock == lastClock) return;
        lastClock = clock;
        // Iterates a snapshot, so changes to ACTIVE during a strike's tick don't affect this pass.
        for (HyperionFx fx : List.copyOf(HyperionFx.ACTIVE)) {
            fx.tick(level);
        }
    }

    /** Whether the first select on the key has been logged. */
    private static boolean selectedOnce;

    /** Ticks spent trying to move the key; Integer.MAX_VALUE once settled. */
    private static int keyTries;

    /**
     * Moves the skill's key off the defaults B, V and M (or an unnamed key) to
     * the remote key (M), leaving any other binding alone; with no key at all, lets the remote
     * key attach one.
     */
    private static void moveKey() {
        // Once set to Integer.MAX_VALUE, the early return keeps keyTries++ from overflowing.
        // Counting from 0, at most 401 attempts run.
        if (keyTries > 400) return; // settled
        keyTries++;
        try {
            class_304 key = SkillKeys.of(HyperionSkill.INSTANCE);
            if (key == null) {
                // With no key yet, keeps trying until attach returns one, and each tick counts
                // toward the limit.
                if (RemoteKey.attach() != null) {
                    keyTries = Integer.MAX_VALUE;
                    HyperionMod.LOG.info(
                            "SS-22 Hyperion got no key from the Stellar Remote and made its own (M).");
                }
                return;
            }
            String name = key.method_16007().getString();
            // A name starting with "key.keyboard." is an untranslated key name, and it is treated
            // like the defaults.
            boolean vanilla = "B".equalsIgnoreCase(name) || "V".equalsIgnoreCase(name)
                    || "M".equalsIgnoreCase(name) || name.startsWith("key.keyboard.");
            if (!vanilla) { keyTries = Integer.MAX_VALUE; return; } // player already chose; respect it
            SkillKeys.rebind(HyperionSkill.INSTANCE, RemoteKey.key());
            keyTries = Integer.MAX_VALUE; // done
            HyperionMod.LOG.info("SS-22 Hyperion moved its default key from {} to M.", name);
        } catch (Throwable t) {
            // Only the first failure is logged; the move is retried for up to
            // 400 ticks.
            if (keyTries == 1) HyperionMod.LOG.warn("SS-22 Hyperion could not move its default key", t);
        }
    }

    /**
     * The key state from the last tick, used to detect when the key is newly pressed.
     */
    private static boolean keyWasDown;

    /**
     * Selects the skill on a fresh press of its key (or the raw remote key),
     * or on a queued click, while no screen is open and the player holds the
     * skill.
     */
    private static void probeKey() {
        class_304 key = SkillKeys.of(HyperionSkill.INSTANCE);
        if (key == null) return;
        // Holding the key fires once: fire is true only on the tick the state goes from up to
        // down.
        boolean down = key.method_1434() || RemoteKey.rawKey();
        boolean fire = down && !keyWasDown;
        keyWasDown = down;
        boolean click = key.method_1436();
        if (!fire && !click) return;
        class_310 mc = class_310.method_1551();
        SkillSet set = SkillSet.of(HyperionSkill.INSTANCE);
        boolean carried = mc.field_1724 != null && set != null && SkillHolder.holds(mc.field_1724, set);
        // A press is ignored while any screen is open or the player lacks the skill set, but it
        // still updates keyWasDown above.
        if (mc.field_1755 != null || !carried) return;
        ClientSkills.select(HyperionSkill.INSTANCE);
        if (!selectedOnce) {
            selectedOnce = true;
            HyperionMod.LOG.info("SS-22 Hyperion selects on its key again ({}).", key.method_16007().getString());
        }
    }

    /**
     * Long.MIN_VALUE marks that no clock has been seen since strikes last ran out.
     */
    private static long lastClock = Long.MIN_VALUE;

    public static void renderLight() {
        // Once the light throws, it stays off for later frames.
        if (HyperionGuard.broken("light")) return;
        try {
            HyperionStarRenderer.render();
        } catch (Throwable t) {
            HyperionGuard.fail("light", "the strike's light", t);
        }
    }

    private static void submitForShaderPack(WorldRenderContext context) {
        // Both bakes share one guard key, so a failure in either stops both.
        if (HyperionGuard.broken("textures")) return;
        try {
            HyperionSkyProgram.submitForShaderPack(context);
            HyperionStarRenderer.submitForShaderPack(context);
        } catch (Throwable t) {
            HyperionGuard.fail("textures", "the textures it bakes for a shader pack", t);
        }
    }

    private static void forget() {
        // Clears film, stars, strikes and a hole handed to TON 618 first, then releases the atlas, sky program and star
        // renderer.
        HyperionFilm.clear();
        HyperionStarsClient.forget();
        HyperionFx.clear();
        HyperionTon618.clear();
        HyperionGlowAtlas.release();
        HyperionSkyProgram.release();
        HyperionStarRenderer.release();
    }

    private static void start(HyperionFxPayload payload) {
        // Nothing to show without a level.
        if (class_310.method_1551().field_1687 == null) return;
        // Once per strike.
        HyperionDiag.reset();
        HyperionMod.LOG.info("SS-22 Hyperion strike started (Iris pack {}; {}; skill {}).",
                HyperionShaderPacks.active() ? "in use" : "off",
                HyperionShaderPacks.offload()
                        ? "the sky and the light go through baked textures"
                        : "the sky and the light are both drawn directly",
                StarBridge.installed() ? String.valueOf(StarBridge.skillIndex()) : "not installed");
        // The strike goes through HyperionFilm.play, which decides how the new HyperionFx is
        // shown.
        HyperionFilm.play(new HyperionFx(payload));
    }

    /** Per-frame update before the frame is drawn. */
    public static void frameStart(class_9779 deltaTracker) {
        // Any throwable marks "frame" broken, and later frames skip the whole update.
        if (HyperionGuard.broken("frame")) return;
        try {
            HyperionShaderPacks.update();
            float partialTick = deltaTracker.method_60637(true);
            HyperionSkyProgram.update(partialTick);
            // One-time proof that the per-frame path runs.
            if (HyperionSkyProgram.currentLook() == null) {
                HyperionDiag.once("frame-wait", "frame tick ran with no strike look yet");
            } else {
                HyperionDiag.once("frame", "frame tick ran, the strike look is live");
            }
            // With a shader pack offloading, paint this frame's baked textures.
            class_310 mc = class_310.method_1551();
            // Baked textures are painted only when a pack offloads, a level exists and a strike is
            // live, so idle frames cost nothing.
            if (HyperionShaderPacks.offload() && mc.field_1687 != null
                    && !HyperionFx.ACTIVE.isEmpty()) {
                HyperionGlowAtlas.paint();
                HyperionSkyProgram.paint(partialTick);
            }
        } catch (Throwable t) {
            HyperionGuard.fail("frame", "the per-frame update", t);
        }
    }

}
