/*
 * Checks the engine's view maths, Plane vertex grids, Sprite ordering and plane choice, and bird
 * placement, with every GL call going to a GLStandIn that counts calls by name. The first three
 * tests build OpenGLEngine, Plane and Sprite directly. The bird test starts the whole wallpaper
 * through Launch, draws one frame and ticks once.
 */
package com.fenrovo.scotneycastlefull;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.fenrovo.landscapewallpaper.LandscapeEngine;
import com.fenrovo.opengl.OpenGLEngine;
import com.fenrovo.opengl.Plane;
import com.fenrovo.opengl.Sprite;
import com.fenrovo.scotneycastle.FinalEngine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import gl.GLStandIn;

/**
 * The rules the scene rests on: view geometry, plane grids, sprite order and planes, birds.
 */
@RunWith(RobolectricTestRunner.class)
public class EngineRulesTest
{
	/**
	 * JUnit builds a new instance for each test method, so the call counts never carry over from
	 * one test to another.
	 */
	GLStandIn gl = new GLStandIn();

	@Test
	public void viewGeometry()
	{
		OpenGLEngine e = new OpenGLEngine();
		e.setSize(gl.gl, 1000, 2000);
		// The expected values take a half-height of .415 per unit of depth, and half that across
		// from the 1000 by 2000 size, plus 1: at depth 10, x 0 gives -2.075 + 1 = -1.075 and y 1
		// gives 4.15 + 1 = 5.15.
		assertEquals(-10*.5f*.415f + 1, e.getX(0, -10, 2), 1e-5);
		assertEquals(10*.415f + 1, e.getY(1, -10, 2), 1e-5);
		Sprite s = new Sprite();
		s.plane = new Plane(gl.gl, Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888), 1, 1, 2, 3);
		s.z = -10;
		s.x = 2.5f;
		// At the same plane and depth, x 2.5 is in view and 2.6 is not, so this plane's visible
		// edge lies between the two.
		assertTrue(e.isVisible(s));
		s.x = 2.6f;
		assertFalse(e.isVisible(s));

		// copies of a plane 1 wide at x 0 and depth 10 cover -2.075 .. 2.075: x = -2 .. 2
		s.x = 0;
		// The count is read before the call, so that only the draws made by fillDraw are measured,
		// whatever earlier steps sent.
		int draws = gl.count("glDrawElements");
		e.fillDraw(gl.gl, s);
		assertEquals(5, gl.count("glDrawElements") - draws);
	}

	@Test
	public void planeGridRunsFromTheBottomRow()
	{
		Plane p = new Plane(gl.gl, Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888), 2, 1, 2, 3);
		// The 36 floats are 12 vertices of three coordinates each, a 3 by 4 lattice of points, so
		// vertex (cols+1)*3 + 2 is the last one, at the top right.
		assertEquals(3*4*3, p.vertices.length);
		int topRight = (p.cols + 1)*3 + 2;
		// Width 2 and height 1, centred on the origin, put the top right at (1, .5); the first
		// vertex has y -.5, so the rows start at the bottom.
		assertEquals(1f, p.vertices[topRight*3], 1e-6);
		assertEquals(.5f, p.vertices[topRight*3 + 1], 1e-6);
		assertEquals(-.5f, p.vertices[1], 1e-6);
		// setSize moves the vertices (top right x becomes 2 for width 4), but origWidth keeps the
		// width the plane was built with.
		p.setSize(4, 2);
		assertEquals(2f, p.vertices[topRight*3], 1e-6);
		assertEquals(2f, p.origWidth, 0);
	}

	@Test
	public void spritesSortBackToFrontAndKeepTheirPlaneWithoutDrawables()
	{
		OpenGLEngine e = new OpenGLEngine();
		List<Sprite> sprites = new ArrayList<Sprite>();
		for (float z : new float[] {-4, -150, -13})
		{
			Sprite s = new Sprite();
			s.z = z;
			sprites.add(s);
		}
		// Sorting puts the most negative z, the farthest away, first: -150, -13, -4, which is
		// back-to-front order.
		Collections.sort(sprites);
		assertEquals(-150, sprites.get(0).z, 0);
		assertEquals(-4, sprites.get(2).z, 0);

		Sprite s = sprites.get(0);
		Plane own = new Plane(gl.gl, Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888), 1, 1, 1, 1);
		s.init(e, own);
		// With no Sprite planes registered in drawables, generateRandomPlane keeps the plane that
		// was given to init.
		s.generateRandomPlane();
		assertSame(own, s.plane);
		Plane kept = new Plane(gl.gl, Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888), 1, 1, 1, 1);
		e.drawables.add(Sprite.class, kept);
		// With exactly one plane registered under Sprite, the random pick can only be that plane.
		s.generateRandomPlane();
		assertSame(kept, s.plane);
		// clear empties the Sprite list, and one glDeleteTextures call is counted for it.
		e.drawables.clear(gl.gl, Sprite.class);
		assertTrue(e.drawables.getPlanes(Sprite.class).isEmpty());
		assertEquals(1, gl.count("glDeleteTextures"));
	}

	@Test
	public void birdsFlyBetweenTheirDepths()
	{
		FinalEngine e = (FinalEngine)Launch.wallpaper().e;
		Launch.frames(e, gl, 1);
		e.tick();
		e.sprites.stream().filter(s -> s instanceof LandscapeEngine.Bird).forEach(b -> {
			// Depths are negative in front of the view, so a z between -birdsNearZ and -birdsFarZ
			// lies between those two distances.
			assertTrue(b.z <= -e.birdsNearZ && b.z >= -e.birdsFarZ);
			// drawn over the buffer, at a height that is a fraction of the screen
			assertTrue(b.foreground);
			float bottom = e.getY(0, b.z, b.plane), top = e.getY(1, b.z, b.plane);
			// This is the bird's height as a share of the view at its own depth, 0 at the bottom
			// edge and 1 at the top; the 1e-4 allows for float rounding at the bounds.
			float p = (b.y - bottom)/(top - bottom);
			assertTrue(p + " of the screen", p >= e.birdsMinY - 1e-4 && p <= e.birdsMaxY + 1e-4);
		});
		// Exactly three birds are expected after the first tick.
		assertEquals(3, e.sprites.stream().filter(s -> s instanceof LandscapeEngine.Bird).count());
	}
}
