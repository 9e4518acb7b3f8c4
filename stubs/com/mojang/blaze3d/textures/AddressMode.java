/* Stand-in for blaze3d's AddressMode: how a sampler treats coordinates outside 0..1. */
package com.mojang.blaze3d.textures;

public enum AddressMode {
    REPEAT,
    CLAMP_TO_EDGE
}
