/*
 * Extends the reflections engine for a fixed castle scene. It adds a grass plane in front when the
 * foreground is enabled and ignores swipes and offset changes.
 */
package com.fenrovo.scotneycastle;

import android.content.Context;
import android.graphics.Bitmap;

import com.fenrovo.opengl.Image;
import com.fenrovo.opengl.OpenGLSettings;
import com.fenrovo.opengl.Plane;
import com.fenrovo.reflections.ReflectionsEngine;

import javax.microedition.khronos.opengles.GL10;

public class FinalEngine extends ReflectionsEngine
{
	public FinalSettings s;
	public Plane grass;
	
	@Override
	public void start (Context context)
	{
		// The helper and settings are registered before super.start, so both are already set when
		// the base start runs.
		registerHelper(new FinalHelper(context));
		registerSettings(new FinalSettings(context));

		super.start(context);
	}

	@Override
	public void registerSettings(OpenGLSettings s)
	{
		// Keeps a typed reference for draw; any settings object that is not a FinalSettings throws
		// ClassCastException here.
		this.s = (FinalSettings)s;
		super.registerSettings(s);
	}

	@Override
	public void init (GL10 gl)
	{
		if (!initialized)
		{
			super.init(gl);

			grass = new Plane(gl, new Image(R.drawable.grass, 20f, 20f, Bitmap.Config.ARGB_4444), this);

			birdsMaxY = 1.25f;
			birdsMinY = 0.7f;
		}
	}

	@Override
	public void draw (GL10 gl)
	{
		super.draw(gl);

		// The grass is drawn after the base scene, at depth -50, tinted with the engine's fgColor.
		if (s.showForeground)
		{
			gl.glLoadIdentity();
			gl.glTranslatef(getX(0, 50, grass), getY(0, 50, grass), -50);
			grass.setColor(fgColor);
			grass.draw(gl);
		}
	}
	
	@Override
	public void swipe (float direction, float swipeSpeed) {
		// do nothing (fixed picture)
	}
	
	@Override
	public void setOffset (float xOffset, float yOffset)
	{
		// do nothing (fixed picture)
	}
}
