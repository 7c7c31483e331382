package com.fenrovo.glwallpaper;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.fenrovo.opengl.OpenGLEngine;

/**
 * Renders an engine, and hands drags on to its swipe as the distance moved.
 */
public class GLWallpaperView extends GLSurfaceView
{
	public OpenGLEngine engine;
	private float lastX;
	private float lastY;

	public GLWallpaperView(Context context)
	{
		super(context);
	}

	public GLWallpaperView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	/**
	 * Creates the activity's engine, starts it, registers it with the activity and renders it.
	 */
	public void init(GLWallpaperActivity activity)
	{
		init(activity.engineClass, activity);
		activity.registerEngine((GLWallpaperEngine)engine);
	}

	/**
	 * Creates an engine of that class, starts it on the context and renders it.
	 */
	public void init(Class<? extends OpenGLEngine> engineClass, Context context)
	{
		try
		{
			engine = engineClass.newInstance();
		}
		catch (ReflectiveOperationException ex)
		{
			throw new IllegalStateException(ex);
		}
		engine.start(context);
		setRenderer(engine);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		if (event.getAction() == MotionEvent.ACTION_MOVE)
		{
			engine.swipe(event.getX() - lastX, event.getY() - lastY);
		}
		lastX = event.getX();
		lastY = event.getY();
		return true;
	}
}
