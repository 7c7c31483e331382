/*
 * Holds its four corners in a direct float buffer and draws them as one triangle strip with
 * texturing off. It turns GL_TEXTURE_2D back on afterwards for the textured planes drawn next.
 */
package com.fenrovo.opengl;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * An untextured rectangle centred on its origin, in one colour faded by alpha.
 */
public class Square
{
	public float alpha = 1;
	private float red = 1, green = 1, blue = 1, opacity = 1;
	private final FloatBuffer corners = ByteBuffer.allocateDirect(8*4).order(ByteOrder.nativeOrder()).asFloatBuffer();

	public Square(float width, float height)
	{
		setSize(width, height);
	}

	public void setSize(float width, float height)
	{
		float x = width/2;
		float y = height/2;
		// The corner order bottom-left, bottom-right, top-left, top-right is the order a triangle
		// strip needs to cover the rectangle.
		corners.put(new float[] {-x, -y, x, -y, -x, y, x, y}).position(0);
	}

	public void setColor(float r, float g, float b, float a)
	{
		red = r;
		green = g;
		blue = b;
		opacity = a;
	}

	public void draw(GL10 gl)
	{
		// The colour is premultiplied by a to match the engine's GL_ONE, GL_ONE_MINUS_SRC_ALPHA
		// blending. For example, opacity .5 and alpha .5 give a = .25.
		float a = opacity*alpha;
		gl.glDisable(GL10.GL_TEXTURE_2D);
		gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glColor4f(red*a, green*a, blue*a, a);
		gl.glVertexPointer(2, GL10.GL_FLOAT, 0, corners);
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
		gl.glEnable(GL10.GL_TEXTURE_2D);
	}
}
