/*
 * Caches, once per frame, whether Iris reports a shader pack in use, reaching Iris only through
 * reflection. The first call of irisPackInUse() resolves the API class and methods and stores the
 * instance, and later calls only invoke the stored method. update() must run each frame before
 * active() or offload() are read, because those return only the cached value, which is false until
 * the first update.
 */
package dev.ss22.hyperion.client.render;

import dev.ss22.hyperion.HyperionMod;

import java.lang.reflect.Method;

/**
 * Whether an Iris shader pack is in use, and so whether the sky and the strike's light switch to textures.
 *
 * <p>The test is {@code net.irisshaders.iris.api.v0.IrisApi#isShaderPackInUse}, looked up by name so that Iris
 * stays optional.</p>
 */
public final class HyperionShaderPacks {
    /** Whether the strike's light is handed over to textures while a shader pack is on. */
    private static final boolean LIGHT_OFFLOAD = true;

    /** Iris is looked up at most once. */
    private static boolean looked;
    /**
     * Null after a failed lookup or a failed call, which makes every later check return false
     * without retrying.
     */
    private static Object api;
    private static Method inUse;

    /** {@code IrisApi#isShaderPackInUse} as read for this frame. */
    private static boolean thisFrame;

    private HyperionShaderPacks() {
    }

    /** Ask once per frame, so that everything that asks later in the frame gets the same answer. */
    public static void update() {
        thisFrame = irisPackInUse();
    }

    /** Whether a shader pack is drawing the screen this frame. */
    public static boolean active() {
        return thisFrame;
    }

    /** Whether the sky and the strike's light switch to textures this frame. */
    public static boolean offload() {
        // With LIGHT_OFFLOAD true, this gives the same answer as active().
        return thisFrame && LIGHT_OFFLOAD;
    }

    private static boolean irisPackInUse() {
        // Set before trying, so a failed lookup is never repeated.
        if (!looked) {
            looked = true;
            try {
                Class<?> irisApi = Class.forName("net.irisshaders.iris.api.v0.IrisApi");
                Method instance = irisApi.getMethod("getInstance");
                inUse = irisApi.getMethod("isShaderPackInUse");
                api = instance.invoke(null);
                HyperionMod.LOG.info("SS-22 Hyperion: Iris found; the sky and the strike's light switch to textures while a shader pack is on");
            } catch (ClassNotFoundException absent) {
                // Iris is absent: nothing is logged, and every later check returns false.
                api = null;
            } catch (LinkageError | ReflectiveOperationException | RuntimeException lookupFailed) {
                HyperionMod.LOG.warn("SS-22 Hyperion: couldn't ask Iris whether a shader pack is on ({}), assuming not", lookupFailed.toString());
                api = null;
            }
        }
        if (api == null || inUse == null) {
            return false;
        }
        try {
            // Any exception from the call or from unboxing its result is handled below.
            return (Boolean) inUse.invoke(api);
        } catch (ReflectiveOperationException | RuntimeException threw) {
            HyperionMod.LOG.warn("SS-22 Hyperion: asking Iris about shader packs failed ({}), not asking again", threw.toString());
            // Dropping api makes later calls return false at the check above, so this warning is
            // logged only once.
            api = null;
            return false;
        }
    }
}
