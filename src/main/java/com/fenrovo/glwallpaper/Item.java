package com.fenrovo.glwallpaper;

/**
 * A spinner entry: the name it shows, and the value and kind that choosing it acts on.
 */
public class Item
{
	public String name;
	public String value;
	public String info;

	public Item(String name, String value, String info)
	{
		this.name = name;
		this.value = value;
		this.info = info;
	}

	@Override
	public String toString()
	{
		return name;
	}
}
