/*
 * Holds the renderer's settings flags and moves them between these fields and the private
 * SharedPreferences file named by getSettingsName(), with resource booleans as defaults. load()
 * reads the stored values and ends by calling loadCustom; save() writes them and calls saveCustom
 * before committing. Subclasses add their own keys through those two hooks. load and save do
 * nothing until App.context is set, which the Context constructor does just before loading.
 */
package com.fenrovo.opengl;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class OpenGLSettings
{
	public boolean leftForWallpaperSelection;
	public boolean lockedTrueColor;
	public boolean trueColor;
	public boolean unlockSettings;
	public boolean unlockSettingsOverride;

    public OpenGLSettings( Context c )
    {
        App.context = c;
        load();
    }

    public OpenGLSettings()
    {
    	Log.d("opengl", "OpenGLSettings.Constructor");
    }
    
	public String getSettingsName(){ return "opengl"; }

    public void load()
    {
        if( App.context != null )
        {
        	lockedTrueColor = App.context.getResources().getBoolean(R.bool.LockedTrueColor);
	       	Log.d("glwallpaper", "loading settings: " + getSettingsName() + " (" + App.context + ")");
            SharedPreferences sp = App.context.getSharedPreferences( getSettingsName(), Context.MODE_PRIVATE );

           	// Read with a fixed false default so the code knows whether the override was already
           	// stored, apart from the resource default used on the next line.
           	boolean unlockSettingsOverrideBefore = sp.getBoolean("unlock_settings_override", false);
           	
           	unlockSettingsOverride = sp.getBoolean("unlock_settings_override", App.context.getResources().getBoolean(R.bool.UnlockSettingsOverride));
           	
           	// When the override is on, from the stored key or the resource default, settings are
           	// unlocked whatever R.bool.UnlockSettings says.
           	if( unlockSettingsOverride )
           	{
             	unlockSettings = true;
             	
           		// persist the override so it survives later resource changes
           		if( !unlockSettingsOverrideBefore )
           		{
           			SharedPreferences.Editor e = sp.edit();
           			e.putBoolean("unlock_settings_override", true);
           			e.commit();
           		}
           	}
           	else unlockSettings = App.context.getResources().getBoolean(R.bool.UnlockSettings);
            leftForWallpaperSelection = sp.getBoolean( "left_for_wallpaper_selection", false );
            // When true color is locked, any stored true_color value is ignored and the resource
            // default wins.
            if( !lockedTrueColor )
            {
            	trueColor = sp.getBoolean( "true_color", App.context.getResources().getBoolean(R.bool.TrueColorDefault) );
            }
            else
            {
            	trueColor = App.context.getResources().getBoolean(R.bool.TrueColorDefault);
            }
            // Runs after every base field is set, so a subclass hook can read them.
            loadCustom( sp );
        }
    }

    public void loadDefaults()
    {
    	
    }
    
    /**
     * Writes the same key that load() reads, so each later load sees the override and unlocks
     * settings. Needs App.context to be set, because unlike load and save it has no null check.
     */
    public void unlockPermanently()
    {
    	unlockSettings = true;
    	SharedPreferences sp = App.context.getSharedPreferences( getSettingsName(), Context.MODE_PRIVATE );
    	SharedPreferences.Editor e = sp.edit();
    	e.putBoolean("unlock_settings_override", true);
    	e.commit();
    }

    public void loadCustom( SharedPreferences sp ){}

    public void save()
    {
        if( App.context != null )
        {
        	Log.d("glwallpaper", "saving settings: " + getSettingsName() );
            SharedPreferences sp = App.context.getSharedPreferences( getSettingsName(), Context.MODE_PRIVATE );
            SharedPreferences.Editor e = sp.edit();
            e.putBoolean("unlock_settings", unlockSettings );
            e.putBoolean( "true_color", trueColor );
            e.putBoolean( "left_for_wallpaper_selection", leftForWallpaperSelection );
            // Subclass values go into the same editor, so they are committed together with the
            // base keys.
            saveCustom( e );
            e.commit();
        }
    }

    public void saveCustom( SharedPreferences.Editor e ){}
}
