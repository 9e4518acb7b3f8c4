/* Stand-in for blaze3d's FilterMode: nearest or linear sampling. */
package com.mojang.blaze3d.textures;

public enum FilterMode {
    NEAREST,
    LINEAR
}
