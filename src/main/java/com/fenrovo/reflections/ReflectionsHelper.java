/*
 * Supplies image arrays and their display strings to the engine's settings. Flower, foreground,
 * grass and particle getters give an empty array or null here. Background id, index, string and
 * spinner lookups all work from getBackgroundImages, which gives null here.
 */
package com.fenrovo.reflections;

import android.content.Context;
import android.widget.Spinner;

import com.fenrovo.landscapewallpaper.LandscapeHelper;
import com.fenrovo.opengl.Image;

public class ReflectionsHelper extends LandscapeHelper
{
	public ReflectionsHelper(Context context)
	{
		super(context);
	}
	
	public String[] getFlowerStrings()
	{
		return new String[0];
	}
	
	public String[] getBackgroundStrings()
	{
		return getImageStrings(getBackgroundImages());
	}
	
	public String[] getForegroundStrings()
	{
		return new String[0];
	}
	
	/**
	 * The engine loops over this; an empty array adds no flower planes, and flowersInitialized
	 * stays false.
	 */
	public Image[] getFlowerImages(int pos)
	{
		return new Image[0];
	}
	
	public Image[] getParticles()
	{
		return new Image[0];
	}
	
	public String[] getGrassStrings()
	{
		return new String[0];
	}

	public Image[] getGrassImages()
	{
		// Delegates to index 0.
		return getGrassImages(0);
	}
	
	public Image[] getGrassImages(int pos)
	{
		return new Image[0];
	}
	
	public Image[] getBackgroundImages()
	{
		return null;
	}
	
	public Image getBackgroundImageFromId(int id)
	{
		return getImageFromId(id, getBackgroundImages());
	}
	
	public Image getBackgroundImageFromIndex(int index)
	{
		return getImageFromIndex(index, getBackgroundImages());
	}

	public void setBackgroundSelection(Spinner spinner, int id)
	{
		setImageSelection(id, spinner, getBackgroundImages());
	}
	
	public Image[] getParticleImages()
	{
		return null;
	}
	
	public Image[] getParticleImages(int pos)
	{
		return null;
	}
	
	/**
	 * When this returns null, loadForeground adds no grass.
	 */
	public Image getForegroundImage(int pos)
	{
		return null;
	}
}
