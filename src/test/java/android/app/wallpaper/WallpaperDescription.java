// Host fix, not the project's: Robolectric 4.18.1's ShadowWallpaperManager names this Android 16
// class, which the SDK 35 jar lacks, and WallpaperManager can't load without it. Nothing uses it.
package android.app.wallpaper;

public final class WallpaperDescription
{
}
