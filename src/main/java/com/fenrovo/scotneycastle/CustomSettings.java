/*
 * Adds three integer options to the base landscape settings and keeps them in SharedPreferences
 * under fixed keys, next to the base class's own values. The engine reads waveSize and distance as
 * percentages.
 */
package com.fenrovo.scotneycastle;

import android.content.Context;
import android.content.SharedPreferences;

import com.fenrovo.landscapewallpaper.LandscapeSettings;

public class CustomSettings extends LandscapeSettings{
	public CustomSettings(Context context) {
		super(context);
	}
	public int waveSize;
	public int distance;
	public int balloonCount;
	@Override
	public void loadCustom(SharedPreferences prefs) {
		super.loadCustom(prefs);
		// When a key is missing, the defaults are 30, 100 and 3.
		waveSize = prefs.getInt("wave_size",30);
		distance = prefs.getInt("distance",100);
		balloonCount = prefs.getInt("balloon_count",3);
	}
	@Override
	public void saveCustom(SharedPreferences.Editor editor) {
		super.saveCustom(editor);
		editor.putInt("wave_size", waveSize);
		editor.putInt("distance", distance);
		editor.putInt("balloon_count", balloonCount);
	}
}
