package android.app.wallpaper;

/**
 * Test-only placeholder for an SDK 36 class. Robolectric 4.18.1's ShadowWallpaperManager names
 * it in method signatures, and the SDK 35 framework jar lacks it, so WallpaperManager would fail
 * to load under Robolectric without it. Nothing creates or uses it.
 */
public final class WallpaperDescription
{
    private WallpaperDescription()
    {
    }
}
