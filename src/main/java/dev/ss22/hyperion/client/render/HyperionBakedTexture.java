/*
 * Owns a GPU texture that is filled by render passes rather than loaded from an image. begin() is
 * the only entry point: on the render thread it makes the texture, its view and a linear sampler
 * whenever ready() is false, registers the object with the texture manager once, and returns an
 * open pass that targets the texture. releaseTextures() runs only inside begin(), just before a
 * rebuild, so a closed texture is replaced lazily on the next pass.
 */
package dev.ss22.hyperion.client.render;

import com.mojang.blaze3d.systems.GpuDevice;
import com.mojang.blaze3d.systems.RenderPass;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.textures.FilterMode;
import com.mojang.blaze3d.textures.TextureFormat;

import java.util.OptionalInt;

import net.minecraft.class_1044;
import net.minecraft.class_2960;
import net.minecraft.class_310;

/**
 * A texture SS-22 Hyperion paints for itself by recording render passes into it. It is created on demand,
 * re-created if it has been closed, and registered with the texture manager under its own {@link #location()}
 * the first time it is made.
 */
public final class HyperionBakedTexture extends class_1044 {
    /** Usage flags: sampled when drawn, and rendered into by {@link #begin(boolean)}. */
    private static final int TEXTURE_FLAGS = 12;

    private final class_2960 location;
    private final int width;
    private final int height;

    /** Whether the texture has already been registered with the texture manager. */
    private boolean registered;

    public HyperionBakedTexture(class_2960 location, int width, int height) {
        this.location = location;
        this.width = width;
        this.height = height;
    }

    public class_2960 location() {
        return location;
    }

    public int width() {
        return width;
    }

    public int height() {
        return height;
    }

    /** Whether a texture that can be recorded into currently exists. */
    public boolean ready() {
        // field_56974 holds the texture; a closed one counts as absent, so begin() rebuilds it.
        return field_56974 != null && !field_56974.isClosed();
    }

    /**
     * Record a pass over the whole texture, making the texture first if it is not here yet.
     *
     * @param clear whether the pass clears the texture to transparent black before drawing; forced on when
     *                 the texture had to be made, since its contents are undefined then. When off, whatever
     *                 earlier passes left stays where this one draws nothing.
     */
    public RenderPass begin(boolean clear) {
        // Creating textures and recording passes must happen on the render thread, and this call
        // fails fast anywhere else.
        RenderSystem.assertOnRenderThread();
        if (!ready()) {
            GpuDevice device = RenderSystem.getDevice();
            // Closes any leftover view and texture before new ones overwrite the fields, so they
            // are not left open.
            releaseTextures();
            field_56974 = device.createTexture(() -> location.toString(), TEXTURE_FLAGS, TextureFormat.RGBA8, width, height, 1, 1);
            field_60597 = device.createTextureView(field_56974);
            field_63613 = RenderSystem.getSamplerCache().method_75294(FilterMode.LINEAR);
            // Fresh storage has undefined contents, so this overrides the caller's choice and
            // makes the pass clear.
            clear = true;
            // A rebuild reuses this object under the same location, so it is registered only on
            // the first build.
            if (!registered) {
                class_310.method_1551().method_1531().method_4616(location, this);
                registered = true;
            }
        }
        // The pass is returned open and the caller must close it; HyperionGlowAtlas does this with
        // try-with-resources.
        return RenderSystem.getDevice().createCommandEncoder()
                .createRenderPass(() -> "SS-22 Hyperion " + location, method_71659(),
                        clear ? OptionalInt.of(0x00000000) : OptionalInt.empty());
    }

    /**
     * Nulling each field after closing makes ready() report false and keeps the same object from
     * being closed twice.
     */
    private void releaseTextures() {
        if (field_60597 != null) {
            field_60597.close();
            field_60597 = null;
        }
        if (field_56974 != null) {
            field_56974.close();
            field_56974 = null;
        }
    }
}
