/*
 * Runs the full wallpaper through Launch and checks what the engine builds and draws: background,
 * grass, clouds, ripples and water. It does so with and without the framebuffer extension, after
 * settings change while hidden, and while the wallpaper is paused. GL calls are counted by
 * GLStandIn.
 */
package com.fenrovo.scotneycastlefull;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.MotionEvent;

import com.fenrovo.glwallpaper.GLLWPService;
import com.fenrovo.reflections.Background;
import com.fenrovo.reflections.ReflectionsEngine;
import com.fenrovo.scotneycastle.FinalEngine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import gl.GLStandIn;

/**
 * The wallpaper as Android runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class WallpaperTest
{
	@Test
	public void drawsItsScene()
	{
		FinalEngine e = (FinalEngine)Launch.wallpaper().e;
		GLStandIn gl = Launch.frames(e, new GLStandIn(), 3);
		e.tick();

		// One background plane is registered, and a Background sprite holds a plane.
		assertEquals(1, e.drawables.getPlanes(Background.class).size());
		assertTrue(e.sprites.stream().anyMatch(s -> s instanceof Background && s.plane != null));
		assertEquals(20f, e.grass.width, 0);
		assertNotNull(e.highClouds1);
		assertNotNull(e.lowClouds);
		assertEquals(e.s.rippleCount, e.ripples.length);
		// More than half the ripples are alive, and the water vertices differ from buffOrig; the
		// arrays are compared as strings because equals on arrays compares identity.
		assertTrue(Arrays.stream(e.ripples).filter(r -> r.life > 0).count() > e.ripples.length/2);
		assertNotEquals(Arrays.toString(e.buffOrig), Arrays.toString(e.waterBuffer.vertices));
		// There are four framebuffer binds per frame over three frames.
		assertEquals(4*3, gl.count("glBindFramebufferOES"));
		assertTrue(gl.count("glDrawElements") > 0);
	}

	@Test
	public void drawsWithoutTheFramebufferExtension()
	{
		FinalEngine e = (FinalEngine)Launch.wallpaper().e;
		GLStandIn gl = new GLStandIn();
		// An extension list without GL_OES_framebuffer_object leaves buffer null, and the scene is
		// drawn with no framebuffer binds at all.
		gl.extensions = "GL_OES_texture_npot";
		Launch.frames(e, gl, 2);
		assertNull(e.buffer);
		assertEquals(0, gl.count("glBindFramebufferOES"));
		assertTrue(gl.count("glDrawElements") > 0);
	}

	@Test
	public void readsSettingsAgainWhenShown()
	{
		GLLWPService.GLEngine wallpaper = Launch.wallpaper();
		FinalEngine e = (FinalEngine)wallpaper.e;
		GLStandIn gl = Launch.frames(e, new GLStandIn(), 1);
		RuntimeEnvironment.getApplication().getSharedPreferences("opengl", Context.MODE_PRIVATE).edit()
				.putInt("ripple_count", 7).putInt("background_distance", 0).commit();

		// Hiding and then showing makes the engine read the stored ripple count 7 and background
		// distance 0 again; the next frame applies them, and distance 0 puts the background at
		// -bgStartDistance.
		wallpaper.onVisibilityChanged(false);
		wallpaper.onVisibilityChanged(true);
		Launch.frames(e, gl, 1);

		assertEquals(7, e.ripples.length);
		assertEquals(-e.bgStartDistance, e.sprites.stream().filter(s -> s instanceof Background).findFirst().get().z, 0);
	}

	@Test
	public void pausesWhileHiddenAndKeepsItsPicture() throws Exception
	{
		GLLWPService.GLEngine wallpaper = Launch.wallpaper();
		ReflectionsEngine e = (ReflectionsEngine)wallpaper.e;
		long shown = e.millis;
		// No frames are drawn here; millis advance with wall time while the wallpaper is shown.
		Thread.sleep(300);
		assertTrue(e.millis > shown);

		wallpaper.onVisibilityChanged(false);
		// The 100 ms wait gives the engine time to stop before the hidden value is taken.
		Thread.sleep(100);
		long hidden = e.millis;
		Thread.sleep(300);
		assertEquals(hidden, e.millis);

		wallpaper.onVisibilityChanged(true);
		wallpaper.onOffsetsChanged(1f, 0, .25f, 0, 1080, 0);
		wallpaper.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 500, 500, 0));
		wallpaper.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 100, 500, 0));
		Thread.sleep(300);
		assertTrue(e.millis > hidden);
		// Even after an offset of 1 and a swipe, both camera offsets stay 0 in this run.
		assertEquals(0, e.offsetX, 0);
		assertEquals(0, e.realOffsetX, 0);
	}
}
