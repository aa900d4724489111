#ifdef GL_ES
precision mediump float;
#endif

// One pass of a 9-tap Gaussian blur along (hstep, vstep).
uniform sampler2D u_texture;
uniform float hstep;
uniform float vstep;

varying vec4 v_color;
varying vec2 v_texCoords;

void main() {
    vec2 step = vec2(hstep, vstep);
    vec4 sum = texture2D(u_texture, v_texCoords) * 0.2270270270;
    sum += texture2D(u_texture, v_texCoords - 1.0 * step) * 0.1945945946;
    sum += texture2D(u_texture, v_texCoords + 1.0 * step) * 0.1945945946;
    sum += texture2D(u_texture, v_texCoords - 2.0 * step) * 0.1216216216;
    sum += texture2D(u_texture, v_texCoords + 2.0 * step) * 0.1216216216;
    sum += texture2D(u_texture, v_texCoords - 3.0 * step) * 0.0540540541;
    sum += texture2D(u_texture, v_texCoords + 3.0 * step) * 0.0540540541;
    sum += texture2D(u_texture, v_texCoords - 4.0 * step) * 0.0162162162;
    sum += texture2D(u_texture, v_texCoords + 4.0 * step) * 0.0162162162;
    gl_FragColor = v_color * sum;
}
