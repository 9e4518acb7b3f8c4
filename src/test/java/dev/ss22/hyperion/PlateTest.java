/*
 * The custom-star plate in the remote's menu, through the start: the older single-star file is
 * loaded and synced at start-up; a new star is named, sized (TAB moves from the name to the suns),
 * refused an empty name or a radius out of range with the field left open, placed along the look,
 * and dropped only on a second X; each change is saved to the config file.
 */
package dev.ss22.hyperion;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.fabricmc.loader.api.FabricLoader;

import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;

@Order(11)
class PlateTest {

    private static JsonArray saved() throws Exception {
        Path file = FabricLoader.getInstance().getConfigDir().resolve("ss22-hyperion-custom.json");
        return JsonParser.parseString(Files.readString(file)).getAsJsonObject().getAsJsonArray("stars");
    }

    private static JsonObject savedStar(String name) throws Exception {
        for (var e : saved()) if (e.getAsJsonObject().get("name").getAsString().equals(name)) return e.getAsJsonObject();
        return null;
    }

    private static String keys(String... names) {
        StringBuilder out = new StringBuilder();
        for (String name : names) out.append(Game.run("key " + name));
        return out.toString();
    }

    private static String rub(int n) {
        return keys(java.util.Collections.nCopies(n, "backspace").toArray(new String[0]));
    }

    @Test
    @Order(1)
    void olderFileIsLoadedAndSynced() {
        List<CustomStar> own = HyperionStars.own(Game.player().method_5667());
        assertEquals(1, own.size());
        assertEquals("OLD STAR", own.get(0).name());
        assertEquals(4, own.get(0).clazz());
        assertEquals(CustomStar.CLASS_SUNS[4], own.get(0).suns());
        assertEquals(300F, own.get(0).radius());
    }

    @Test
    @Order(2)
    void editingRules() throws Exception {
        Game.fresh(32000.5, 0.5);
        Game.run("menu", "select hyperion");
        keys("n");
        assertTrue(Game.run("tick", "report").contains("text 2 stars"));
        keys("1");
        rub(16);
        keys("v", "e", "g", "a", "enter");
        assertTrue(savedStar("VEGA") != null, saved().toString());

        // An emptied name is refused and the field stays open until ESC.
        keys("1");
        rub(16);
        keys("enter");
        assertTrue(Game.run("tick", "report").contains("text A name is needed"));
        keys("escape", "4");
        rub(8);
        keys("0", "enter");
        assertTrue(Game.run("tick", "report").contains("text Out of range: 1 to 1000"));
        keys("5", "enter");
        assertEquals(5.0, savedStar("VEGA").get("radius").getAsDouble());

        // TAB from the name goes to the suns.
        keys("1", "tab");
        rub(12);
        keys("4", "0", "0", "0", "enter");
        assertEquals(4000.0, savedStar("VEGA").get("suns").getAsDouble());

        // Placed along a look above the horizon.
        Game.run("look 0 -40");
        keys("8");
        assertTrue(Game.run("tick", "report").contains("text Placed in the sky"));
        assertTrue(savedStar("VEGA").get("y").getAsDouble() > 0.6);

        // X arms, a second X drops.
        keys("x");
        assertTrue(Game.run("tick", "report").contains("text Press X again to drop VEGA"));
        assertTrue(savedStar("VEGA") != null);
        keys("x");
        String dropped = Game.run("tick", "report");
        assertTrue(dropped.contains("text 1 star"), dropped);
        assertEquals(null, savedStar("VEGA"));
        // Each change sends the sheet and the server's sync comes back.
        assertTrue(dropped.contains("payload c2s shooting_star_ss22:custom_star x1")
                && dropped.contains("payload s2c shooting_star_ss22:custom_star_sync x1"), dropped);
        Game.run("menu");
        assertFalse(HyperionStars.own(Game.player().method_5667()).stream().anyMatch(s -> s.name().equals("VEGA")));
    }
}
