#version 330

// SS-22 Hyperion sky (SKY and SKY_PAINT). Everything is worked out from the view direction:
//  - the base: the ember night down to the horizon, the veil, and deep space as the air clears;
//    its alpha is how much of the vanilla sky it covers;
//  - the light, added on top: stars, drifting embers, the star's glow and halo, the star itself
//    (a ray hitting a unit sphere at SkyStar.xyz), its tail along SkyTailDir, the beacon's low
//    glow, the warp's streaks, the sun or moon disc, and the flash;
//  - the earth, a unit sphere at SkyEarth.xyz, shown while SkySpace.y (its angular radius) is
//    above 0: from the day and cloud maps on the dome when they are bound (SkyStar.w), drawn
//    plainly otherwise.
// SkyLayer.x picks the output: 0 the dome (premultiplied base plus light), 1 the baked base, 2
// the baked light. HYPERION_BAKED (SKY_PAINT) leaves the earth samplers out, as nothing binds
// them there, and ignores SkyStar.w, which is stale in bakes. The warm colours are scaled by the
// spectral class's tint in SkyLayer.yzw; SkyEarth.w below 0 marks a pulsar, which is blue.

layout(std140) uniform HyperionSky {
    vec4 SkyClock;   // x seconds, y night, z stars, w embers
    vec4 SkyVeil;    // x veil, y halo, z flash, w star glow
    vec4 SkyStarDir; // xyz towards the star, w star heat
    vec4 SkyTailDir; // xyz along the tail, w seed
    vec4 SkyBody;    // xyz sun or moon, w disc fade
    vec4 SkyLayer;   // x layer, yzw tint
    vec4 SkySpace;   // x space, y earth's angular radius, z beacon, w beacon low
    vec4 SkyStar;    // xyz star centre in star radii, w earth maps bound
    vec4 SkyEarth;   // xyz earth centre in earth radii, w warp (-1 for a pulsar)
};

#ifndef HYPERION_BAKED
uniform sampler2D EarthMap;
uniform sampler2D EarthCloud;
#endif

in vec3 direction;

out vec4 fragColor;

const float PI = 3.14159265;
const vec3 ZENITH = vec3(0.006, 0.004, 0.012);
const vec3 EMBER_HORIZON = vec3(0.19, 0.055, 0.02);
const vec3 VEIL_HORIZON = vec3(0.42, 0.20, 0.09);
const vec3 PULSAR_HORIZON = vec3(0.035, 0.075, 0.16);
const vec3 SPACE = vec3(0.0014, 0.0018, 0.0055);
// World radii the offsets are measured in (HyperionSkyProgram's STAR_RADIUS and EARTH_RADIUS).
const float STAR_RADIUS = 480.0;
const float EARTH_RADIUS = 420.0;

float sq(float x) {
    return x * x;
}

float hash3(vec3 p) {
    p = fract(p * 0.1031);
    p += dot(p, p.zyx + 31.32);
    return fract((p.x + p.y) * p.z);
}

float noise(vec2 p) {
    vec2 i = floor(p);
    vec2 f = fract(p);
    f = f * f * (3.0 - 2.0 * f);
    float a = hash3(vec3(i, 0.0));
    float b = hash3(vec3(i + vec2(1.0, 0.0), 0.0));
    float c = hash3(vec3(i + vec2(0.0, 1.0), 0.0));
    float d = hash3(vec3(i + vec2(1.0, 1.0), 0.0));
    return mix(mix(a, b, f.x), mix(c, d, f.x), f.y);
}

float fbm(vec2 p) {
    float sum = 0.0;
    float amount = 0.5;
    for (int i = 0; i < 5; i++) {
        sum += amount * noise(p);
        p = p * 2.07 + vec2(5.3, 1.9);
        amount *= 0.5;
    }
    return sum;
}

// Points scattered over the sphere: the cell of p on a grid, a point in some cells, twinkling.
float points(vec3 p, float rarity, float time) {
    vec3 cell = floor(p);
    float h = hash3(cell);
    if (h < rarity) return 0.0;
    vec3 at = cell + 0.5 + (vec3(hash3(cell + 1.7), hash3(cell + 3.1), hash3(cell + 5.3)) - 0.5) * 0.7;
    float d = length(p - at);
    float twinkle = 0.7 + 0.3 * sin(time * (1.0 + h * 3.0) + h * 40.0);
    return exp(-d * d * 6.0) * twinkle;
}

// Where the ray from the centre along dir first meets the unit sphere at c, or -1 when it misses
// or the sphere is behind or around the viewer.
float hitSphere(vec3 dir, vec3 c) {
    float b = dot(dir, c);
    float h = b * b - dot(c, c) + 1.0;
    if (h <= 0.0 || b <= 0.0 || dot(c, c) <= 1.0) return -1.0;
    return b - sqrt(h);
}

void main() {
    vec3 dir = normalize(direction);
    float time = SkyClock.x;
    float night = SkyClock.y;
    float stars = SkyClock.z;
    float embers = SkyClock.w;
    float veil = SkyVeil.x;
    float halo = SkyVeil.y;
    float flash = SkyVeil.z;
    float starGlow = SkyVeil.w;
    vec3 starDir = normalize(SkyStarDir.xyz);
    float heat = SkyStarDir.w;
    float seed = SkyTailDir.w;
    vec3 tint = SkyLayer.yzw;
    float space = SkySpace.x;
    float beacon = SkySpace.z;
    float beaconLow = SkySpace.w;
    bool pulsar = SkyEarth.w < 0.0;
    float warp = max(SkyEarth.w, 0.0);

    // Warm colours of the strike, in its class's tint; a pulsar's are blue.
    vec3 hot = pulsar ? vec3(0.75, 0.88, 1.0) : min(vec3(1.0, 0.86, 0.62) * tint, vec3(1.0));
    vec3 ember = pulsar ? vec3(0.25, 0.55, 1.0) : min(vec3(1.0, 0.42, 0.12) * tint, vec3(1.0));

    // ---- the base -----------------------------------------------------------------------------
    vec3 horizon = pulsar ? PULSAR_HORIZON : mix(EMBER_HORIZON, VEIL_HORIZON, clamp(veil, 0.0, 1.0)) * tint;
    float up = dir.y;
    vec3 base = up >= 0.0
        ? mix(horizon, ZENITH, 1.0 - sq(sq(1.0 - up)))
        : mix(horizon, ZENITH * 0.5, smoothstep(0.0, 0.4, -up));
    base = mix(base, SPACE, clamp(space, 0.0, 1.0));
    float cover = clamp(max(night * 0.92, veil * 0.75), 0.0, 1.0);
    float alpha = mix(cover, 1.0, clamp(space, 0.0, 1.0));

    // ---- the light ----------------------------------------------------------------------------
    vec3 light = vec3(0.0);
    vec3 shift = vec3(seed * 17.0, seed * 3.0, seed * 11.0);
    light += vec3(0.85, 0.9, 1.0) * points(dir * 150.0 + shift, 0.982, time) * stars * (0.4 + 0.6 * space + 0.6 * night);
    light += ember * points(dir * 36.0 + vec3(0.0, -time * 0.8, 0.0) + shift, 0.965, time * 3.0)
        * embers * (0.4 + 0.6 * (1.0 - abs(up)));

    // The star's glow and the halo ring around it, by the angle from it.
    float toStar = acos(clamp(dot(dir, starDir), -1.0, 1.0));
    light += hot * starGlow * (0.6 * exp(-toStar * toStar * 40.0) + 0.4 * exp(-toStar * 3.0));
    light += ember * halo * (exp(-sq((toStar - 0.35) / 0.05)) + 0.3 * exp(-toStar * toStar * 8.0));

    // The star itself, lit while the beacon is, with a corona past its rim.
    vec3 centre = SkyStar.xyz;
    float reach = length(centre);
    if (reach > 1.0 && beacon > 0.001) {
        float t = hitSphere(dir, centre);
        if (t > 0.0) {
            vec3 normal = normalize(dir * t - centre);
            float limb = clamp(-dot(normal, dir), 0.0, 1.0);
            light += mix(ember, vec3(1.0), limb) * beacon * (0.5 + 0.5 * limb);
        } else {
            float rim = asin(1.0 / reach);
            float past = acos(clamp(dot(dir, centre / reach), -1.0, 1.0)) - rim;
            light += hot * beacon * 0.45 * exp(-max(past, 0.0) / max(rim * 0.5, 0.002));
        }
        // The beacon's low glow: a warm band at the horizon under the star.
        vec2 level = dir.xz;
        vec2 towards = centre.xz;
        if (length(level) > 0.0001 && length(towards) > 0.0001) {
            float facing = max(dot(normalize(level), normalize(towards)), 0.0);
            light += ember * beaconLow * 0.5 * exp(-abs(up) * 12.0) * pow(facing, 8.0);
        }
    }

    // The tail: from the star along the tail direction, narrow at the star and widening as it
    // fades, as bright as the star is hot.
    vec3 tailDir = SkyTailDir.xyz - starDir * dot(SkyTailDir.xyz, starDir);
    if (length(tailDir) > 0.001 && heat > 0.001) {
        tailDir = normalize(tailDir);
        vec3 side = normalize(cross(starDir, tailDir));
        float along = atan(dot(dir, tailDir), dot(dir, starDir));
        float off = dot(dir, side);
        if (along > 0.0) {
            float tail = exp(-sq(off / (0.015 + along * 0.08))) * exp(-along * 2.5) * smoothstep(0.0, 0.02, along);
            light += mix(hot, ember, clamp(along * 2.0, 0.0, 1.0)) * tail * heat * 1.4;
        }
    }

    // The warp: streaks running out from the star.
    if (warp > 0.001) {
        vec3 across = normalize(abs(starDir.y) < 0.9 ? cross(starDir, vec3(0.0, 1.0, 0.0)) : cross(starDir, vec3(1.0, 0.0, 0.0)));
        vec3 other = cross(starDir, across);
        float spoke = atan(dot(dir, other), dot(dir, across));
        float lane = floor((spoke + PI) * 40.0);
        float on = step(0.7, hash3(vec3(lane, seed, 1.0)));
        float run = fract(toStar * 2.0 - time * (1.5 + hash3(vec3(lane, seed, 2.0))));
        light += hot * warp * on * smoothstep(0.05, 0.5, toStar) * sq(run) * 0.8;
    }

    // The sun or the moon, fading with the air.
    float body = dot(dir, normalize(SkyBody.xyz));
    light += vec3(1.0, 0.95, 0.85) * smoothstep(0.99875, 0.9992, body) * SkyBody.w * (1.0 - space);

    // The flash lights the whole sky, most towards the star.
    light += mix(vec3(1.0), hot, 0.5) * flash * (0.15 + 0.85 * exp(-toStar * 1.5));

    // ---- the earth ----------------------------------------------------------------------------
    if (SkySpace.y > 0.0) {
        float t = hitSphere(dir, SkyEarth.xyz);
        if (t > 0.0) {
            vec3 normal = normalize(dir * t - SkyEarth.xyz);
            vec2 uv = vec2(atan(normal.z, normal.x) / (2.0 * PI) + 0.5, 0.5 - asin(clamp(normal.y, -1.0, 1.0)) / PI);
            vec3 ground;
            float clouds;
#ifndef HYPERION_BAKED
            if (SkyStar.w > 0.5) {
                ground = texture(EarthMap, uv).rgb;
                vec4 cloud = texture(EarthCloud, uv);
                clouds = cloud.a * dot(cloud.rgb, vec3(0.3333));
            } else
#endif
            {
                float land = smoothstep(0.5, 0.56, fbm(uv * vec2(10.0, 5.0)));
                ground = mix(vec3(0.02, 0.07, 0.2), vec3(0.17, 0.22, 0.09), land);
                clouds = smoothstep(0.55, 0.75, fbm(uv * vec2(16.0, 8.0) + vec2(time * 0.004, 0.0)));
            }
            vec3 surface = mix(ground, vec3(0.95), clouds);
            // Lit from the star: its offset and the earth's are in different radii.
            vec3 sunward = normalize(SkyStar.xyz * STAR_RADIUS - SkyEarth.xyz * EARTH_RADIUS);
            float lit = max(dot(normal, sunward), 0.0) * 0.92 + 0.06;
            float rim = pow(1.0 - clamp(-dot(normal, dir), 0.0, 1.0), 3.0);
            base = surface * lit + vec3(0.25, 0.45, 1.0) * rim * 0.6;
            alpha = 1.0;
            // Nothing in the sky behind the earth shows through it; the flash still lights it.
            light = mix(vec3(1.0), hot, 0.5) * flash * 0.3;
        }
    }

    // ---- out ----------------------------------------------------------------------------------
    int layer = int(SkyLayer.x + 0.5);
    if (layer == 1) {
        fragColor = vec4(base, alpha);
    } else if (layer == 2) {
        fragColor = vec4(light, clamp(max(light.r, max(light.g, light.b)), 0.0, 1.0));
    } else {
        fragColor = vec4(base * alpha + light, alpha);
    }
}
