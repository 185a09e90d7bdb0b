// Lit vertex shader: passes the view-space position and normal on for the lights.
uniform mat4 uMVPMatrix;
uniform mat4 uMVMatrix;
uniform mat3 uNMatrix;
uniform vec2 textureMultiplicator;
uniform vec2 textureOffset;

attribute vec4 vPosition;
attribute vec2 vTexCoord;
attribute vec4 vColor;
attribute vec3 vNormal;

varying vec2 texCoord;
varying vec4 color;
varying vec3 viewPosition;
varying vec3 normal;

void main() {
    texCoord = vTexCoord * textureMultiplicator + textureOffset;
    color = vColor;
    viewPosition = (uMVMatrix * vPosition).xyz;
    normal = uNMatrix * vNormal;
    gl_Position = uMVPMatrix * vPosition;
}
