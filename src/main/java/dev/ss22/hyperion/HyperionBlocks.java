/*
 * Creates and registers five light-giving core blocks, each with a matching block item, one per
 * star class, and maps a strike radius to the block of its class. The static block fills CORES
 * when the class loads by calling register for indexes 0 to 4. register reads NAMES, INK and LIGHT
 * at the same index, so all four arrays must stay five long and in the same order. classOf walks
 * CLASS_RADIUS to turn a radius into that index, core uses the index to fetch the block, and
 * bootstrap later lists CORES on a creative page.
 */
package dev.ss22.hyperion;

import net.fabricmc.fabric.api.itemgroup.v1.ItemGroupEvents;
import net.minecraft.class_1747;
import net.minecraft.class_1761;
import net.minecraft.class_1792;
import net.minecraft.class_2248;
import net.minecraft.class_2378;
import net.minecraft.class_2498;
import net.minecraft.class_2960;
import net.minecraft.class_3620;
import net.minecraft.class_4970;
import net.minecraft.class_5321;
import net.minecraft.class_7923;
import net.minecraft.class_7924;

/**
 * The stellar core blocks: five blocks, one per star class, each registered together with its
 * block item.
 */
public final class HyperionBlocks {

    /** Registry paths, cool to hot: index = star class. */
    public static final String[] NAMES = {
        "stellar_core_m",   // class 0 — M, red
        "stellar_core_k",   // class 1 — K, orange
        "stellar_core_g",   // class 2 — G, yellow
        "stellar_core_a",   // class 3 — A, white
        "stellar_core_o",   // class 4 — O, blue
    };

    /**
     * Strike-radius boundaries between the classes, in blocks. Below the first line is class 0;
     * at or above the last is class 4.
     */
    private static final double[] CLASS_RADIUS = {32.0, 56.0, 190.0, 400.0};

    /** The smallest radius that draws an O star: 400. */
    public static final double O_CLASS_RADIUS = CLASS_RADIUS[CLASS_RADIUS.length - 1];

    /** Light a core gives off, brighter the hotter its class. */
    private static final int[] LIGHT = {9, 11, 13, 14, 15};

    /** Map colours per class. */
    private static final class_3620[] INK = {
        class_3620.field_16020,
        class_3620.field_15987,
        class_3620.field_16010,
        class_3620.field_16026,
        class_3620.field_15984,
    };

    /** The block for each class, in {@link #NAMES} order. Fetched with {@link #core}, never re-built. */
    public static final class_2248[] CORES = new class_2248[5];

    static {
        // The loop bound is CORES.length, so adding a class also needs a new entry in NAMES, INK
        // and LIGHT, or register throws on the index.
        for (int category = 0; category < CORES.length; category++) {
            CORES[category] = register(category);
        }
    }

    private HyperionBlocks() {}

    private static class_2248 register(int category) {
        // One id names the block, the block's own registry key and its item, so each core and its
        // item share a single path.
        class_2960 id = HyperionMod.id(NAMES[category]);
        class_2248 core = new class_2248(class_4970.class_2251.method_9637()
                .method_63500(class_5321.method_29179(class_7924.field_41254, id))
                .method_31710(INK[category])
                .method_9629(3.0F, 9.0F)
                .method_9626(class_2498.field_27197)
                .method_9631(state -> LIGHT[category])
                .method_29292());
        // The item built below wraps this same block instance, so the registered block and the
        // item's block are one object.
        class_2378.method_10230(class_7923.field_41175, id, core);
        class_2378.method_10230(class_7923.field_41178, id,
                new class_1747(core, new class_1792.class_1793()
                        .method_63686(class_5321.method_29179(class_7924.field_41197, id))
                        .method_63685()));
        return core;
    }

    /** The class a strike radius draws, 0..4. */
    public static int classOf(double radius) {
        int category = 0;
        // Counts how many boundaries the radius reaches. For example, 100 passes 32 and 56 but not
        // 190, giving class 2, while exactly 400 gives 4. Any radius under 32, including a
        // negative one, stays 0.
        while (category < CLASS_RADIUS.length && radius >= CLASS_RADIUS[category]) {
            category++;
        }
        return category;
    }

    /** The core block for a strike radius. */
    public static class_2248 core(double radius) {
        return CORES[classOf(radius)];
    }

    /** Put the cores in the creative Natural page. */
    @SuppressWarnings("UnstableApiUsage")
    public static void bootstrap() {
        // NATURAL_PAGE is declared below the static block, but bootstrap only runs after class
        // loading has finished, so the key is set by then. The listener adds the cores in CORES
        // order, cool to hot.
        ItemGroupEvents.modifyEntriesEvent(NATURAL_PAGE).register(entries -> {
            for (class_2248 core : CORES) {
                entries.method_45421(core);
            }
        });
    }

    // Vanilla's natural blocks creative page.
    private static final class_5321<class_1761> NATURAL_PAGE = class_5321.method_29179(
            class_7924.field_44688, class_2960.method_60656("natural_blocks"));
}
