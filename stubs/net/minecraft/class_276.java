/* Stand-in for Minecraft's render target (class_276): a colour texture and, optionally, a depth texture, with views, that passes draw into. */
package net.minecraft;

import com.mojang.blaze3d.systems.GpuDevice;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.textures.GpuTexture;
import com.mojang.blaze3d.textures.GpuTextureView;
import com.mojang.blaze3d.textures.TextureFormat;

public class class_276 {
    private final GpuTexture colour;
    private final GpuTextureView colourView;
    private final GpuTexture depth;
    private final GpuTextureView depthView;

    /** Stand-in: a target of this size, with a depth texture when {@code useDepth}. */
    public class_276(String label, int width, int height, boolean useDepth) {
        GpuDevice device = RenderSystem.getDevice();
        int usage = GpuTexture.USAGE_SAMPLED | GpuTexture.USAGE_RENDER_TARGET;
        colour = device.createTexture(() -> label + " colour", usage, TextureFormat.RGBA8, width, height, 1, 1);
        colourView = device.createTextureView(colour);
        depth = useDepth ? device.createTexture(() -> label + " depth", usage, TextureFormat.DEPTH32, width, height, 1, 1) : null;
        depthView = useDepth ? device.createTextureView(depth) : null;
    }

    /** The colour texture. */
    public GpuTexture method_30277() {
        return colour;
    }

    /** The depth texture, or null. */
    public GpuTexture method_30278() {
        return depth;
    }

    /** The colour texture's view. */
    public GpuTextureView method_71639() {
        return colourView;
    }

    /** The depth texture's view, or null. */
    public GpuTextureView method_71640() {
        return depthView;
    }
}
