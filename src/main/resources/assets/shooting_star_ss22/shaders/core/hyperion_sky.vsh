#version 330

// SS-22 Hyperion sky (SKY and SKY_PAINT): a cube around the camera (the dome, at +-50) or the unit
// cube's faces placed on a texture's tiles (the bakes). The fragment shader reads the direction
// from the cube's centre, which is the vertex position either way.

#moj_import <minecraft:dynamictransforms.glsl>
#moj_import <minecraft:projection.glsl>

in vec3 Position;

out vec3 direction;

void main() {
    gl_Position = ProjMat * ModelViewMat * vec4(Position, 1.0);
    direction = Position;
}
