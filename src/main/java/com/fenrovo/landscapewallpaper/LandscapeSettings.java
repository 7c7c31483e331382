/*
 * Adds the high and low cloud switches and the cloud model number to the wallpaper settings, and
 * calls super first in both load and save.
 */
package com.fenrovo.landscapewallpaper;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;

import com.fenrovo.glwallpaper.GLWallpaperSettings;
import com.fenrovo.opengl.App;

/**
 * The cloud layers and the model their pictures come from.
 */
public class LandscapeSettings extends GLWallpaperSettings
{
	public boolean highClouds;
	public boolean lowClouds;
	public int cloudModels;

	public LandscapeSettings(Context context)
	{
		super(context);
	}

	@Override
	public void loadCustom(SharedPreferences prefs)
	{
		super.loadCustom(prefs);
		Resources res = App.context.getResources();
		// Unlike the parent's fields, these have no locked flag. A stored value always wins over
		// the resource default, and save always writes all three.
		highClouds = prefs.getBoolean("high_clouds", res.getBoolean(R.bool.HighCloudsDefault));
		lowClouds = prefs.getBoolean("low_clouds", res.getBoolean(R.bool.LowCloudsDefault));
		cloudModels = prefs.getInt("cloud_models", res.getInteger(R.integer.CloudModelsDefault));
	}

	@Override
	public void saveCustom(SharedPreferences.Editor prefs)
	{
		super.saveCustom(prefs);
		prefs.putBoolean("high_clouds", highClouds);
		prefs.putBoolean("low_clouds", lowClouds);
		prefs.putInt("cloud_models", cloudModels);
	}
}
