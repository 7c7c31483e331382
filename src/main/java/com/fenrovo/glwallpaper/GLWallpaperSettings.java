/*
 * Extends the parent's stored settings with scroll type, speed and delay, the tick rate and an
 * image path. Both loadCustom and saveCustom call super first, so the parent's keys are handled
 * before these.
 */
package com.fenrovo.glwallpaper;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;

import com.fenrovo.opengl.App;
import com.fenrovo.opengl.OpenGLSettings;

/**
 * Scrolling, frame rate and image path. As in ReflectionsSettings, a field whose locked flag (a
 * bool resource) is set takes its resource default on load and is not saved.
 */
public class GLWallpaperSettings extends OpenGLSettings
{
	public int scrollType;
	public int scrollSpeed;
	public int scrollDelay;
	/**
	 * TickThread reads this as ticks per second and sleeps 1000/max(1, value) ms between ticks.
	 * For example, 30 gives 33 ms, and 0 or less gives 1000 ms.
	 */
	public int wallpaperPerformance;
	public String imagePath;

	public boolean lockedImagePath;
	public boolean lockedWallpaperPerformance;
	public boolean lockedScrollSpeed;
	public boolean lockedScrollDelay;
	public boolean lockedScrollType;
	public boolean lockedPromoCode;

	public GLWallpaperSettings(Context context)
	{
		super(context);
	}

	@Override
	public void loadCustom(SharedPreferences prefs)
	{
		super.loadCustom(prefs);
		Resources res = App.context.getResources();
		// The locked flags are read from resources on every load and must be set before the fields
		// below, because each of those fields checks its flag.
		lockedImagePath = res.getBoolean(R.bool.LockedImagePath);
		lockedWallpaperPerformance = res.getBoolean(R.bool.LockedWallpaperPerformance);
		lockedScrollSpeed = res.getBoolean(R.bool.LockedScrollSpeed);
		lockedScrollDelay = res.getBoolean(R.bool.LockedScrollDelay);
		lockedScrollType = res.getBoolean(R.bool.LockedScrollType);
		lockedPromoCode = res.getBoolean(R.bool.LockedPromoCode);

		// The variable d is reused for each field. The resource default serves both as the locked
		// value and as the fallback when the preference key has never been written.
		int d = res.getInteger(R.integer.ScrollTypeDefault);
		scrollType = lockedScrollType ? d : prefs.getInt("scroll_type", d);
		d = res.getInteger(R.integer.ScrollSpeedDefault);
		scrollSpeed = lockedScrollSpeed ? d : prefs.getInt("scroll_speed", d);
		d = res.getInteger(R.integer.ScrollDelayDefault);
		scrollDelay = lockedScrollDelay ? d : prefs.getInt("scroll_delay", d);
		d = res.getInteger(R.integer.WallpaperPerformanceDefault);
		wallpaperPerformance = lockedWallpaperPerformance ? d : prefs.getInt("wallpaper_performance", d);
		imagePath = lockedImagePath ? "" : prefs.getString("image_path", "");
	}

	@Override
	public void saveCustom(SharedPreferences.Editor prefs)
	{
		super.saveCustom(prefs);
		// Locked fields are skipped, so any value stored earlier under their key stays in the
		// preferences, and load ignores it.
		if (!lockedScrollType)
			prefs.putInt("scroll_type", scrollType);
		if (!lockedScrollSpeed)
			prefs.putInt("scroll_speed", scrollSpeed);
		if (!lockedScrollDelay)
			prefs.putInt("scroll_delay", scrollDelay);
		if (!lockedWallpaperPerformance)
			prefs.putInt("wallpaper_performance", wallpaperPerformance);
		if (!lockedImagePath)
			prefs.putString("image_path", imagePath);
	}
}
