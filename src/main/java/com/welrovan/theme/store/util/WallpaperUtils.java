/*
 * Keeps one process-wide Drawable of the system wallpaper. getWallpaper decodes it on first use
 * and then reuses it. clearWallpaperCache drops it so the next call decodes again.
 * loadWallpaperBitmap always goes to WallpaperManager. Both cache methods lock the class, so two
 * threads cannot decode at the same time.
 */
package com.welrovan.theme.store.util;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.ParcelFileDescriptor;

/**
 * The current system wallpaper, read once and cached until clearWallpaperCache().
 */
public final class WallpaperUtils {
    private static Drawable sWallpaper;

    private WallpaperUtils() {
    }

    public static synchronized Drawable getWallpaper(Context context) {
        // When no wallpaper can be read, the cache stays null and every later call tries the read
        // again.
        if (sWallpaper == null) {
            Bitmap bitmap = loadWallpaperBitmap(context);
            if (bitmap != null) {
                sWallpaper = new BitmapDrawable(context.getResources(), bitmap);
            }
        }
        return sWallpaper;
    }

    public static synchronized void clearWallpaperCache() {
        sWallpaper = null;
    }

    /**
     * Reads the current wallpaper past the cache; null when there is none.
     */
    public static Bitmap loadWallpaperBitmap(Context context) {
        try (ParcelFileDescriptor file = WallpaperManager.getInstance(context).getWallpaperFile(WallpaperManager.FLAG_SYSTEM)) {
            return file == null ? null : BitmapFactory.decodeFileDescriptor(file.getFileDescriptor());
        } catch (Exception e) {
            return null;
        }
    }
}
