/*
 * Writes strings into named preference files through the application context it holds.
 */
package com.liblauncher.prefs;

import android.content.Context;

/**
 * Writes the launcher's SharedPreferences files by name.
 */
public final class LauncherPrefsHelper {
    private final Context mContext;

    private LauncherPrefsHelper(Context context) {
        // Keeping the application context means a passed-in activity is not held.
        mContext = context.getApplicationContext();
    }

    public static LauncherPrefsHelper getInstance(Context context) {
        // Returns a new helper on every call.
        return new LauncherPrefsHelper(context);
    }

    /**
     * The default SharedPreferences file.
     */
    public static String getPrefsName(Context context) {
        // This is the name Android gives the default preferences file.
        return context.getPackageName() + "_preferences";
    }

    public void putString(String prefsName, String key, String value) {
        mContext.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
