/* Stand-in for blaze3d's DestFactor: the blend factor applied to the colour already in the target. */
package com.mojang.blaze3d.platform;

public enum DestFactor {
    ZERO, ONE, SRC_ALPHA, ONE_MINUS_SRC_ALPHA, SRC_COLOR, ONE_MINUS_SRC_COLOR,
    DST_ALPHA, ONE_MINUS_DST_ALPHA, DST_COLOR, ONE_MINUS_DST_COLOR
}
