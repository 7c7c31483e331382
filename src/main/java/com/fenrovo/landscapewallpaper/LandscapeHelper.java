package com.fenrovo.landscapewallpaper;

import android.content.Context;
import android.widget.Spinner;

import com.fenrovo.glwallpaper.GLWallpaperHelper;
import com.fenrovo.opengl.Image;

/**
 * Lookups in image sets; a null set counts as empty.
 */
public class LandscapeHelper extends GLWallpaperHelper
{
	public LandscapeHelper(Context context)
	{
		super(context);
	}

	/**
	 * The names the spinners show, in the set's order.
	 */
	public String[] getImageStrings(Image[] images)
	{
		if (images == null)
		{
			return new String[0];
		}
		String[] names = new String[images.length];
		for (int i = 0; i < images.length; i++)
		{
			names[i] = images[i].nameStringId != 0 ? context.getString(images[i].nameStringId) : images[i].name;
		}
		return names;
	}

	/**
	 * The image with that id, or null.
	 */
	public Image getImageFromId(int id, Image[] images)
	{
		return getImageFromIndex(indexOf(id, images), images);
	}

	/**
	 * The image at that position, or null.
	 */
	public Image getImageFromIndex(int index, Image[] images)
	{
		return images != null && index >= 0 && index < images.length ? images[index] : null;
	}

	/**
	 * Selects the spinner row of the image with that id; an unknown id leaves the selection.
	 */
	public void setImageSelection(int id, Spinner spinner, Image[] images)
	{
		int index = indexOf(id, images);
		if (index >= 0)
		{
			spinner.setSelection(index);
		}
	}

	private int indexOf(int id, Image[] images)
	{
		for (int i = 0; images != null && i < images.length; i++)
		{
			if (images[i].imageId == id)
			{
				return i;
			}
		}
		return -1;
	}

	/**
	 * The cloud pictures of a model: the top and bottom layers of the high clouds, then the low
	 * clouds.
	 */
	public Image[] getCloudImages(int model)
	{
		return new Image[] {
				new Image(model, "high clouds top", R.drawable.clouds_high_top, 150, 100),
				new Image(model, "high clouds bottom", R.drawable.clouds_high_bottom, 150, 100),
				new Image(model, "low clouds", R.drawable.clouds_low, 150, 100)};
	}
}
