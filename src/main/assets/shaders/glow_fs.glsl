#ifdef GL_ES
precision mediump float;
#endif
varying vec4 v_color;
varying vec2 v_texCoords;
uniform sampler2D u_texture;
uniform vec4 color;
uniform vec4 angles;

void main() {
	// two light spots turning around the card centre; angles holds (sin a1, cos a1, sin a2, cos a2)
	vec2 p = v_texCoords - vec2(0.5);
	float l1 = max(0.0, dot(normalize(p + vec2(0.0001)), vec2(angles.y, angles.x)));
	float l2 = max(0.0, dot(normalize(p + vec2(0.0001)), vec2(angles.w, angles.z)));
	float mask = texture2D(u_texture, v_texCoords).a;
	gl_FragColor = vec4(color.rgb, color.a * mask * v_color.a * (0.4 + 0.6 * max(l1, l2)));
}
