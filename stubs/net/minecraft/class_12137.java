/* Stand-in for blaze3d's GpuSampler (class_12137): how a bound texture is sampled; made by RenderSystem's sampler cache. */
package net.minecraft;

import com.mojang.blaze3d.textures.AddressMode;
import com.mojang.blaze3d.textures.FilterMode;

public record class_12137(AddressMode addressU, AddressMode addressV, FilterMode minFilter, FilterMode magFilter, boolean mipmaps) {
}
