/* Stand-in for blaze3d's TextureFormat: colour (8 bits a channel) or depth storage. */
package com.mojang.blaze3d.textures;

public enum TextureFormat {
    RGBA8,
    DEPTH32
}
