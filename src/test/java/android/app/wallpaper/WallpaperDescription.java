package android.app.wallpaper;

/**
 * Empty test-only class: Robolectric 4.18.1's WallpaperManager shadow names this Android 16 class,
 * which the SDK 35 jar lacks, so WallpaperManager could not load without it. The host's gap.
 */
public final class WallpaperDescription {
}
