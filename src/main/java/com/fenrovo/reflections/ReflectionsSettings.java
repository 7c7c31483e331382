/*
 * Holds the reflections wallpaper's scene settings on top of LandscapeSettings and moves them
 * between SharedPreferences and resource defaults. Each lockable setting has a flag read from
 * boolean resources in loadCustom. When a flag is set, loading ignores the stored preference and
 * uses the resource default, and saving skips that key. loadDefaults resets only the settings
 * whose control names are absent from the freeControls string. Each method calls its superclass
 * version first, so inherited settings are handled before these fields.
 */
package com.fenrovo.reflections;

import android.content.Context;
import android.content.SharedPreferences;

import com.fenrovo.landscapewallpaper.LandscapeSettings;
import com.fenrovo.opengl.App;

public class ReflectionsSettings extends LandscapeSettings
{
	/**
	 * These are plain public fields that callers read and write directly; until loadCustom or
	 * loadDefaults runs they hold the Java defaults of 0 and false.
	 */
	public int foregroundModel;
	public int backgroundModel;
	public int balloonCount;
	public int flowerCount;
	public int flowerSize;
	public int flowerModels;
	public int backgroundDistance;
	public boolean showForeground;
	public int rippleCount;
	public int waveSize;
	public int foregroundDistance;
	
	/**
	 * Lock flags come from resources, not preferences, and are refreshed on every loadCustom;
	 * before the first load they are all false, so a save at that point writes every key.
	 */
	public boolean lockedBackgroundModel;
	public boolean lockedForegroundModel;
	public boolean lockedFlowerCount;
	public boolean lockedFlowerSize;
	public boolean lockedFlowerModels;
	public boolean lockedShowForeground;
	public boolean lockedBackgroundDistance;
	
	public ReflectionsSettings (Context context)
	{
		super (context);
	}
	
	@Override
	public void loadCustom (SharedPreferences prefs)
	{
		super.loadCustom(prefs);
		// The locks are read before any preference so that every branch below sees the current
		// flag.
		lockedFlowerModels = App.context.getResources().getBoolean(R.bool.LockedFlowerModels);
		lockedFlowerCount = App.context.getResources().getBoolean(R.bool.LockedFlowerCount);
		lockedFlowerSize = App.context.getResources().getBoolean(R.bool.LockedFlowerSize);
		lockedBackgroundModel = App.context.getResources().getBoolean(R.bool.LockedBackgroundModel);
		lockedForegroundModel = App.context.getResources().getBoolean(R.bool.LockedForegroundModel);
		lockedShowForeground = App.context.getResources().getBoolean(R.bool.LockedShowForeground);
		lockedBackgroundDistance = App.context.getResources().getBoolean(R.bool.LockedBackgroundDistance);
		
		// When locked, the resource default wins even if a value is stored under show_foreground;
		// when unlocked, the stored value is used and the same default fills in if the key is
		// missing.
		if (!lockedShowForeground)
			showForeground = prefs.getBoolean("show_foreground", App.context.getResources().getBoolean(R.bool.ShowForegroundDefault));
		else
			showForeground = App.context.getResources().getBoolean(R.bool.ShowForegroundDefault);

		if (!lockedFlowerModels)
			flowerModels = prefs.getInt("flower_models", App.context.getResources().getInteger(R.integer.FlowerModelsDefault));
		else
			flowerModels = App.context.getResources().getInteger(R.integer.FlowerModelsDefault);
		
		if (!lockedFlowerSize)
			flowerSize = prefs.getInt("flower_size", App.context.getResources().getInteger(R.integer.FlowerSizeDefault));
		else
			flowerSize = App.context.getResources().getInteger(R.integer.FlowerSizeDefault);
		
		if (!lockedFlowerCount)
			flowerCount = prefs.getInt("flower_count", App.context.getResources().getInteger(R.integer.FlowerCountDefault));
		else
			flowerCount = App.context.getResources().getInteger(R.integer.FlowerCountDefault);
		
		if (!lockedBackgroundModel)
			backgroundModel = prefs.getInt("background_model", App.context.getResources().getInteger(R.integer.BackgroundModelDefault));
		else
			backgroundModel = App.context.getResources().getInteger(R.integer.BackgroundModelDefault);
		
		if (!lockedForegroundModel)
			foregroundModel = prefs.getInt("foreground_model", App.context.getResources().getInteger(R.integer.ForegroundModelDefault));
		else
			foregroundModel = App.context.getResources().getInteger(R.integer.ForegroundModelDefault);
		
		if (!lockedBackgroundDistance)
			backgroundDistance = prefs.getInt("background_distance", App.context.getResources().getInteger(R.integer.BackgroundDistanceDefault));
		else
			backgroundDistance = App.context.getResources().getInteger(R.integer.BackgroundDistanceDefault);
		
		// These values have no lock flag and always come from preferences, falling back to
		// resource defaults; flowerCount keeps its lock.
		waveSize = prefs.getInt("wave_size", App.context.getResources().getInteger(R.integer.WaveSizeDefault));
		// foreground_distance falls back to the literal 100 rather than a resource value.
		foregroundDistance = prefs.getInt("foreground_distance", 100);
		balloonCount = prefs.getInt("balloon_count", App.context.getResources().getInteger(R.integer.BalloonCountDefault));
		if (!lockedFlowerCount)
			flowerCount = prefs.getInt("flower_count", App.context.getResources().getInteger(R.integer.FlowerCountDefault));
		rippleCount = prefs.getInt("ripple_count", App.context.getResources().getInteger(R.integer.RippleCountDefault));
	}
	
	@Override
	public void saveCustom (SharedPreferences.Editor prefs)
	{
		// Super runs first so inherited keys go into the same editor; nothing is committed here,
		// so the caller must commit or apply the editor.
		super.saveCustom(prefs);
		
		// wave_size, foreground_distance, balloon_count and ripple_count are written
		// unconditionally, matching loadCustom where they have no lock; background_distance sits
		// among them but is guarded by its lock.
		prefs.putInt("wave_size", waveSize);
		if (!lockedBackgroundDistance)
			prefs.putInt("background_distance", backgroundDistance);
		prefs.putInt("foreground_distance", foregroundDistance);
		prefs.putInt("balloon_count", balloonCount);
		prefs.putInt("ripple_count", rippleCount);
		
		// Locked keys are skipped, so any value stored before the lock stays in preferences but is
		// ignored on the next load.
		if (!lockedShowForeground)
			prefs.putBoolean("show_foreground", showForeground);
		if (!lockedFlowerModels)
			prefs.putInt("flower_models", flowerModels);
		if (!lockedFlowerCount)
			prefs.putInt("flower_count", flowerCount);
		if (!lockedFlowerSize)
			prefs.putInt("flower_size", flowerSize);
		if (!lockedBackgroundModel)
			prefs.putInt("background_model", backgroundModel);
		if (!lockedForegroundModel)
			prefs.putInt("foreground_model", foregroundModel);	
	}
	
	@Override
	public void loadDefaults ()
	{
		super.loadDefaults();
		
		// contains is a substring test, so if freeControls mentions cbShowForeground anywhere,
		// showForeground keeps its current value. For example, "sbFlowerCount,cbShowForeground"
		// leaves flowerCount and showForeground alone and resets the other five.
		if (!App.context.getResources().getString(R.string.freeControls).contains("cbShowForeground"))
			showForeground = App.context.getResources().getBoolean(R.bool.ShowForegroundDefault);
		if (!App.context.getResources().getString(R.string.freeControls).contains("spnFlowerModels"))
			flowerModels = App.context.getResources().getInteger(R.integer.FlowerModelsDefault);
		if (!App.context.getResources().getString(R.string.freeControls).contains("sbFlowerSize"))
			flowerSize = App.context.getResources().getInteger(R.integer.FlowerSizeDefault);
		if (!App.context.getResources().getString(R.string.freeControls).contains("sbFlowerCount"))
			flowerCount = App.context.getResources().getInteger(R.integer.FlowerCountDefault);
		if (!App.context.getResources().getString(R.string.freeControls).contains("spnBackgroundModel"))
			backgroundModel = App.context.getResources().getInteger(R.integer.BackgroundModelDefault);
		if (!App.context.getResources().getString(R.string.freeControls).contains("spnForegroundModel"))
			foregroundModel = App.context.getResources().getInteger(R.integer.ForegroundModelDefault);
		if (!App.context.getResources().getString(R.string.freeControls).contains("sbBackgroundDistance"))
			backgroundDistance = App.context.getResources().getInteger(R.integer.BackgroundDistanceDefault);
	}
}
