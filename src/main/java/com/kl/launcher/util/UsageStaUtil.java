/*
 * Runs two jobs at most once a day, a desktop screenshot and a usage log event, each gated by
 * firstTimeToday under its own key in the usage_sta preferences. The gate marks the day before the
 * work runs, so work that throws is not retried until the next day.
 */
package com.kl.launcher.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.format.DateUtils;
import android.view.View;

import com.kl.common.EventTracker;
import com.kl.launcher.Launcher;
import com.kl.launcher.setting.data.SettingData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Usage statistics, each taken at most once a day.
 */
public final class UsageStaUtil {

    private UsageStaUtil() {
    }

    /**
     * Saves the view, drawn, as desktop_screenshot.png in the cache folder.
     */
    public static void checkDesktopScreenShot(Launcher launcher, View view) throws IOException {
        if (!firstTimeToday(launcher, "last_screenshot_day")) {
            return;
        }
        // createBitmap throws for a view with width or height 0, and by then the day is already
        // marked.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(new File(launcher.getCacheDir(), "desktop_screenshot.png"))) {
            // PNG is lossless, so quality 100 is ignored; the file is overwritten each time.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * Logs one usage event with the number of launchable apps and the theme.
     */
    public static void checkSendUsageInfo(Context context) {
        if (!firstTimeToday(context, "last_usage_info_day")) {
            return;
        }
        // Counts activities with MAIN and LAUNCHER, so an app with two launcher entries counts
        // twice.
        int apps = context.getPackageManager().queryIntentActivities(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), 0).size();
        EventTracker.logEvent(context, "usage_info", "apps=" + apps + ";theme=" + SettingData.getThemePackageName(context));
    }

    private static boolean firstTimeToday(Context context, String key) {
        SharedPreferences prefs = context.getSharedPreferences("usage_sta", Context.MODE_PRIVATE);
        // Whole days since the epoch in UTC, so the day changes at UTC midnight, not at local
        // midnight.
        long today = System.currentTimeMillis() / DateUtils.DAY_IN_MILLIS;
        // The default -1 never matches a real day number, so the first call always passes.
        if (prefs.getLong(key, -1L) == today) {
            return false;
        }
        prefs.edit().putLong(key, today).apply();
        return true;
    }
}
