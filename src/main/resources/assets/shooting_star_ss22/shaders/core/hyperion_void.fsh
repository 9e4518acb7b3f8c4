#version 330

// SS-22 Hyperion void (VOID): the colour as given, its alpha faded by the fog so the disc thins
// out where the terrain around it does.

#moj_import <minecraft:fog.glsl>

in vec4 vertexColor;
in float sphericalDistance;
in float cylindricalDistance;

out vec4 fragColor;

// 0 before start, rising to 1 at end; a range that is empty or reversed gives no fog.
float ramp(float distance, float start, float end) {
    if (end <= start) return 0.0;
    return clamp((distance - start) / (end - start), 0.0, 1.0);
}

void main() {
    float fog = max(ramp(sphericalDistance, FogEnvironmentalStart, FogEnvironmentalEnd),
                    ramp(cylindricalDistance, FogRenderDistanceStart, FogRenderDistanceEnd));
    float alpha = vertexColor.a * (1.0 - fog);
    if (alpha <= 0.002) discard;
    fragColor = vec4(vertexColor.rgb, alpha);
}
