package com.fenrovo.opengl;

import android.content.Context;

/**
 * The context that settings load and save through; OpenGLSettings sets it.
 */
public class App
{
	public static Context context;
}
