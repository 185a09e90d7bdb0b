// Unlit vertex shader.
uniform mat4 uMVPMatrix;
uniform vec2 textureMultiplicator;
uniform vec2 textureOffset;

attribute vec4 vPosition;
attribute vec2 vTexCoord;
attribute vec4 vColor;

varying vec2 texCoord;
varying vec4 color;

void main() {
    texCoord = vTexCoord * textureMultiplicator + textureOffset;
    color = vColor;
    gl_Position = uMVPMatrix * vPosition;
}
