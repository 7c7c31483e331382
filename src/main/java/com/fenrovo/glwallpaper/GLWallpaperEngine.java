package com.fenrovo.glwallpaper;

import android.content.Context;

import com.fenrovo.opengl.OpenGLEngine;
import com.fenrovo.opengl.OpenGLSettings;

/**
 * An engine with wallpaper settings and a thread of its own that ticks it.
 */
public class GLWallpaperEngine extends OpenGLEngine
{
	public GLWallpaperSettings s;
	public TickThread bt;

	@Override
	public void start(Context context)
	{
		super.start(context);
		bt = new TickThread();
		bt.start();
	}

	@Override
	public void registerSettings(OpenGLSettings ogls)
	{
		s = (GLWallpaperSettings)ogls;
		super.registerSettings(ogls);
	}

	/**
	 * Calls tick() about s.wallpaperPerformance times a second while not paused.
	 */
	public class TickThread extends Thread
	{
		private volatile boolean paused;

		public TickThread()
		{
			setDaemon(true);
		}

		public void pause()
		{
			paused = true;
		}

		public void unpause()
		{
			paused = false;
		}

		@Override
		public void run()
		{
			while (true)
			{
				if (!paused)
				{
					tick();
				}
				try
				{
					Thread.sleep(1000/Math.max(1, s.wallpaperPerformance));
				}
				catch (InterruptedException ex)
				{
					return;
				}
			}
		}
	}
}
