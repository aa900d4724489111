#ifdef GL_ES
precision mediump float;
#endif

// Distance-field text and shapes: alpha above u_weight is inside, u_scale sharpens the edge.
uniform sampler2D u_texture;
uniform float u_scale;
uniform float u_weight;

varying vec4 v_color;
varying vec2 v_texCoords;

void main() {
    float distance = texture2D(u_texture, v_texCoords).a;
    float smoothing = 0.25 / u_scale;
    float alpha = smoothstep(u_weight - smoothing, u_weight + smoothing, distance);
    gl_FragColor = vec4(v_color.rgb, v_color.a * alpha);
}
