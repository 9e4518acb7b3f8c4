#version 330

// SS-22 Hyperion glow (GLOW, GLARE and BAKE): position, old-grid texture coordinates and colour.
// Positions are relative to the camera (or atlas tile units for BAKE) and go through
// DynamicTransforms and Projection unchanged otherwise.

#moj_import <minecraft:dynamictransforms.glsl>
#moj_import <minecraft:projection.glsl>

in vec3 Position;
in vec2 UV0;
in vec4 Color;

out vec2 texCoord0;
out vec4 vertexColor;

void main() {
    gl_Position = ProjMat * ModelViewMat * vec4(Position + ModelOffset, 1.0);
    texCoord0 = UV0;
    vertexColor = Color * ColorModulator;
}
