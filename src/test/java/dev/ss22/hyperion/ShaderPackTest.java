/*
 * With a shader pack in use (the Iris stand-in switched on) a strike's sky and light go through
 * baked textures: BAKE and SKY_PAINT draws and quads submitted to the command queue, and no
 * direct GLOW draw; switched off, the direct path is back.
 */
package dev.ss22.hyperion;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;

@Order(9)
class ShaderPackTest {

    @Test
    void aShaderPackSwitchesToBakedTextures() {
        Game.fresh(26000.5, 0.5);
        String baked = Game.run("shaderpack on", "look 0 2.3", "cast", "tick 60", "report");
        assertTrue(baked.contains("draws shooting_star_ss22:pipeline/bake"), baked);
        assertTrue(baked.contains("draws shooting_star_ss22:pipeline/sky_paint"), baked);
        assertTrue(baked.contains("submit: "), baked);
        assertFalse(baked.contains("draws shooting_star_ss22:pipeline/glow "), baked);
        String direct = Game.run("shaderpack off", "tick", "report");
        assertTrue(direct.contains("draws shooting_star_ss22:pipeline/glow "), direct);
        assertFalse(direct.contains("draws shooting_star_ss22:pipeline/bake"), direct);
    }
}
