attribute vec4 a_position;
attribute vec4 a_color;
attribute vec2 a_texCoord0;
uniform mat4 u_projTrans;
uniform mat4 u_ballMatrix;
varying vec4 v_color;
varying vec2 v_texCoords;

void main() {
    v_color = a_color;
    v_texCoords = (u_ballMatrix * vec4(a_texCoord0, 0.0, 1.0)).xy;
    gl_Position = u_projTrans * a_position;
}
