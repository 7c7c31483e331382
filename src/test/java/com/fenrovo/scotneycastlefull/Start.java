/*
 * Runs the wallpaper and the settings screen end to end and prints what they hold, with no
 * assertions. The wallpaper gets 30 frames, a pause in wall time, a scroll offset and a swipe,
 * then 30 more frames, and its engine state is printed. The settings screen is then opened, given
 * a second for its background promo read, and its view tree is printed through print.
 */
package com.fenrovo.scotneycastlefull;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenrovo.glwallpaper.GLLWPService;
import com.fenrovo.opengl.Plane;
import com.fenrovo.opengl.Sprite;
import com.fenrovo.reflections.Background;
import com.fenrovo.scotneycastle.FinalEngine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import gl.GLStandIn;

/**
 * The start: runs the wallpaper and opens the settings screen under Robolectric, as Android
 * would, and prints what they built and show. Run with: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start
{
	@Test
	public void start() throws Exception
	{
		// Launch.frames sets the surface to 1080x1920 before the first frame, so the width and
		// height printed below come from it.
		GLLWPService.GLEngine wallpaper = Launch.wallpaper();
		FinalEngine e = (FinalEngine)wallpaper.e;
		GLStandIn gl = Launch.frames(e, new GLStandIn(), 30);
		// Wall time is allowed to pass so that the engine's millis advance between the two batches
		// of frames.
		Thread.sleep(300);
		// Offset .5 with step .25 is the middle page, at 540 pixels; the swipe below moves 600
		// pixels leftwards, from x 800 to 200 at y 900.
		wallpaper.onOffsetsChanged(.5f, 0, .25f, 0, 540, 0);
		wallpaper.onTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 800, 900, 0));
		wallpaper.onTouchEvent(android.view.MotionEvent.obtain(0, 20, android.view.MotionEvent.ACTION_MOVE, 200, 900, 0));
		Launch.frames(e, gl, 30);
		System.out.println("Wallpaper engine " + e.getClass().getSimpleName() + " on " + e.width + "x" + e.height + ", aspect " + e.aspect);
		System.out.println("  settings: ripples " + e.s.rippleCount + ", wave size " + e.s.waveSize + ", background distance " + e.s.backgroundDistance + ", show foreground " + e.s.showForeground + ", unlocked " + e.s.unlockSettings);
		System.out.println("  framebuffer path: " + e.frameBufferOES + ", buffer " + size(e.buffer) + ", water buffer " + size(e.waterBuffer) + " (" + e.waterBuffer.cols + "x" + e.waterBuffer.rows + " cells)");
		System.out.println("  background planes: " + e.drawables.getPlanes(Background.class).size() + ", grass " + size(e.grass) + ", clouds " + size(e.highClouds1) + " " + size(e.highClouds2) + " " + size(e.lowClouds));
		for (Sprite s : e.sprites)
			System.out.println("  sprite " + s.getClass().getSimpleName() + " at " + s.x + ", " + s.y + ", " + s.z + " plane " + size(s.plane) + (s.foreground ? ", drawn over the buffer" : ", drawn into the buffer"));
		int alive = 0, moved = 0;
		for (com.fenrovo.reflections.ReflectionsEngine.Ripple r : e.ripples)
			if (r.life > 0) alive++;
		// This counts the coordinates of the water grid that no longer match buffOrig.
		for (int i = 0; i < e.buffOrig.length; i++)
			if (e.waterBuffer.vertices[i] != e.buffOrig[i]) moved++;
		// length / 3 * 3 uses integer division to round down to whole vertices: a length of 10
		// gives 9.
		System.out.println("  ripples: " + e.ripples.length + ", alive " + alive + "; water vertices displaced: " + moved + " of " + e.buffOrig.length / 3 * 3 + " coordinates");
		System.out.println("  time of day " + e.adjustedTimePercent + ", millis " + e.millis + ", camera offset after an offset and a swipe " + e.offsetX + " / " + e.realOffsetX);
		System.out.println("  GL calls: " + gl.calls);

		LWPActivity a = Robolectric.buildActivity(LWPActivity.class).setup().get();
		// the promo file is read in the background
		Thread.sleep(1000);
		org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
		System.out.println("Settings screen " + a.getClass().getSimpleName() + ", preview engine " + a.e.getClass().getSimpleName());
		print(a.findViewById(R.id.llMainLayout), "  ");
		System.out.println("  promo link " + a.promoUrl + ", promo button background " + a.btnPromo.getBackground().getClass().getSimpleName());
	}

	static String size(Plane p)
	{
		// Null planes print as "none", so that a missing plane does not throw.
		return p == null ? "none" : p.width + "x" + p.height;
	}

	static void print(View v, String indent)
	{
		// Views without an id print an empty name, because getResourceEntryName throws on NO_ID.
		String id = v.getId() == View.NO_ID ? "" : v.getResources().getResourceEntryName(v.getId());
		System.out.println(indent + v.getClass().getSimpleName() + " " + id + (v instanceof TextView ? " \"" + ((TextView)v).getText() + "\"" : "")
				+ (v.getVisibility() == View.VISIBLE ? "" : v.getVisibility() == View.GONE ? " gone" : " invisible") + (v.isEnabled() ? "" : " disabled"));
		// Adapter views such as spinners are not descended into, so their item views are left out.
		if (v instanceof ViewGroup && !(v instanceof android.widget.AdapterView))
			for (int i = 0; i < ((ViewGroup)v).getChildCount(); i++)
				print(((ViewGroup)v).getChildAt(i), indent + "  ");
	}
}
