#version 330

// SS-22 Hyperion glow (GLOW, GLARE and BAKE). No texture is bound: each shape is drawn from the
// texture coordinates, which are in the old tile grid. Cell (column, row) = floor(uv / 4) is the
// kind and its variant, and the tile covers the first two units of the cell on each axis, so the
// local coordinate (uv - cell * 4) / 2 runs 0..1 across the quad. A row a column does not have
// falls back to row 0, as HyperionGlowAtlas does. Columns 3, 4, 5, 8, 9 and 11 move with GameTime.
// GLOW and GLARE add the vertex colour times its alpha times the shape; BAKE (HYPERION_BAKE)
// writes the shape alone, white and premultiplied, into the glow atlas.

#moj_import <minecraft:globals.glsl>

in vec2 texCoord0;
in vec4 vertexColor;

out vec4 fragColor;

// Rows per column: 0 core glow, halo | 1 sparkles 4, 6, 8 points, cross | 2 flare | 3 beam core,
// wide, flicker | 4 plasma round, streaked | 5 shock ring thin, thick | 6 ring | 7 dot |
// 8 sparks rising, bursting | 9 tail core, wide, rough | 10 ground glow | 11 smoke four scales |
// 12 stroke core, halo | 13 ghost hexagon, ring ghost, streak, starburst.
const int ROWS[14] = int[14](2, 4, 1, 3, 2, 2, 1, 1, 2, 3, 1, 4, 2, 4);
const float PI = 3.14159265;

// x squared; pow() is undefined for a negative base.
float sq(float x) {
    return x * x;
}

float hash(vec2 p) {
    p = fract(p * vec2(127.1, 311.7));
    p += dot(p, p + 34.53);
    return fract(p.x * p.y);
}

float noise(vec2 p) {
    vec2 i = floor(p);
    vec2 f = fract(p);
    f = f * f * (3.0 - 2.0 * f);
    return mix(mix(hash(i), hash(i + vec2(1.0, 0.0)), f.x),
               mix(hash(i + vec2(0.0, 1.0)), hash(i + vec2(1.0, 1.0)), f.x), f.y);
}

float fbm(vec2 p) {
    float sum = 0.0;
    float amount = 0.5;
    for (int i = 0; i < 4; i++) {
        sum += amount * noise(p);
        p = p * 2.03 + vec2(7.1, 3.7);
        amount *= 0.5;
    }
    return sum;
}

// Points of light on a grid that moves by drift: about a third of the cells hold one.
float sparks(vec2 p, float seed, float t) {
    vec2 cell = floor(p);
    vec2 f = fract(p) - 0.5;
    vec2 at = (vec2(hash(cell + seed), hash(cell + seed + 9.1)) - 0.5) * 0.6;
    float on = step(0.62, hash(cell + seed + 3.3));
    float twinkle = 0.55 + 0.45 * sin(t * 7.0 + hash(cell + seed + 5.7) * 6.283);
    vec2 d = f - at;
    return on * twinkle * exp(-dot(d, d) * 140.0);
}

// The shape of one cell at local coordinate l (0..1 each way) and time t in seconds.
float shape(int column, int row, vec2 l, float t) {
    vec2 d = l - 0.5;
    float r = length(d) * 2.0;                   // 0 at the centre, 1 at the middle of an edge
    float fall = clamp(1.0 - r, 0.0, 1.0);       // 0 on and past the inscribed circle
    float angle = atan(d.y, d.x);
    float across = abs(l.y - 0.5) * 2.0;         // 0 on a stroke's axis, 1 at its long edges
    float core = exp(-r * r * 40.0);

    if (column == 0) {
        if (row == 1) return fall * fall * exp(-r * r * 1.5) * 0.8;
        return fall * fall * (0.35 * exp(-r * r * 3.0) + 0.65 * exp(-r * r * 18.0));
    }
    if (column == 1) {
        if (row == 3) {
            float cross = max(exp(-abs(d.y) * 60.0) * (1.0 - abs(d.x) * 2.0),
                              exp(-abs(d.x) * 60.0) * (1.0 - abs(d.y) * 2.0));
            return max(cross, core);
        }
        float points = row == 0 ? 4.0 : row == 1 ? 6.0 : 8.0;
        float rays = pow(abs(cos(angle * points * 0.5)), 48.0) * pow(fall, 1.5);
        return max(rays, core);
    }
    if (column == 2) {
        float reach = 0.75 + 0.25 * cos(angle * 12.0);
        float rays = pow(abs(cos(angle * 6.0)), 12.0) * (1.0 - smoothstep(0.2, 1.0, r / reach));
        float ring = exp(-sq((r - 0.62) * 14.0)) * 0.3;
        return max(rays * 0.8 + ring * fall, core);
    }
    if (column == 3) {
        float sharp = row == 0 ? 9.0 : row == 1 ? 2.5 : 4.5;
        float profile = exp(-across * across * sharp) * (1.0 - across);
        float flow = 0.75 + 0.25 * noise(vec2(l.x * 8.0 - t * 4.0, l.y * 3.0));
        if (row == 2) flow *= 0.65 + 0.35 * sin(t * 23.0 + l.x * 31.0);
        return profile * flow;
    }
    if (column == 4) {
        if (row == 1) {
            float streak = fbm(vec2(l.x * 3.0 - t * 1.5, l.y * 6.0));
            return streak * 1.4 * pow(1.0 - across, 2.0) * (1.0 - smoothstep(0.7, 1.0, l.x)) * smoothstep(0.0, 0.08, l.x);
        }
        float boil = fbm(d * 4.0 + vec2(t * 0.3, -t * 0.2));
        return boil * 1.6 * fall * fall;
    }
    if (column == 5) {
        float radius = 0.72 + 0.04 * sin(t * 6.0);
        float width = row == 0 ? 0.05 : 0.16;
        float ring = exp(-sq((r - radius) / width)) * (1.0 - smoothstep(0.9, 1.0, r));
        return ring * (0.8 + 0.2 * noise(vec2(angle * 8.0, t * 2.0)));
    }
    if (column == 6) {
        return exp(-sq((r - 0.7) / 0.06)) * (1.0 - smoothstep(0.92, 1.0, r))
             + 0.25 * exp(-sq((r - 0.7) / 0.2)) * fall;
    }
    if (column == 7) {
        return (1.0 - smoothstep(0.55, 1.0, r)) * (0.6 + 0.4 * exp(-r * r * 6.0));
    }
    if (column == 8) {
        if (row == 1) {
            // Outward: the grid runs around the centre and away from it.
            vec2 polar = vec2(angle / PI * 6.0, r * 6.0 - t * 1.5);
            return sparks(polar, 17.0, t) * fall * 1.5;
        }
        return sparks(l * 7.0 + vec2(0.0, -t * 1.2), 3.0, t) * pow(fall, 0.6) * 1.5;
    }
    if (column == 9) {
        // From the head (u = 0) to the tip (u = 1) the tail narrows and fades.
        float width = mix(1.0, 0.15, l.x);
        float side = min(across / width, 1.0);
        float sharp = row == 0 ? 6.0 : row == 1 ? 2.0 : 3.0;
        float profile = exp(-side * side * sharp) * (1.0 - side);
        float rough = row == 2 ? 0.8 : 0.4;
        float flow = (1.0 - rough) + rough * fbm(vec2(l.x * 5.0 - t * 2.0, l.y * 3.0));
        return profile * flow * pow(1.0 - l.x, 1.3) * smoothstep(0.0, 0.03, l.x);
    }
    if (column == 10) {
        return pow(fall, 1.5) * (0.5 + 0.5 * exp(-r * r * 4.0));
    }
    if (column == 11) {
        float scale = 2.0 + float(row);
        float cloud = fbm(d * scale + vec2(t * 0.1 * (float(row) + 1.0), t * 0.07));
        return smoothstep(0.3, 0.8, cloud) * pow(fall, 1.5);
    }
    if (column == 12) {
        if (row == 1) return exp(-across * across * 3.0) * (1.0 - across);
        return (1.0 - smoothstep(0.45, 1.0, across));
    }
    // column 13
    if (row == 0) {
        vec2 q = abs(d) * 2.0;
        float hex = max(q.x * 0.866 + q.y * 0.5, q.y);
        return (1.0 - smoothstep(0.7, 0.8, hex)) * (0.35 + 0.65 * smoothstep(0.5, 0.78, hex)) * 0.6;
    }
    if (row == 1) return exp(-sq((r - 0.8) / 0.05)) + 0.15 * fall;
    if (row == 2) return exp(-abs(d.y) * 80.0) * pow(1.0 - abs(d.x) * 2.0, 2.0) + core * 0.5;
    float burst = pow(abs(cos(angle * 9.0)), 80.0) * pow(fall, 0.7) * (0.5 + 0.5 * hash(vec2(floor(angle * 18.0 / PI), 1.0)));
    return max(burst, core);
}

void main() {
    vec2 cell = floor(texCoord0 / 4.0);
    int column = clamp(int(cell.x), 0, 13);
    int row = int(cell.y);
    if (row < 0 || row >= ROWS[column]) row = 0;
    vec2 l = clamp((texCoord0 - cell * 4.0) * 0.5, 0.0, 1.0);
    // GameTime runs 0..1 over a day of 24000 ticks, so this is seconds within the day.
    float s = clamp(shape(column, row, l, GameTime * 1200.0), 0.0, 1.0);
#ifdef HYPERION_BAKE
    fragColor = vec4(vec3(s), s);
#else
    float a = vertexColor.a * s;
    if (a <= 0.0005) discard;
    fragColor = vec4(vertexColor.rgb * a, a);
#endif
}
