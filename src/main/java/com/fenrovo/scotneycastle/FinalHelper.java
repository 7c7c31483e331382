/*
 * Supplies the reflections helper with a single background image, the castle drawable, rather than
 * a list to choose from.
 */
package com.fenrovo.scotneycastle;

import android.content.Context;

import com.fenrovo.opengl.Image;
import com.fenrovo.reflections.ReflectionsHelper;

public class FinalHelper extends ReflectionsHelper
{
	public FinalHelper (Context context)
	{
		super(context);
	}

	@Override
	public Image[] getBackgroundImages()
	{
		return new Image[] {new Image(1, "Scotney", R.drawable.castle, 1.0f, 0.5f)};
	}
}
