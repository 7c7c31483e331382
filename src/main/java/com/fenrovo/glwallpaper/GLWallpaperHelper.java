package com.fenrovo.glwallpaper;

import android.content.Context;

/**
 * Names and pictures that the settings screen and the engine choose from.
 */
public class GLWallpaperHelper
{
	/** Scroll type names at the positions settings store: none, swipe, home-screen offset. */
	public static int[] scroll_type_texts = {R.string.scrollTypeNone, R.string.scrollTypeSwipe, R.string.scrollTypeOffset};

	public Context context;

	public GLWallpaperHelper(Context context)
	{
		this.context = context;
	}
}
