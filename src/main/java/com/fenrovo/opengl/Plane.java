package com.fenrovo.opengl;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.zenmevia.game.Util;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * A textured grid of cols x rows cells, width x height in scene units and centred on its origin.
 * Its (cols + 1) * (rows + 1) vertices are kept in vertices, 3 floats each, at index
 * (cols + 1) * row + col with row 0 the bottom edge; copyVerticesToBuffer() hands changes to draw.
 */
public class Plane
{
	public int cols;
	public int rows;
	public float[] vertices;
	public Texture texture;
	public float width;
	public float height;
	public float origWidth;
	public float origHeight;
	private float red = 1, green = 1, blue = 1, alpha = 1;
	private FloatBuffer vertexBuffer;
	private FloatBuffer texCoords;
	private ShortBuffer indices;

	/**
	 * Loads the image, from its file when it names one, else from its resource.
	 */
	public Plane(GL10 gl, Image img, OpenGLEngine engine)
	{
		Bitmap bmp = Util.isEmpty(img.filePath) ? engine.loadBitmap(img.resourceId, -2, img.config) : engine.loadBitmap(img.filePath, -2, img.config);
		init(gl, bmp, img.width, img.height, 1, 1, true);
		bmp.recycle();
	}

	public Plane(GL10 gl, Bitmap bmp, float width, float height, int cols, int rows)
	{
		this(gl, bmp, width, height, cols, rows, true);
	}

	/**
	 * bitmapOrder true: texture v runs down the picture, as a bitmap's rows do; false: up, as in a
	 * texture that the GL renders into. The bitmap stays the caller's.
	 */
	public Plane(GL10 gl, Bitmap bmp, float width, float height, int cols, int rows, boolean bitmapOrder)
	{
		init(gl, bmp, width, height, cols, rows, bitmapOrder);
	}

	private void init(GL10 gl, Bitmap bmp, float width, float height, int cols, int rows, boolean bitmapOrder)
	{
		this.cols = cols;
		this.rows = rows;
		origWidth = width;
		origHeight = height;
		vertices = new float[(cols + 1)*(rows + 1)*3];
		setSize(width, height);

		texCoords = ByteBuffer.allocateDirect((cols + 1)*(rows + 1)*2*4).order(ByteOrder.nativeOrder()).asFloatBuffer();
		for (int row = 0; row <= rows; row++)
		{
			for (int col = 0; col <= cols; col++)
			{
				texCoords.put((float)col/cols).put(bitmapOrder ? 1f - (float)row/rows : (float)row/rows);
			}
		}
		texCoords.position(0);

		// two triangles a cell
		indices = ByteBuffer.allocateDirect(cols*rows*6*2).order(ByteOrder.nativeOrder()).asShortBuffer();
		for (int row = 0; row < rows; row++)
		{
			for (int col = 0; col < cols; col++)
			{
				short v = (short)((cols + 1)*row + col);
				short above = (short)(v + cols + 1);
				indices.put(v).put((short)(v + 1)).put(above).put((short)(v + 1)).put((short)(above + 1)).put(above);
			}
		}
		indices.position(0);

		int[] ids = new int[1];
		gl.glGenTextures(1, ids, 0);
		texture = new Texture();
		texture.textureId = ids[0];
		gl.glBindTexture(GL10.GL_TEXTURE_2D, texture.textureId);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);

		// RGBA bytes with premultiplied alpha, for the GL_ONE, GL_ONE_MINUS_SRC_ALPHA blending
		int w = bmp.getWidth();
		int h = bmp.getHeight();
		int[] argb = new int[w*h];
		bmp.getPixels(argb, 0, w, 0, 0, w, h);
		ByteBuffer pixels = ByteBuffer.allocateDirect(w*h*4);
		for (int c : argb)
		{
			int a = Color.alpha(c);
			pixels.put((byte)(Color.red(c)*a/255)).put((byte)(Color.green(c)*a/255)).put((byte)(Color.blue(c)*a/255)).put((byte)a);
		}
		pixels.position(0);
		gl.glTexImage2D(GL10.GL_TEXTURE_2D, 0, GL10.GL_RGBA, w, h, 0, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, pixels);
	}

	public void setColor(float r, float g, float b, float a)
	{
		red = r;
		green = g;
		blue = b;
		alpha = a;
	}

	public void setColor(int argb)
	{
		setColor(Color.red(argb)/255f, Color.green(argb)/255f, Color.blue(argb)/255f, Color.alpha(argb)/255f);
	}

	/**
	 * Lays the grid out anew at this size.
	 */
	public void setSize(float width, float height)
	{
		this.width = width;
		this.height = height;
		for (int row = 0, i = 0; row <= rows; row++)
		{
			for (int col = 0; col <= cols; col++, i += 3)
			{
				vertices[i] = width*col/cols - width/2;
				vertices[i + 1] = height*row/rows - height/2;
				vertices[i + 2] = 0;
			}
		}
		copyVerticesToBuffer();
	}

	public void copyVerticesToBuffer()
	{
		if (vertexBuffer == null)
		{
			vertexBuffer = ByteBuffer.allocateDirect(vertices.length*4).order(ByteOrder.nativeOrder()).asFloatBuffer();
		}
		vertexBuffer.put(vertices).position(0);
	}

	public void draw(GL10 gl)
	{
		gl.glEnable(GL10.GL_TEXTURE_2D);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, texture.textureId);
		gl.glColor4f(red*alpha, green*alpha, blue*alpha, alpha);
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoords);
		gl.glDrawElements(GL10.GL_TRIANGLES, indices.capacity(), GL10.GL_UNSIGNED_SHORT, indices);
	}
}
