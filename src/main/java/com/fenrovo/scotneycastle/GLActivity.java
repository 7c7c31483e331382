/*
 * Points the reflections activity at the castle engine, its settings class and the full-version
 * store link, then delegates to the superclass onCreate.
 */
package com.fenrovo.scotneycastle;

import android.os.Bundle;

import com.fenrovo.reflections.ReflectionsActivity;

public class GLActivity extends ReflectionsActivity
{  
	@Override
	public void onCreate (Bundle savedInstanceState)
	{
		// These are assigned before super.onCreate so they are already set when the superclass
		// method runs.
		engineClass = FinalEngine.class;
		settingsClass = FinalSettings.class;
		fullVersionURL = "market://details?id=com.fenrovo.scotneycastlefull";
		
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void initControls()
	{
		super.initControls();

		setValues();
	}

	@Override
	public void setValues()
	{
		super.setValues();
	}
}
