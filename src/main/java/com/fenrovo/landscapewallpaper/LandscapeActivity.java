package com.fenrovo.landscapewallpaper;

import com.fenrovo.glwallpaper.GLWallpaperActivity;

/**
 * Settings screen of the landscape wallpapers.
 */
public class LandscapeActivity extends GLWallpaperActivity
{
}
