// Unlit fragment shader: vertex colour times the blend colour and the texture.
precision mediump float;

uniform sampler2D texture0;
uniform bool textureEnabled;
uniform vec4 blend;

varying vec2 texCoord;
varying vec4 color;

void main() {
    vec4 result = color * blend;
    if (textureEnabled) {
        result *= texture2D(texture0, texCoord);
    }
    gl_FragColor = result;
}
