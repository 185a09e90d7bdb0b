// Lit fragment shader: sky ambient, one sun and up to 16 point lights, all in view space.
precision mediump float;

uniform sampler2D texture0;
uniform bool textureEnabled;
uniform vec4 blend;
uniform vec4 sDir;              // direction the sunlight travels (xyz) and its power (w)
uniform vec4 sCol;              // sky colour (rgb) and ambient strength (a)
uniform int numLights;
uniform vec4 lights[16];        // position (xyz) and attenuation (w)
uniform vec4 lightColor[16];    // colour (rgb) and brightness (a)

varying vec2 texCoord;
varying vec4 color;
varying vec3 viewPosition;
varying vec3 normal;

void main() {
    vec4 base = color * blend;
    if (textureEnabled) {
        base *= texture2D(texture0, texCoord);
    }
    vec3 n = normalize(normal);
    vec3 light = sCol.rgb * sCol.a + vec3(sDir.w * max(dot(n, -sDir.xyz), 0.0));
    for (int i = 0; i < 16; i++) {
        if (i >= numLights) {
            break;
        }
        vec3 toLight = lights[i].xyz - viewPosition;
        float distance = length(toLight);
        float strength = lightColor[i].a / (1.0 + lights[i].w * distance);
        light += lightColor[i].rgb * strength * max(dot(n, toLight / distance), 0.0);
    }
    gl_FragColor = vec4(base.rgb * min(light, vec3(1.0)), base.a);
}
