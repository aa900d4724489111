/*
 * Draws a filled circular sector as up to five triangles from the centre, with the texture
 * supplying the round shape. Callers set the matrix and colour, call begin, render any number of
 * arcs, then call end. The vertex array and the mesh are reused on every render.
 */
package de.obterel.wordrig.logo;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.VertexAttribute;
import com.badlogic.gdx.graphics.VertexAttributes.Usage;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.utils.Disposable;

import de.obterel.wordrig.globals.RG;

public class CircleRenderer implements Disposable {
	private ShaderProgram baseShader;
	private final static float PADDING = 2.144f;
	private Mesh mesh;
	private float[] verts;
	private float vX, vY;
	private Texture tex;
	private Matrix4 matrix;
	private float color;
		
	public CircleRenderer(Texture texture) {
		tex = texture;
		baseShader = RG.fontShader;
		
		// Room for 15 vertices of 5 floats each (x, y, packed colour, u, v), matching the 75-float
		// array.
		mesh = new Mesh(Mesh.VertexDataType.VertexArray, false,
				15, 0,
				new VertexAttribute(Usage.Position, 2, "a_position"),
				new VertexAttribute(Usage.ColorPacked, 4, "a_color"),
				new VertexAttribute(Usage.TextureCoordinates, 2, "a_texCoord0"));
		
		verts = new float[75];
	}
	
	public void render(float centerX, float centerY, float startAngle, float endAngle) {
		int idx = 0;
		float r = 11f;
		
		float from, to;
		
		if (startAngle < endAngle) {
			from = startAngle;
			to = endAngle;
		} else {
			from = endAngle;
			to = startAngle;			
		}
		
		int toSector = getSector(to);
		
		// Sector k covers the quarter turn centred on k·π/2, and each sector gives one triangle
		// from the centre to two points on the square around the circle. A span from 0 to 2π runs
		// through sectors 0 to 4 and uses all 15 vertices.
		for (int sector = getSector(from); sector <= toSector; sector++) {
			float edge;
			if (sector != toSector) {
				// The sector boundary lies at 45° plus whole quarter turns, e.g. π/4 for the end
				// of sector 0.
				edge = (float) ((sector + 1) * Math.PI / 2 - Math.PI / 4);
			} else {
				edge = to;
			}
			
			// First vertex (center)
			verts[idx++] = centerX;
			verts[idx++] = centerY;
			verts[idx++] = color;
			verts[idx++] = 0.5f;
			verts[idx++] = 0.5f;

			// Second vertex (first edge)
			getVectorFromAngle(edge);
			verts[idx++] = centerX + vX * r;
			verts[idx++] = centerY + vY * r;
			verts[idx++] = color;
			// Points on the square map to texture coordinates in [0,1], with the centre at 0.5.
			verts[idx++] = 0.5f + vX/2;
			verts[idx++] = 0.5f + vY/2;

			// Third vertex (second edge)
			getVectorFromAngle(from);
			verts[idx++] = centerX + vX * r;
			verts[idx++] = centerY + vY * r;
			verts[idx++] = color;
			verts[idx++] = 0.5f + vX/2;
			verts[idx++] = 0.5f + vY/2;
			
			from = edge;
		}
		
		mesh.setVertices(verts, 0, idx);
		// idx/5 is the vertex count.
		mesh.render(baseShader, GL20.GL_TRIANGLES, 0, idx/5);
	}

	public void setColor(float r, float g, float b, float a) {
        color = Color.toFloatBits(r, g, b, a);
	}
	
	public void begin() {
		baseShader.begin();
		baseShader.setUniformMatrix("u_projTrans", matrix);
		baseShader.setUniformi("u_texture", 0);

		Gdx.gl.glEnable(GL20.GL_BLEND);
		tex.bind();
	}
	
	public void end() {
		baseShader.end();
	}
		
	public void setMatrix(Matrix4 matrix) {
		this.matrix = matrix;
	}
	
	private int getSector(float angle) {
		return (int) ((angle + Math.PI / 4) / (Math.PI / 2));
	}
	
	/**
	 * Writes to vX and vY the direction scaled so its larger component is ±1, which puts it on the
	 * edge of a unit square: π/6 gives (1, 0.577).
	 */
	private void getVectorFromAngle(float angle) {
		float x, y;
		
		x = (float) Math.cos(angle);
		y = (float) Math.sin(angle);
		
		if (Math.abs(x) > Math.abs(y)) {
			y *= 1/Math.abs(x);
			
			if (x > 0) {
				x = 1;
			} else {
				x = -1;
			}
		} else {
			x *= 1/Math.abs(y);
			
			if (y > 0) {
				y = 1;
			} else {
				y = -1; 
			}
		}
		
		vX = x;
		vY = y;
	}
			
	@Override
	public void dispose() {
		// Disposes the mesh and the texture passed in; the shader is the shared RG.fontShader and
		// stays.
		mesh.dispose();
		tex.dispose();
	}
}
