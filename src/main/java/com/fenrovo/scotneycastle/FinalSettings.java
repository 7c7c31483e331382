/*
 * Both overrides only call their superclass, so loading and saving work exactly as in
 * ReflectionsSettings; this is the concrete type that FinalEngine casts its settings to.
 */
package com.fenrovo.scotneycastle;

import android.content.Context;
import android.content.SharedPreferences;

import com.fenrovo.reflections.ReflectionsSettings;

public class FinalSettings extends ReflectionsSettings
{
	public FinalSettings (Context context)
	{
		super(context);
	}
	
	@Override
	public void loadCustom (SharedPreferences prefs)
	{
		super.loadCustom(prefs);
	}
	
	@Override
	public void saveCustom (SharedPreferences.Editor prefs)
	{
		super.saveCustom(prefs);
	}
}
