/*
 * Builds a Palette from the wallpaper bitmap and grades its dominant swatch by luminance: above
 * 0.8 is super light, below 0.2 is super dark, and anything between is neither.
 */
package com.kl.launcher.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v7.graphics.Palette;

import com.welrovan.theme.store.util.WallpaperUtils;

/**
 * Tells how light the current wallpaper is, for the colours that follow it.
 */
public final class AutoChangeColorUtil {

    private AutoChangeColorUtil() {
    }

    /**
     * The palette of the current wallpaper, with no filters so that a white or black one keeps
     * its swatch; null without a wallpaper.
     */
    public static Palette getWallpaperPalette(Context context) {
        Bitmap wallpaper = WallpaperUtils.loadWallpaperBitmap(context);
        return wallpaper == null ? null : Palette.from(wallpaper).clearFilters().generate();
    }

    public static boolean isSuperLight(Palette palette) {
        Palette.Swatch swatch = palette.getDominantSwatch();
        // A palette with no dominant swatch is neither; both thresholds are exclusive, so a
        // luminance of exactly 0.8 is not super light.
        return swatch != null && Color.luminance(swatch.getRgb()) > 0.8f;
    }

    public static boolean isSuperDark(Palette palette) {
        Palette.Swatch swatch = palette.getDominantSwatch();
        return swatch != null && Color.luminance(swatch.getRgb()) < 0.2f;
    }
}
