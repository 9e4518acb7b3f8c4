/*
 * Draws the catalogue's stars as glare while the star view is up, so the player can see what
 * there is to pick. Only the sky the player can pick from is drawn: at night the night stars above
 * HyperionStars.HORIZON, by day the day star on the sun. Each star is a soft glow in its own
 * colour, as wide as its apparent width (never under 0.7 degrees) and as bright as its glow,
 * with a small sparkle; the star under the player's aim gets a ring, and the locked star a
 * pulsing ring and a starburst. Everything fades with HyperionStarsClient.strength and is placed
 * on a sphere of the given distance around the camera.
 */
package dev.ss22.hyperion.client.render;

import dev.ss22.hyperion.HyperionStars;
import dev.ss22.hyperion.client.HyperionStarsClient;
import dev.ss22.hyperion.client.sky.HyperionSkyProgram;

import java.util.List;

import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_638;

/** The pickable stars, drawn into the glare batch while the star view shows. */
public final class HyperionSkyStars {
    /** The smallest a star is drawn, as a share of its distance: about 0.7 degrees across. */
    private static final double LEAST = 0.012;
    /** A glow's visible disc is about a third of its quad. */
    private static final double SPREAD = 3.0;

    private HyperionSkyStars() {
    }

    /**
     * Draws the stars {@code distance} from {@code cameraPos}; {@code look} is the player's view
     * direction, which picks the star to ring.
     */
    public static void draw(HyperionGlowBatch glare, class_243 cameraPos, class_243 look, float partial, double distance) {
        class_638 level = class_310.method_1551().field_1687;
        if (level == null) return;
        float strength = HyperionStarsClient.strength(partial);
        if (strength <= 0.01F) return;
        double worldTime = level.method_8532() + partial;
        boolean day = level.method_8530();
        class_243 sun = HyperionSkyProgram.sunDirection(partial);
        // The same pick the HUD and the server make: the closest star within PICK_DEGREES.
        int aimed = HyperionStars.looking(look, HyperionStars.PICK_DEGREES, worldTime, day, sun);
        int locked = HyperionStarsClient.locked();
        // A slow pulse for the lock ring, one beat every two seconds.
        float pulse = 0.7F + 0.3F * (float) Math.sin(worldTime * Math.PI / 20.0);
        List<HyperionStars.Star> all = HyperionStars.ALL;
        for (int i = 0; i < all.size(); i++) {
            HyperionStars.Star star = all.get(i);
            if (star.daytime() != day) continue;
            class_243 direction = star.daytime() ? sun : HyperionStars.direction(i, worldTime);
            if (!star.daytime() && direction.field_1351 <= HyperionStars.HORIZON) continue;
            class_243 at = cameraPos.method_1019(direction.method_1021(distance));
            double size = Math.max(distance * star.angular(), distance * LEAST) * SPREAD;
            float alpha = strength * (0.35F + 0.65F * star.glow());
            glare.billboard(at, size, 0, 0, star.colour(), alpha, 0);
            glare.billboard(at, size * 0.3, 7, 0xFFFFFF, alpha * 0.8F);
            glare.billboard(at, size * 1.6, 1, 0, star.colour(), alpha * 0.5F * star.glow(), 0);
            if (i == aimed) glare.billboard(at, size * 1.8, 6, 0, star.colour(), strength * 0.8F, 0);
            if (i == locked) {
                glare.billboard(at, size * 2.4, 13, 1, star.colour(), strength * pulse, 0);
                glare.billboard(at, size * 2.0, 13, 3, 0xFFFFFF, strength * 0.5F, worldTime * 0.01);
            }
        }
    }
}
