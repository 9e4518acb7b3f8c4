/* Stand-in for Minecraft's VertexFormats (class_290): the vertex formats the mod builds meshes in. */
package net.minecraft;

import com.mojang.blaze3d.vertex.VertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat.Element;

public final class class_290 {
    /** Position only. */
    public static final VertexFormat field_1592 = new VertexFormat("position", Element.POSITION);
    /** Position, texture coordinates, colour. */
    public static final VertexFormat field_1575 = new VertexFormat("position_tex_color", Element.POSITION, Element.UV0, Element.COLOR);
    /** Position, colour. */
    public static final VertexFormat field_1576 = new VertexFormat("position_color", Element.POSITION, Element.COLOR);

    private class_290() {
    }
}
