/* Stand-in for blaze3d's SourceFactor: the blend factor applied to the colour a draw writes. */
package com.mojang.blaze3d.platform;

public enum SourceFactor {
    ZERO, ONE, SRC_ALPHA, ONE_MINUS_SRC_ALPHA, SRC_COLOR, ONE_MINUS_SRC_COLOR,
    DST_ALPHA, ONE_MINUS_DST_ALPHA, DST_COLOR, ONE_MINUS_DST_COLOR
}
