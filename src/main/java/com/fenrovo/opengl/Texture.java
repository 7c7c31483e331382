package com.fenrovo.opengl;

/**
 * A texture held by the GL, known by its id.
 */
public class Texture
{
	public int textureId;
}
