#version 330

// SS-22 Hyperion void (VOID): camera-relative black discs with their alpha.

#moj_import <minecraft:dynamictransforms.glsl>
#moj_import <minecraft:projection.glsl>

in vec3 Position;
in vec4 Color;

out vec4 vertexColor;
// Distances for the fog, measured like the terrain's: straight out, and the larger of the
// horizontal distance and the height.
out float sphericalDistance;
out float cylindricalDistance;

void main() {
    vec3 offset = Position + ModelOffset;
    gl_Position = ProjMat * ModelViewMat * vec4(offset, 1.0);
    vertexColor = Color * ColorModulator;
    sphericalDistance = length(offset);
    cylindricalDistance = max(length(offset.xz), abs(offset.y));
}
