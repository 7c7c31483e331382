package com.fenrovo.glwallpaper;

import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.fenrovo.opengl.OpenGLEngine;

/**
 * A live wallpaper that runs engineClass, which init() names, on the wallpaper's surface.
 */
public class GLLWPService extends WallpaperService
{
	public Class<? extends OpenGLEngine> engineClass;

	public void init()
	{
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
		init();
	}

	@Override
	public Engine onCreateEngine()
	{
		return new GLEngine();
	}

	/**
	 * Renders the engine through a GLSurfaceView on the wallpaper's surface holder. Settings are
	 * read again whenever the wallpaper becomes visible; view and tick thread pause while hidden.
	 */
	public class GLEngine extends Engine
	{
		public GLWallpaperEngine e;
		public GLWallpaperView view;

		@Override
		public void onCreate(SurfaceHolder surfaceHolder)
		{
			super.onCreate(surfaceHolder);
			view = new GLWallpaperView(GLLWPService.this)
			{
				@Override
				public SurfaceHolder getHolder()
				{
					return getSurfaceHolder();
				}
			};
			view.init(engineClass, GLLWPService.this);
			e = (GLWallpaperEngine)view.engine;
			setTouchEventsEnabled(true);
		}

		@Override
		public void onVisibilityChanged(boolean visible)
		{
			if (visible)
			{
				e.s.load();
				view.onResume();
				e.bt.unpause();
			}
			else
			{
				view.onPause();
				e.bt.pause();
			}
		}

		@Override
		public void onOffsetsChanged(float xOffset, float yOffset, float xOffsetStep, float yOffsetStep, int xPixelOffset, int yPixelOffset)
		{
			e.setOffset(xOffset, yOffset);
		}

		@Override
		public void onTouchEvent(MotionEvent event)
		{
			view.onTouchEvent(event);
		}
	}
}
