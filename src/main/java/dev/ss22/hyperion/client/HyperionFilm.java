/*
 * Builds and plays a client-side camera film for a strike effect. play() stores the effect, wraps
 * it in a Mark subject and scripts a Cutscene: a timed list of shots, each a lambda that turns a
 * tick t and shot progress u into a CameraPose. There are two scripts, a standard one and a pulsar
 * one, chosen by fx.isPulsar(). Every pose passes through clear() and keep(), which use the static
 * filmHome to pull cameras back toward loaded chunks and raise them out of terrain. The static
 * fields hold a single film at a time: play() fills them, skip() stops the director, and clear()
 * or a failure resets them.
 */
package dev.ss22.hyperion.client;

import cyou.rimuru.rimulib.client.ClientHooks;
import cyou.rimuru.rimulib.client.cinematic.CameraPose;
import cyou.rimuru.rimulib.client.cinematic.Cutscene;
import cyou.rimuru.rimulib.client.cinematic.CutsceneDirector;
import cyou.rimuru.rimulib.client.cinematic.Shot;
import cyou.rimuru.rimulib.client.cinematic.Subject;
import cyou.rimuru.rimulib.client.cinematic.Terrain;

import dev.ss22.hyperion.HyperionMod;
import dev.ss22.hyperion.HyperionSkill;
import dev.ss22.hyperion.HyperionStars;
import dev.ss22.hyperion.PulsarSkill;
import dev.ss22.hyperion.PulsarTiming;
import dev.ss22.hyperion.client.render.HyperionVisuals;
import dev.ss22.hyperion.client.sky.HyperionSkyProgram;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2902;
import net.minecraft.class_310;
import net.minecraft.class_3532;
import net.minecraft.class_638;

/**
 * All members are static, so only one film can be held at a time; the private constructor only
 * stops instances being made.
 */
public final class HyperionFilm {

    private HyperionFilm() {
    }


    private static final int IMPACT = 636;

    /**
     * Equals the start tick of the main script's shot that follows the star shot (436), where the
     * camera comes back near the target.
     */
    public static final int GROUND_CUT = 436;

    /**
     * Fraction used to set the star off the frame centre: the offset angle is atan(0.55 * tan(fov
     * / 2)). At fov 80, tan 40° ≈ 0.839, times 0.55 ≈ 0.461, which gives about 24.8°.
     */
    private static final float STAR_IN_FRAME = 0.55F;


    /**
     * Non-null from a successful play() until clear() or a failure; playing() and linear() both
     * read it, so the shot lambdas need it set before the director runs them.
     */
    private static Subject subject;
    /**
     * Counts logged camera lifts so clear() writes at most 24 log lines per script; each script
     * resets it to 0.
     */
    private static int filmLifts;
    /**
     * Fallback point that keep() pulls cameras toward while their chunks are not loaded; each
     * script sets it to the subject's feet.
     */
    private static class_243 filmHome = class_243.field_1353;
    private static Cutscene scene;
    /**
     * The effect being filmed; filmed() only exposes it while playing() is true.
     */
    private static HyperionFx filmed;
    private static boolean installed;

    public static void install() {
        // Guards against registering the hooks twice if install() is called again.
        if (installed) {
            return;
        }
        installed = true;
        // Each hook gets playing as its condition, so it follows the film state without further
        // calls from here.
        ClientHooks.holdInput(HyperionFilm::playing);
        ClientHooks.freezeTurn(HyperionFilm::playing);
        ClientHooks.hideHand(HyperionFilm::playing);
    }

    public static boolean playing() {
        // A NaN time from the director is taken to mean it is not running this subject, so the
        // film counts as playing only when the subject and scene exist, the scene has not
        // finished, and the time is a number.
        return subject != null && scene != null && !scene.finished()
                && !Float.isNaN(CutsceneDirector.time(subject, 0.0F));
    }

    public static boolean filming() {
        return CutsceneDirector.active();
    }

    public static boolean foreign() {
        // True when the director is running a film that is not this one.
        return CutsceneDirector.active() && !playing();
    }

    public static HyperionFx filmed() {
        // Returns null once the scene has finished, even before clear() has reset the field.
        return playing() ? filmed : null;
    }

    public static void skip() {
        if (playing()) {
            CutsceneDirector.stop(subject);
        }
    }

    public static void play(HyperionFx fx) {
        // A null effect or a film already running is ignored, so a second strike never replaces
        // the current film.
        if (fx == null || playing()) {
            return;
        }
        if (CutsceneDirector.active()) {
            HyperionMod.LOG.debug("SS-22 Hyperion stayed out of a cutscene that was already running.");
            return;
        }
        try {
            // The enabled check is inside the try, so a failure in the director is also handled by
            // the catch below.
            if (!CutsceneDirector.enabled()) {
                HyperionMod.LOG.info("SS-22 Hyperion stayed out of the film: spell cutscenes are switched off.");
                return;
            }
            // The fields must be set before script() and CutsceneDirector.play(), because the shot
            // lambdas and linear() read the static subject.
            HyperionFilm.filmed = fx;
            fx.filmed();
            subject = new Mark(fx);
            scene = script(fx, subject);
            CutsceneDirector.play(scene);
            // The director may refuse the scene; playing() is checked again, and on refusal the
            // fields are reset so later calls do not report a film that is not running.
            if (playing()) {
                HyperionMod.LOG.info("SS-22 Hyperion is filming: {} shots over {} ticks.", scene.shots.size(), scene.lastShotEnd());
            } else {
                HyperionMod.LOG.info("SS-22 Hyperion stayed out of the film: the director kept another take.");
                filmed = null;
                subject = null;
                scene = null;
            }
        } catch (Throwable t) {
            // Any Throwable, linkage errors included, resets all three fields so playing() turns
            // false and the next strike can try again.
            HyperionGuard.fail("film", "the strike's film", t);
            subject = null;
            scene = null;
            filmed = null;
        }
    }

    public static void clear() {
        // The director is only told to stop when a subject exists; the fields are reset either
        // way.
        if (subject != null) {
            CutsceneDirector.stop(subject);
        }
        subject = null;
        scene = null;
        filmed = null;
    }


    private static Cutscene script(HyperionFx fx, Subject subject) {
        if (fx.isPulsar()) {
            return pulsarScript(fx, subject);
        }
        final HyperionVisuals visual = fx.visuals();
        final class_243 mark = fx.target();
        final double space = fx.radius();
        final boolean beamToPlanet = fx.star() == HyperionStars.SOL;
        // filmLifts and filmHome are reset before any shot runs, so the lift log and the keep()
        // fallback apply to this film only.
        filmLifts = 0;
        filmHome = subject.feet(0.0F);
        // Caps the planet views by the client's view range. For a view limit of 153.6 blocks,
        // farPlanet = min(space, 59.1), nearPlanet = min(space, 94.8) and slamView = min(space,
        // 132.4).
        final double terrainLimit = viewLimit();
        final double farPlanet = Math.min(space, terrainLimit / 2.6);
        final double nearPlanet = Math.min(space, terrainLimit / 1.62);
        final double slamView = Math.min(space, terrainLimit / 1.16);

        final class_243 entry = visual.entry();
        // Horizontal vector (-z, 0, x) at right angles to the horizontal part of entry and of the
        // same length; for entry (1, 0, 0) it is (0, 0, 1). Shots use it as their sideways axis.
        final class_243 across = new class_243(-entry.field_1350, 0.0, entry.field_1352);

        final List<Shot> shots = new ArrayList<>();

        // Shoulder shot: the camera moves from 1.9 to 1.55 blocks behind the feet, 1.15 to 0.95 to
        // the side and 1.72 to 1.58 up. It aims 0.55 ahead, 0.38 aside and 1.32 up, while the fov
        // narrows from 48 to 44.
        shots.add(Shot.cut(0, 26, (shot, t, u) -> {
            final class_243 footing = subject.feet(t);
            final class_243 sight = subject.forward();
            final class_243 aim = over(offset(footing, sight, 0.55), across, 0.38, 1.32);
            return pose(
                    lift(over(offset(footing, sight, lerp(u, -1.9F, -1.55F)), across, lerp(u, 1.15F, 0.95F), lerp(u, 1.72F, 1.58F))),
                    aim, lerp(u, 48.0F, 44.0F), 0.0F);
        }));

        shots.add(Shot.cut(26, 126, (shot, t, u) -> {
            final class_243 footing = subject.feet(t);
            final class_243 sight = subject.forward();
            final class_243 aim = over(offset(footing, sight, 0.55), across, 0.38, 1.32);
            final class_243 lean = over(offset(footing, sight, -1.55), across, 0.95, 1.58);
            // The argument reaches 1 at u = 0.16, so the sideways drift over the feet happens
            // early in the climb.
            final double climb = HyperionVisuals.smooth(u * 100.0 / 20.0 / 0.8);
            // An S-shaped remap of u: 0 at u = 0, 0.5 at u = 0.5 and 1 at u = 1. It moves quickly
            // near both ends and slowly in the middle.
            final double escape = u < 0.5 ? Math.cbrt(u) / 1.587401052 : 1.0 - Math.cbrt(1.0 - u) / 1.587401052;
            // Height above the feet grows exponentially with escape, from 1.58 blocks at escape 0
            // to 1.58 * 291.139 ≈ 460 blocks at escape 1.
            final double climbed = 1.58 * Math.pow(291.1392405063291, 0.45 * escape + 0.55 * escape * escape);
            final double glance = HyperionVisuals.smooth(u * 100.0 / 20.0 / 0.85);
            final double turn = lerp((float) glance, 2.6F, 3.6F);
            // Moves the camera horizontally from the shoulder spot to directly above the feet,
            // keeping the shoulder spot's height.
            final class_243 side = mixPoint(lean, new class_243(footing.field_1352, lean.field_1351, footing.field_1350), climb);
            class_243 eye = lift(new class_243(side.field_1352, footing.field_1351 + climbed, side.field_1350));
            final class_243 sees = mixPoint(aim, new class_243(
                    footing.field_1352 + sight.field_1352 * turn,
                    footing.field_1351 + 1.0,
                    footing.field_1350 + sight.field_1350 * turn), glance);
            // In the beam-to-planet case the gaze turns toward the sky's sun direction as (escape
            // - 0.55) / 0.45 goes from 0 to 1, that is, over the last part of the climb.
            final class_243 look = beamToPlanet
                    ? ahead(eye, blend(bearingTo(eye, sees), skySun(t), HyperionVisuals.smooth((escape - 0.55) / 0.45)), 300.0)
                    : sees;
            // The fov widens from 44 to 60 over the first 58% of the shot, then eases back to 56.
            return pose(eye, look, u < 0.58F
                            ? lerp(u / 0.58F, 44.0F, 60.0F)
                            : lerp((u - 0.58F) / 0.42F, 60.0F, 56.0F),
                    0.0F);
        }));

        // With star() == 4, one direct starArrival shot fills ticks 126 to 316; otherwise three
        // shots cover the same span.
        if (beamToPlanet) {
        shots.add(Shot.cut(126, 316, (shot, t, u) ->
                starArrival(mark, across, t, u, true)));
        } else {
        shots.add(Shot.cut(126, 172, (shot, t, u) -> {
            // Stands 1.16 * space behind the mark along entry, drifts sideways and sits 440 to 468
            // blocks up, looking along earthDir.
            final class_243 camera = lift(over(offset(mark, entry, -space * 1.16F), across, space * lerp(u, 0.8F, 1.42F), lerp(u, 440.0F, 468.0F)));
            return pose(camera, ahead(camera, earthDir(camera, t), 300.0), 54.0F, 0.0F);
        }));

         shots.add(Shot.sweep(172, 200, 10, (shot, t, u) -> {
            final class_243 anchor = lift(over(offset(mark, entry, -space * 1.02F), across, space * 0.95F, 470.0));
            final class_243 sun = earthDir(anchor, t).method_1021(-1.0);
            // The phase is measured over ticks 172 to 250, but the shot ends at 200, so it only
            // reaches (200 - 172) / 78 ≈ 0.36.
            final double phase = linear(t, 172.0F, 250.0F);
            // ease is already 1 at phase ≈ 0.256, around tick 192, so the camera finishes its move
            // to drift before the cut.
            final double ease = Math.pow(Math.min(1.0, phase * 3.9), 1.7);
            // framing stays 0 until phase 0.256. At the shot's end, phase 0.36 gives framing ≈
            // 0.138, adding only about 11 blocks to the 4200-block drift.
            final double framing = Math.max(0.0, (phase - 0.20 / 0.78) / (1.0 - 0.20 / 0.78));
            // sun is the negated earth direction, so the drift carries the camera away from the
            // earth.
            final class_243 drift = anchor.method_1019(sun.method_1021(4200.0 + 600.0 * framing * framing));
            final class_243 camera = mixPoint(anchor, drift, ease);
            return pose(camera, ahead(camera, earthDir(camera, t), 300.0), 58.0F, 0.0F);
        }));

        shots.add(Shot.cut(200, 316, (shot, t, u) -> starArrival(mark, across, t, u)));
        }

        shots.add(Shot.cut(316, GROUND_CUT, (shot, t, u) -> {
            final class_243 star = HyperionSkyProgram.starPoint(t);
            final class_243 earth = HyperionSkyProgram.earthCentre(t);
            final class_243 toEarth = bearingTo(star, earth);
            final class_243 flat = new class_243(-toEarth.field_1350, 0.0, toEarth.field_1352);
            // When the star-to-earth bearing is vertical, its horizontal perpendicular has no
            // length, so a fixed x axis is used instead.
            final class_243 side = flat.method_1033() < 1.0e-5 ? new class_243(1.0, 0.0, 0.0) : flat.method_1029();
            final double phase = linear(t, 316.0F, GROUND_CUT);
            final float pull = HyperionVisuals.smooth((phase - 0.3) / 0.7);
            // push is a bump: it rises while (phase - 0.28) / 0.16 climbs from 0 to 1 (phase 0.28
            // to 0.44), then falls over phase 0.72 to 0.94. It briefly pulls the camera 400 blocks
            // closer and widens the fov by 7.
            final float push = HyperionVisuals.smooth((phase - 0.28) / 0.16)
                    * (1.0F - HyperionVisuals.smooth((phase - 0.72) / 0.22));
            // Places the camera on the far side of the star from the earth, 3000 to 2650 blocks
            // out. pull closes the side offset from 1250 to 260 blocks, and the height goes from
            // 280 to 420.
            final class_243 camera = star.method_1019(toEarth.method_1021(-(lerp(u, 3000.0F, 2650.0F) - 400.0 * push)))
                    .method_1019(side.method_1021(1250.0 - 990.0 * pull))
                    .method_1031(0.0, lerp(u, 280.0F, 420.0F), 0.0);
            // turn is at most 0.16, so the aim stays mostly on the star and only leans toward the
            // earth.
            final float turn = HyperionVisuals.smooth((phase - 0.1) / 0.85) * 0.16F;
            final class_243 aim = blend(bearingTo(camera, star), bearingTo(camera, earth), turn);
            // A local tick from 0 to 120 over the shot; jolt is non-zero only for its first 26
            // ticks, right after the cut.
            final double tick = phase * 120.0;
            return pose(camera, ahead(camera, kick(aim, jolt(tick, 1), jolt(tick, 0)), 300.0),
                    lerp(u, 58.0F, 72.0F) + 7.0F * push, jolt(tick, 2) * 0.6F + 1.6F * push);
        }));

        shots.add(Shot.cut(GROUND_CUT, 584, (shot, t, u) -> {
            final class_243 star = HyperionSkyProgram.starPoint(t);
                        // Stands back 2 to 2.6 farPlanet lengths, so a short view range draws the
                        // camera in rather than placing it over unloaded ground.
                        final class_243 camera = lift(over(offset(mark, entry, -farPlanet * lerp(u, 2.0F, 2.6F)), across, farPlanet * lerp(u, 1.0F, 1.35F), space * lerp(u, 0.7F, 1.15F)));
            final float zoom = zoom(u, 80.0F, 72.0F);
            // The aim is pitched by -half, which puts the star off centre by the STAR_IN_FRAME
            // share of the half fov.
            final double half = Math.toDegrees(Math.atan(STAR_IN_FRAME * Math.tan(Math.toRadians(zoom * 0.5))));
            return pose(camera, ahead(camera, kick(bearingTo(camera, star), -half, 0.0), 300.0), zoom, 0.0F);
        }));

        shots.add(Shot.sweep(584, IMPACT, 8, (shot, t, u) -> {
            final class_243 camera = lift(over(offset(mark, entry, -slamView * lerp(u, 1.16F, 1.05F)), across, slamView * lerp(u, 0.52F, 0.46F), space * lerp(u, 0.15F, 0.22F)));
            // The star position comes from the effect's own clock, through time(), not from the sky
            // program.
            final class_243 star = visual.star(time(fx, t));
            // glide tops out at 0.7: the aim moves 70% of the way from the star toward a point 0.2
            // * space above the mark, and the star offset shrinks by the same share.
            final float glide = HyperionVisuals.smooth(u) * 0.7F;
            final float zoom = lerp(u, 70.0F, 58.0F);
            final double halfHorizontal = Math.toDegrees(Math.atan(STAR_IN_FRAME * Math.tan(Math.toRadians(zoom * 0.5))));
            final class_243 aim = kick(blend(bearingTo(camera, star), bearingTo(camera, offset(mark, new class_243(0.0, 1.0, 0.0), space * 0.2)), glide),
                    -halfHorizontal * (1.0F - glide), 0.0);
            // ramp equals ticks since 584; rumble returns 0 past 40, so the shake grows until tick
            // 624 and then stops.
            final double ramp = linear(t, 584.0F, IMPACT) * 52.0;
            return pose(camera, ahead(camera, kick(aim, rumble(ramp), rumble(ramp + 1.3)), 300.0), zoom, lerp(u, 1.5F, -1.5F) + rumble(ramp) * 0.6F);
        }));

        shots.add(Shot.cut(IMPACT, 712, (shot, t, u) -> {
            // Orbits the mark by 0 to 66 degrees while pulling out from 1.22 to 1.62 nearPlanet
            // lengths.
            final class_243 camera = aroundWide(mark, entry, across, nearPlanet * lerp(u, 1.22F, 1.62F), nearPlanet * lerp(u, 0.5F, 0.74F), space * lerp(u, 0.52F, 0.92F), lerp(u, 0.0F, 66.0F));
                        // tick equals ticks since the impact at 636.
                        final double tick = linear(t, IMPACT, 712.0F) * 76.0;
                        // decay falls from 1 at the impact tick to about 0.37 at tick 7 and 0.14
                        // at tick 14.
                        final double decay = Math.exp(-Math.max(0.0, tick) / 7.0);
            // The camera is knocked away from the mark by 0.06 * space and down by 0.026 * space
            // at impact, and settles back as decay falls.
            final class_243 camera2 = lift(camera.method_1019(bearingTo(mark, camera).method_1021(space * 0.06 * decay)).method_1031(0.0, -space * 0.026 * decay, 0.0));
                        final class_243 midAir = offset(mark, new class_243(0.0, 1.0, 0.0), space * lerp(u, 0.06F, -0.12F));
            // The look distance equals the camera's distance to midAir, so the unshaken target
            // lands on midAir itself.
            final class_243 sight = ahead(camera2, kick(bearingTo(camera2, midAir), shock(tick, 1), shock(tick, 0)), camera2.method_1022(midAir));
                        // force = true makes clear() run its terrain search on every frame of the
                        // impact shot, not only when the camera is inside a block.
                        return pose(camera2, sight, zoom(u, 60.0F, 70.0F), lerp(u, -1.5F, 0.0F) + shock(tick, 2) * 0.55F, true);
        }));


        final Cutscene scene = new Cutscene(subject, HyperionSkill.INSTANCE.tier(), HyperionSkill.INSTANCE.title(), HyperionSkill.INSTANCE.color(), 0, shots);
        // The scene's clock is routed through fx.clock, the same mapping that time() uses inside
        // the shots.
        scene.clock(tick -> fx.clock(tick));
        scene.hardCut();
        scene.fullFrame();
        scene.priority(1);
        return scene;
    }

    private static Cutscene pulsarScript(HyperionFx fx, Subject subject) {
        final HyperionVisuals visual = fx.visuals();
        final class_243 mark = fx.target();
        final double space = fx.radius();
        filmLifts = 0;
        filmHome = subject.feet(0.0F);
        final class_243 entry = visual.entry();
        final class_243 across = new class_243(-entry.field_1350, 0.0, entry.field_1352);
        // head and bearing are fixed when the script is built, so every pulsar shot near the star
        // uses the same frame.
        final class_243 head = HyperionSkyProgram.pulsarCentre(mark);
        final class_243 bearing = bearingTo(head, mark);

        final List<Shot> shots = new ArrayList<>();

        shots.add(Shot.cut(0, 26, (shot, t, u) -> {
            final class_243 footing = subject.feet(t);
            final class_243 sight = subject.forward();
            final class_243 aim = over(offset(footing, sight, 0.55), across, 0.38, 1.32);
            return pose(
                    lift(over(offset(footing, sight, lerp(u, -1.9F, -1.55F)), across, lerp(u, 1.15F, 0.95F), lerp(u, 1.72F, 1.58F))),
                    aim, lerp(u, 48.0F, 44.0F), 0.0F);
        }));

        shots.add(Shot.cut(26, 126, (shot, t, u) -> {
            final class_243 footing = subject.feet(t);
            final class_243 sight = subject.forward();
            final class_243 aim = over(offset(footing, sight, 0.55), across, 0.38, 1.32);
            final class_243 lean = over(offset(footing, sight, -1.55), across, 0.95, 1.58);
            // Same S-curve as the main climb, but here the sideways drift is driven by escape /
            // 0.8 instead of raw u.
            final double escape = u < 0.5 ? Math.cbrt(u) / 1.587401052 : 1.0 - Math.cbrt(1.0 - u) / 1.587401052;
            final double climbed = 1.58 * Math.pow(291.1392405063291, 0.45 * escape + 0.55 * escape * escape);
            final double climb = HyperionVisuals.smooth(escape / 0.8);
            final double glance = HyperionVisuals.smooth(u * 100.0 / 20.0 / 0.85);
            final double turn = lerp((float) glance, 2.6F, 3.6F);
            final class_243 side = mixPoint(lean, new class_243(footing.field_1352, lean.field_1351, footing.field_1350), climb);
            // Unlike the main script, the gaze never turns toward the sky here; it only glances
            // along the forward direction.
            return pose(lift(new class_243(side.field_1352, footing.field_1351 + climbed, side.field_1350)),
                    mixPoint(aim, new class_243(footing.field_1352 + sight.field_1352 * turn, footing.field_1351 + 1.0, footing.field_1350 + sight.field_1350 * turn), glance),
                    u < 0.58F ? lerp(u / 0.58F, 44.0F, 60.0F) : lerp((u - 0.58F) / 0.42F, 60.0F, 56.0F), 0.0F);
        }));

        shots.add(Shot.cut(126, 200, (shot, t, u) -> {
            final class_243 camera = lift(over(offset(mark, entry, -space * 1.16F), across, space * lerp(u, 0.8F, 1.42F), lerp(u, 440.0F, 468.0F)));
            return pose(camera, ahead(camera, earthDir(camera, t), 300.0), 54.0F, 0.0F);
        }));

        shots.add(Shot.cut(200, 360, (shot, t, u) -> {
            // Moves from 2680 to 2300 blocks out from head along its bearing to the mark, crossing
            // from -130 to +170 blocks sideways.
            final class_243 camera = mixPoint(
                    offset(head, bearing, 2680.0).method_1019(across.method_1021(-130.0)),
                    offset(head, bearing, 2300.0).method_1019(across.method_1021(170.0)),
                    HyperionVisuals.smooth(u));
            return pose(camera, ahead(camera, starDir(camera, t), 300.0), 44.0F, 0.0F);
        }));

        shots.add(Shot.cut(360, 460, (shot, t, u) -> {
            // The arc sweeps 0 to 0.85π (153°). The radius peaks at 2570 blocks and the roll at 6°
            // when arc = π/2, near u = 0.59.
            final double arc = u * Math.PI * 0.85;
            final double altitude = 2350.0 + 220.0 * Math.sin(arc);
            final class_243 camera = head.method_1019(new class_243(Math.cos(arc) * altitude, 0.0, Math.sin(arc) * altitude))
                    .method_1031(0.0, 380.0, 0.0);
            final float roll = (float) (6.0 * Math.sin(arc));
            return pose(camera, ahead(camera, starDir(camera, t), 300.0), 48.0F, roll);
        }));

        shots.add(Shot.cut(460, 580, (shot, t, u) -> {
            final class_243 camera = lift(over(offset(mark, entry, -space * lerp(u, 1.2F, 2.6F)), across, space * lerp(u, 0.2F, 0.9F), lerp(u, 300.0F, 520.0F)));
            final float beam = time(fx, t);
            // Splits beam time from 236 into six 52-tick segments, clamped to 0 to 5; beam 300
            // gives floor(64 / 52) = 1.
            final int segment = class_3532.method_15340((int) Math.floor((beam - 236.0F) / (312.0F / 6.0F)), 0, 5);
            // The low 16 bits of the seed give a start angle from 0 to 2π, and each segment turns
            // a further 60°.
            final double yaw = (fx.seed() & 0xffffL) / 65535.0 * Math.PI * 2.0 + segment * (Math.PI / 3.0);
            // Maps a sweep value s to 2s - 1, scaled by 1.15 * space, so the tracked point swings
            // to both sides of the mark.
            final double reach = (PulsarTiming.sweep(beam, segment) * 2.0 - 1.0) * space * 1.15;
            // The look point is drawn 30% of the way toward the mark, so the framing lags the
            // beam's full reach.
            final class_243 point = mixPoint(new class_243(mark.field_1352 + Math.cos(yaw) * reach, mark.field_1351 + 1.0, mark.field_1350 + Math.sin(yaw) * reach), mark, 0.3);
            return pose(camera, point, lerp(u, 58.0F, 66.0F), 0.0F);
        }));

        shots.add(Shot.cut(580, 620, (shot, t, u) -> {
            final class_243 footing = subject.feet(t);
            final class_243 sight = subject.forward();
            // Glides from a high wide spot, 3.2 * space back and 620 up, down to a shoulder
            // position behind the player.
            final class_243 camera = mixPoint(
                    lift(over(offset(mark, entry, -space * 3.2F), across, space * 1.3F, 620.0)),
                    over(offset(footing, sight, -0.4F), across, 0.9F, 1.62F),
                    HyperionVisuals.smooth(u));
            return pose(camera, ahead(camera, HyperionSkyProgram.beaconDir(camera, t), 300.0), lerp(u, 60.0F, 52.0F), 0.0F);
        }));

        final Cutscene scene = new Cutscene(subject, PulsarSkill.INSTANCE.tier(), PulsarSkill.INSTANCE.title(), PulsarSkill.INSTANCE.color(), 0, shots);
        scene.clock(tick -> fx.clock(tick));
        scene.hardCut();
        scene.fullFrame();
        scene.priority(1);
        return scene;
    }

    /**
     * Three decaying sines with different rates, zero outside ticks 0 to 90. At tick 0, channel 0
     * gives 1.35 * sin(2.3) ≈ 1.01; channels other than 0 are scaled by 0.82.
     */
    private static float shock(double tick, int channel) {
        if (tick < 0.0 || tick > 90.0) {
            return 0.0F;
        }
        return (float) ((3.05 * Math.exp(-tick / 13.0) * Math.sin(tick * 0.47 + channel * 0.8)
                + 1.35 * Math.exp(-tick / 5.0) * Math.sin(tick * 1.63 + 2.3 + channel)
                + 0.5 * Math.exp(-tick / 45.0) * Math.sin(tick * 0.95 + channel * 1.4))
                * (channel == 0 ? 1.0 : 0.82));
    }


    private static float jolt(double tick, int channel) {
        if (tick < 0.0 || tick > 26.0) {
            return 0.0F;
        }
        // The envelope falls as (1 - tick / 26)^2; at tick 13 the amplitude is 1.3 * 0.25 = 0.325.
        // Higher channels shake faster.
        final double env = 1.0 - tick / 26.0;
        return (float) (1.3 * env * env * Math.sin(tick * (0.55 + 0.18 * channel) + channel * 1.7));
    }

    private static float rumble(double tick) {
        if (tick < 0.0 || tick > 40.0) {
            return 0.0F;
        }
        // The amplitude grows as the cube of tick / 40: at tick 20 it is 0.75 * 0.125 ≈ 0.094
        // times the mixed wave.
        return (float) (0.75 * (tick / 40.0) * (tick / 40.0) * (tick / 40.0)
                * (0.62 * Math.sin(tick * 1.87) + 0.38 * Math.sin(tick * 4.31 + 1.2)));
    }

    private static class_243 around(class_243 from, class_243 entry, class_243 across, double space, float around, float side, float height, float angle) {
        return Subject.orbit(over(offset(from, entry, -space * around), across, space * side, space * height), from, angle);
    }

    private static class_243 swing(class_243 from, class_243 entry, class_243 across, double space, float ahead, float side, float height) {
        return over(offset(from, entry, space * ahead), across, space * side, space * height);
    }

    private static class_243 aroundWide(class_243 from, class_243 entry, class_243 across, double alongside, double side, double height, float angle) {
        // Builds the spot before rotating it, then hands it to Subject.orbit with from as the
        // centre.
        return Subject.orbit(over(offset(from, entry, -alongside), across, side, height), from, angle);
    }

    private static double viewLimit() {
        try {
            // A value of 12 gives 12 * 16 * 0.8 = 153.6; results below 96 are raised to 96. If
            // reading the option throws, 384 is used.
            return Math.max(96.0, class_310.method_1551().field_1690.method_42503().method_41753() * 16.0 * 0.8);
        } catch (RuntimeException | LinkageError t) {
            return 32 * 12;
        }
    }

    private static class_243 starDir(class_243 toward, float tick) {
        return HyperionSkyProgram.beaconDir(toward, tick);
    }

    private static class_243 earthDir(class_243 toward, float tick) {
        return HyperionSkyProgram.earthDir(toward, tick);
    }

    private static class_243 mixPoint(class_243 a, class_243 b, double t) {
        // Plain linear interpolation with no clamping or normalising; t outside 0 to 1
        // extrapolates.
        return new class_243(a.field_1352 + (b.field_1352 - a.field_1352) * t, a.field_1351 + (b.field_1351 - a.field_1351) * t, a.field_1350 + (b.field_1350 - a.field_1350) * t);
    }

    private static class_243 blend(class_243 a, class_243 b, float t) {
        final double x = a.field_1352 + (b.field_1352 - a.field_1352) * t;
        final double y = a.field_1351 + (b.field_1351 - a.field_1351) * t;
        final double z = a.field_1350 + (b.field_1350 - a.field_1350) * t;
        final double n = Math.sqrt(x * x + y * y + z * z);
        // Normalised linear blend of two directions; when they cancel to almost zero length, b is
        // returned.
        return n < 1.0e-6 ? b : new class_243(x / n, y / n, z / n);
    }

    private static class_243 slerp(class_243 a, class_243 b, float t) {
        final double c = Math.max(-1.0, Math.min(1.0, a.method_1026(b)));
        if (c > 0.9995) {
            return a.method_1019(b.method_1020(a).method_1021(t)).method_1029();
        }
        final double angle = Math.acos(c) * t;
        final class_243 rest = b.method_1020(a.method_1021(c));
        if (rest.method_1027() < 1.0e-12) {
            return a;
        }
        return a.method_1021(Math.cos(angle)).method_1019(rest.method_1029().method_1021(Math.sin(angle))).method_1029();
    }

    private static class_243 mixDir(class_243 a, class_243 b, float t) {
        final double from = Math.atan2(a.field_1351, a.field_1352);
        final double to = Math.atan2(b.field_1351, b.field_1352);
        final double angle = from + (to - from) * t;
        return new class_243(Math.cos(angle), Math.sin(angle), 0.0);
    }

    private static class_243 aim(class_243 eye, double yaw, double pitch) {
        final double heading = Math.atan2(eye.field_1351, eye.field_1352) + Math.toRadians(yaw);
        final double lift = Math.toRadians(pitch);
        final double xz = Math.cos(heading);
        return new class_243(xz * Math.cos(lift), Math.sin(heading), xz * Math.sin(lift));
    }

    // Turns a direction sideways by the given yaw, then tilts it by the given pitch, both in degrees.
    private static class_243 kick(class_243 direction, double pitch, double yaw) {
        final double yawRad = Math.toRadians(yaw);
        final double pitchRad = Math.toRadians(pitch);
        final double x = direction.field_1352 * Math.cos(yawRad) + direction.field_1350 * Math.sin(yawRad);
        final double z = direction.field_1350 * Math.cos(yawRad) - direction.field_1352 * Math.sin(yawRad);
        // Pitch is applied in the vertical plane through the yawed direction. flat is the
        // horizontal length, and stretch rescales x and z to the rotated length reach. For a
        // straight-up or straight-down input, stretch is 0 and only y remains.
        final double flat = Math.hypot(x, z);
        final double y = direction.field_1351 * Math.cos(pitchRad) + flat * Math.sin(pitchRad);
        final double reach = flat * Math.cos(pitchRad) - direction.field_1351 * Math.sin(pitchRad);
        final double stretch = flat > 1.0e-6 ? reach / flat : 0.0;
        return new class_243(x * stretch, y, z * stretch).method_1029();
    }

    private static float zoom(float u, float from, float to) {
        final float v = u < 0.0F ? 0.0F : u > 1.0F ? 1.0F : u;
        // Interpolates the fov on a log scale, so equal steps of u change it by equal ratios: from
        // 80 to 72 the midpoint is √(80 · 72) ≈ 75.9 rather than 76.
        return (float) Math.exp(Math.log(from) + (Math.log(to) - Math.log(from)) * v);
    }

    private static double linear(float t, float t0, float t1) {
        // Uses the director's time for the subject rather than t; while the director has no time
        // (NaN), the phase is 0. The span is at least 1 tick, which avoids dividing by zero.
        final float tick = CutsceneDirector.time(subject, t);
        if (Float.isNaN(tick)) {
            return 0.0;
        }
        return class_3532.method_15363((tick - t0) / Math.max(t1 - t0, 1.0F), 0.0F, 1.0F);
    }

    private static class_243 bearingTo(class_243 from, class_243 to) {
        final double x = to.field_1352 - from.field_1352;
        final double y = to.field_1351 - from.field_1351;
        final double z = to.field_1350 - from.field_1350;
        final double length = Math.sqrt(x * x + y * y + z * z);
        // Points the same or less than 1e-6 apart give straight down instead of a zero vector.
        return length < 1.0e-6 ? new class_243(0.0, -1.0, 0.0) : new class_243(x / length, y / length, z / length);
    }

    private static class_243 ahead(class_243 camera, class_243 aim, double distance) {
        // Shots pass 300 here to turn a direction into a look target 300 blocks from the camera.
        return camera.method_1019(aim.method_1021(distance));
    }

    private static CameraPose starArrival(class_243 mark, class_243 across, float t, float u) {
        return starArrival(mark, across, t, u, false);
    }

    private static CameraPose starArrival(class_243 mark, class_243 across, float t, float u, boolean direct) {
        final class_243 star = HyperionSkyProgram.starPoint(t);
        final class_243 toMark = bearingTo(star, mark);
        // In the indirect case, the approach completes by u = 0.24 and is eased cubically. At u =
        // 0.12, approach 0.5 gives eased 0.875, about 2640 blocks out. Direct mode sits at eased
        // 1, about 2360 blocks, with the fov fixed at 44.
        final float approach = direct ? 1.0F : Math.min(1.0F, u / 0.24F);
        final float eased = 1.0F - (1.0F - approach) * (1.0F - approach) * (1.0F - approach);
        final class_243 camera = offset(star, toMark,
                4600.0 + -2240.0 * eased - 60.0 * HyperionVisuals.smooth((u - (direct ? 0.0F : 0.2F)) / (direct ? 1.0F : 0.8F)))
                .method_1019(across.method_1021(lerp(u, -130.0F, 170.0F)));
        return pose(camera, ahead(camera, starDir(camera, t), 300.0), lerp(eased, 62.0F, 44.0F), 0.0F);
    }

    private static class_243 skySun(float tick) {
        return HyperionSkyProgram.sunDirection(tick);
    }

    private static float time(HyperionFx fx, float tick) {
        return fx.clock(tick);
    }

    private static class_243 offset(class_243 from, class_243 direction, double distance) {
        return from.method_1019(direction.method_1021(distance));
    }

    private static class_243 over(class_243 from, class_243 across, double side, double height) {
        // Moves sideways along across by side, then straight up by height; across is not
        // normalised, so side is scaled by its length.
        return from.method_1019(across.method_1021(side)).method_1031(0.0, height, 0.0);
    }

    // Pulls the camera toward home until the chunks around it are loaded, then lifts it out of solid ground.
    private static class_243 keep(class_243 camera, class_243 home) {
        final class_638 world = class_310.method_1551().field_1687;
        if (world == null) {
            return camera;
        }
        class_243 spot = camera;
        // At most 16 steps, each moving 12% of the remaining way to home; after all 16 about
        // 0.88^16 ≈ 13% of the gap is left.
        for (int step = 0; step < 16 && !loadedAround(world, spot); step++) {
            spot = spot.method_35590(home, 0.12);
        }
        final int blockX = class_3532.method_15357(spot.field_1352);
        final int blockZ = class_3532.method_15357(spot.field_1350);
        // If the chunk under the spot is still unloaded, the spot is returned without a ground
        // check.
        if (!world.method_8393(blockX >> 4, blockZ >> 4)) {
            return spot;
        }
        final class_2338 pos = new class_2338(blockX, class_3532.method_15357(spot.field_1351), blockZ);
        // Only a block with a non-empty collision shape triggers the lift, to 1.6 above the
        // heightmap value at that column; the y is never lowered.
        if (!world.method_8320(pos).method_26220(world, pos).method_1110()) {
            final double ground = world.method_8624(class_2902.class_2903.field_13197, blockX, blockZ);
            spot = new class_243(spot.field_1352, Math.max(spot.field_1351, ground + 1.6), spot.field_1350);
        }
        return spot;
    }

    private static boolean loadedAround(class_638 world, class_243 spot) {
        // Floors before shifting, so negative coordinates fall in the right chunk. Only the centre
        // chunk and its four edge neighbours are checked, not the diagonals.
        final int chunkX = class_3532.method_15357(spot.field_1352) >> 4;
        final int chunkZ = class_3532.method_15357(spot.field_1350) >> 4;
        return world.method_8393(chunkX, chunkZ) && world.method_8393(chunkX + 1, chunkZ) && world.method_8393(chunkX - 1, chunkZ)
                && world.method_8393(chunkX, chunkZ + 1) && world.method_8393(chunkX, chunkZ - 1);
    }

    private static class_243 lift(class_243 camera) {
        // Every shot passes its camera through here with the shared filmHome, so shots do not pass
        // it themselves.
        return keep(camera, filmHome);
    }

    /**
     * Same collision test as keep(), with no pull toward home; an unloaded chunk or a missing
     * world counts as not embedded.
     */
    private static boolean embedded(class_243 camera) {
        final class_638 world = class_310.method_1551().field_1687;
        if (world == null) {
            return false;
        }
        final int blockX = class_3532.method_15357(camera.field_1352);
        final int blockZ = class_3532.method_15357(camera.field_1350);
        if (!world.method_8393(blockX >> 4, blockZ >> 4)) {
            return false;
        }
        final class_2338 pos = new class_2338(blockX, class_3532.method_15357(camera.field_1351), blockZ);
        return !world.method_8320(pos).method_26220(world, pos).method_1110();
    }

    private static CameraPose pose(class_243 camera, class_243 target, float fov, float roll) {
        // Every pose goes through clear(), so each shot's camera is kept and possibly raised on
        // every frame.
        return new CameraPose(clear(camera, target), target, fov, roll);
    }

    private static CameraPose pose(class_243 camera, class_243 target, float fov, float roll, boolean force) {
        return new CameraPose(clear(camera, target, force), target, fov, roll);
    }

    private static class_243 clear(class_243 camera, class_243 target) {
        return clear(camera, target, false);
    }

    // Raises the camera above the surrounding terrain and keeps the target in sight when it is buried or forced.
    private static class_243 clear(class_243 camera, class_243 target, boolean force) {
        final class_243 kept = keep(camera, filmHome);
        final boolean raise = embedded(kept) || force;
        double floor = kept.field_1351;
        if (raise) {
            // Samples Terrain.above at the camera and on a 7 × 7 grid spaced 4 blocks apart (±12
            // blocks), keeping the highest result, so the camera also clears nearby slopes.
            floor = Math.max(floor, Terrain.above(camera, 6.0).field_1351);
            for (int dx = -3; dx <= 3; dx++) {
                for (int dz = -3; dz <= 3; dz++) {
                    if (dx != 0 || dz != 0) {
                        floor = Math.max(floor,
                                Terrain.above(new class_243(camera.field_1352 + dx * 4.0, camera.field_1351,
                                        camera.field_1350 + dz * 4.0), 6.0).field_1351);
                    }
                }
            }
        }
        final class_243 sighted = raise
                ? Terrain.sighted(new class_243(kept.field_1352, floor, kept.field_1350), target, 120.0)
                : kept;
        // The result is never below the kept height; it takes the highest of kept, floor and the
        // sighted point.
        final double height = Math.max(kept.field_1351, Math.max(floor, sighted.field_1351));
        // Logs only lifts of more than 5 blocks, and at most 24 per film, to keep the log short.
        if (filmLifts < 24 && height - camera.field_1351 > 5.0) {
            filmLifts++;
            HyperionMod.LOG.info("SS-22 camera lifted {} -> {} at {},{} looking at {},{},{} (floor {}, sight {})",
                    (int) camera.field_1351, (int) height,
                    (int) camera.field_1352, (int) camera.field_1350,
                    (int) target.field_1352, (int) target.field_1351,
                    (int) target.field_1350, (int) floor,
                    (int) sighted.field_1351);
        }
        return new class_243(kept.field_1352, height, kept.field_1350);
    }

    private static float lerp(float u, float from, float to) {
        // u is clamped to 0 to 1, so values past either end hold the end value.
        return from + (to - from) * class_3532.method_15363(u, 0.0F, 1.0F);
    }

    /**
     * Subject with fixed points: the mark, and the feet, which are read once at construction.
     */
    private static final class Mark implements Subject {
        private final class_243 mark;
        private final class_243 feet;

        Mark(HyperionFx fx) {
            mark = fx.target();
            final class_310 client = class_310.method_1551();
            // With no local player, the mark stands in for the feet.
            feet = client.field_1724 == null ? mark : client.field_1724.method_73189();
        }

        @Override
        public class_243 feet(float tick) {
            // The tick is ignored; the feet stay where they were when the film began.
            return feet;
        }

        public class_243 target() {
            return mark;
        }

        @Override
        public class_243 forward() {
            final class_310 client = class_310.method_1551();
            // Reads the player's look vector afresh on every call, so shots that use forward()
            // follow it; with no player, it returns +z.
            return client.field_1724 == null ? new class_243(0.0, 0.0, 1.0) : client.field_1724.method_5828(1.0F);
        }
    }
}
