package com.fenrovo.opengl;

import android.graphics.Bitmap;

/**
 * Describes a picture that a Plane is built from: a drawable resource, or a file in the app's
 * files folder (filePath, which comes first), at width x height in scene units.
 */
public class Image
{
	public int imageId;
	public int nameStringId;
	public String name;
	public int resourceId;
	public String filePath;
	public String downloadUrl;
	public float width;
	public float height;
	public Bitmap.Config config = Bitmap.Config.ARGB_8888;

	public Image(int resourceId, float width, float height, Bitmap.Config config)
	{
		this.resourceId = resourceId;
		this.width = width;
		this.height = height;
		this.config = config;
	}

	public Image(int imageId, String name, int resourceId, float width, float height)
	{
		this.imageId = imageId;
		this.name = name;
		this.resourceId = resourceId;
		this.width = width;
		this.height = height;
	}
}
