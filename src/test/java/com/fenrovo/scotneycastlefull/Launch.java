package com.fenrovo.scotneycastlefull;

import com.fenrovo.glwallpaper.GLLWPService;
import com.fenrovo.opengl.OpenGLEngine;

import org.robolectric.Robolectric;

import gl.GLStandIn;

/**
 * Starts things as Android does, and plays the GL thread's part on the GL stand-in.
 */
class Launch
{
	/** LWPService started, its wallpaper engine created and shown. */
	static GLLWPService.GLEngine wallpaper()
	{
		LWPService service = Robolectric.setupService(LWPService.class);
		GLLWPService.GLEngine engine = (GLLWPService.GLEngine)service.onCreateEngine();
		engine.onCreate(engine.getSurfaceHolder());
		engine.onVisibilityChanged(true);
		return engine;
	}

	/** Surface created, changed to 1080x1920, then frames drawn. */
	static GLStandIn frames(OpenGLEngine e, GLStandIn gl, int frames)
	{
		if (!e.initialized)
		{
			e.onSurfaceCreated(gl.gl, null);
			e.onSurfaceChanged(gl.gl, 1080, 1920);
		}
		for (int i = 0; i < frames; i++)
		{
			e.onDrawFrame(gl.gl);
		}
		return gl;
	}
}
