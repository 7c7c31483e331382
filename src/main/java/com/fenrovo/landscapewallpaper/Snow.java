package com.fenrovo.landscapewallpaper;

/**
 * Snow flakes of a landscape. This wallpaper has none.
 */
public class Snow
{
}
