package com.fenrovo.opengl;

import com.zenmevia.game.Util;

import java.util.List;

import javax.microedition.khronos.opengles.GL10;

/**
 * Something drawn at x, y, z with one of the planes that the engine keeps for its class.
 */
public class Sprite implements Comparable<Sprite>
{
	public float x;
	public float y;
	public float z;
	public Plane plane;
	public boolean foreground;
	public OpenGLEngine engine;

	public void registerEngine(OpenGLEngine ogle)
	{
		engine = ogle;
	}

	public void init(OpenGLEngine ogle, Plane p)
	{
		registerEngine(ogle);
		plane = p;
	}

	/**
	 * Picks one of the planes that engine.drawables holds for this sprite's class, and keeps the
	 * current plane when there is none.
	 */
	public void generateRandomPlane()
	{
		List<Plane> planes = engine.drawables.getPlanes(getClass());
		if (!planes.isEmpty())
		{
			plane = Util.getRandom(planes, engine.rand);
		}
	}

	public void tick()
	{
	}

	/**
	 * Draws nothing while the sprite has no plane yet (a bird gets its plane on its first tick).
	 */
	public void draw(GL10 gl)
	{
		if (plane == null)
			return;
		gl.glLoadIdentity();
		gl.glTranslatef(x - engine.realOffsetX, y, z);
		plane.draw(gl);
	}

	/**
	 * Farther sprites (more negative z) come first, so a sorted list draws back to front.
	 */
	@Override
	public int compareTo(Sprite other)
	{
		return Float.compare(z, other.z);
	}
}
