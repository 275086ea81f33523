/*
 * Static getters and setters for launcher settings; each pair shares one key in the default
 * SharedPreferences file, and the getter returns a fixed default when the key is unset. Writes use
 * apply(), which updates the in-memory value at once and reaches disk asynchronously, so a get
 * right after its set sees the new value. The private helpers fetch the preferences on each call
 * instead of keeping them.
 */
package com.kl.launcher.setting.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The launcher's settings, kept in the default SharedPreferences. Each set is read back by its
 * get under the same key.
 */
public final class SettingData {

    private SettingData() {
    }

    /**
     * Fetched per call, so this class holds no Context.
     */
    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    private static String getString(Context context, String key, String defValue) {
        // A null defValue passes through, so unset string settings read as null.
        return prefs(context).getString(key, defValue);
    }

    private static void putString(Context context, String key, String value) {
        // apply() queues the disk write and returns without reporting a failure; a null value
        // removes the key, so the next get returns its default.
        prefs(context).edit().putString(key, value).apply();
    }

    private static int getInt(Context context, String key, int defValue) {
        // A key last written with another type makes getInt throw ClassCastException.
        return prefs(context).getInt(key, defValue);
    }

    private static void putInt(Context context, String key, int value) {
        // Each setter opens its own editor, so two sets in a row are two separate apply() calls,
        // not one batch.
        prefs(context).edit().putInt(key, value).apply();
    }

    private static boolean getBoolean(Context context, String key, boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }

    private static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    // 0xFFFFFF has alpha 0: no colour wallpaper covers the desktop
    public static int getDesktopKKColorWallpaper(Context context) {
        return getInt(context, "pref_desktop_color_wallpaper", 0xFFFFFF);
    }

    public static void setDesktopKKColorWallpaper(Context context, int color) {
        // The int is stored as is, alpha byte included: passing 0xFFFFFF stores the transparent
        // default, not white.
        putInt(context, "pref_desktop_color_wallpaper", color);
    }

    public static boolean getColorModeAuto(Context context) {
        // Defaults to true when never set.
        return getBoolean(context, "pref_color_mode_auto", true);
    }

    public static void setColorModeAuto(Context context, boolean auto) {
        putBoolean(context, "pref_color_mode_auto", auto);
    }

    public static String getWallpaperIsLight(Context context) {
        // Kept as a string, not a boolean, so null means never set and is distinct from any stored
        // value.
        return getString(context, "pref_wallpaper_is_light", null);
    }

    public static void setWallpaperIsLight(Context context, String isLight) {
        putString(context, "pref_wallpaper_is_light", isLight);
    }

    /**
     * 0xFFFFFFFF is opaque white, the same default as the other colour settings below.
     */
    public static int getPageIndicatorColor(Context context) {
        return getInt(context, "pref_page_indicator_color", 0xFFFFFFFF);
    }

    public static void setPageIndicatorColor(Context context, int color) {
        putInt(context, "pref_page_indicator_color", color);
    }

    public static int getWeatherWidgetColor(Context context) {
        return getInt(context, "pref_weather_widget_color", 0xFFFFFFFF);
    }

    public static void setWeatherWidgetColor(Context context, int color) {
        putInt(context, "pref_weather_widget_color", color);
    }

    public static int getSearchBarColor(Context context) {
        return getInt(context, "pref_search_bar_color", 0xFFFFFFFF);
    }

    public static void setSearchBarColor(Context context, int color) {
        putInt(context, "pref_search_bar_color", color);
    }

    public static int getDesktopIconLabelColor(Context context) {
        return getInt(context, "pref_desktop_icon_label_color", 0xFFFFFFFF);
    }

    public static void setDesktopIconLabelColor(Context context, int color) {
        putInt(context, "pref_desktop_icon_label_color", color);
    }

    public static String getDrawerBgColorStyle(Context context) {
        // "Light" when unset; any string is stored unchecked, so callers must write a value they
        // can read back.
        return getString(context, "pref_drawer_bg_color_style", "Light");
    }

    public static void setDrawerBgColorStyle(Context context, String style) {
        putString(context, "pref_drawer_bg_color_style", style);
    }

    public static String getFolderIconPreviewStyle(Context context) {
        return getString(context, "pref_folder_icon_preview_style", "line");
    }

    public static void setFolderIconPreviewStyle(Context context, String style) {
        putString(context, "pref_folder_icon_preview_style", style);
    }

    public static String getThemePackageName(Context context) {
        // The theme package, file name and app name are separate keys; setting one leaves the
        // others as they were.
        return getString(context, "pref_theme_package_name", null);
    }

    public static void setThemePackageName(Context context, String packageName) {
        putString(context, "pref_theme_package_name", packageName);
    }

    public static String getThemeFileName(Context context) {
        return getString(context, "pref_theme_file_name", null);
    }

    public static void setThemeFileName(Context context, String fileName) {
        putString(context, "pref_theme_file_name", fileName);
    }

    public static String getThemeAppName(Context context) {
        return getString(context, "pref_theme_app_name", null);
    }

    public static void setThemeAppName(Context context, String name) {
        putString(context, "pref_theme_app_name", name);
    }

    public static String getDIYThemeName(Context context) {
        return getString(context, "pref_diy_theme_name", null);
    }

    public static void setDIYThemeName(Context context, String name) {
        putString(context, "pref_diy_theme_name", name);
    }

    public static String getDrawerTransitionAnimation(Context context) {
        return getString(context, "pref_drawer_transition_animation", null);
    }

    public static void setDrawerTransitionAnimation(Context context, String animation) {
        putString(context, "pref_drawer_transition_animation", animation);
    }

    // flattened components, each followed by ";"
    public static String getCommonSetHiddenAppsForGuestMode(Context context) {
        return getString(context, "pref_guest_mode_hidden_apps", "");
    }

    /**
     * The caller builds the whole string; this replaces the old value instead of merging into it.
     */
    public static void setCommonSetHiddenAppsForGuestMode(Context context, String apps) {
        putString(context, "pref_guest_mode_hidden_apps", apps);
    }

    public static boolean getCommonEnableGuestMode(Context context) {
        // Guest mode defaults to off.
        return getBoolean(context, "pref_guest_mode_enable", false);
    }

    public static void setCommonEnableGuestMode(Context context, boolean enable) {
        putBoolean(context, "pref_guest_mode_enable", enable);
    }

    /**
     * The caller supplies the key, so this reads any string preference in the default file.
     */
    public static String getNotificationAppsPkg(Context context, String key) {
        return getString(context, key, null);
    }

    /**
     * Writes under the caller's key; a key equal to one used above overwrites that setting.
     */
    public static void setNotificationAppsPkg(Context context, String key, String packageName) {
        putString(context, key, packageName);
    }

    public static String getNotificationDockDefaultPhoneCom(Context context) {
        return getString(context, "pref_dock_default_phone_component", null);
    }

    public static void setNotificationDockDefaultPhoneCom(Context context, String component) {
        putString(context, "pref_dock_default_phone_component", component);
    }

    public static String getNotificationDockDefaultMessageCom(Context context) {
        return getString(context, "pref_dock_default_message_component", null);
    }

    public static void setNotificationDockDefaultMessageCom(Context context, String component) {
        putString(context, "pref_dock_default_message_component", component);
    }

    public static boolean getIsFirstRunWelcome(Context context) {
        // Defaults to false when never set.
        return getBoolean(context, "pref_first_run_welcome", false);
    }

    public static void setIsFirstRunWelcome(Context context, boolean pending) {
        putBoolean(context, "pref_first_run_welcome", pending);
    }

    public static boolean getDockEnableVibration(Context context) {
        // Vibration defaults to on.
        return getBoolean(context, "pref_dock_enable_vibration", true);
    }

    public static void setDockEnableVibration(Context context, boolean enable) {
        putBoolean(context, "pref_dock_enable_vibration", enable);
    }

    public static int getThemeTabInitType(Context context) {
        // Defaults to 1 when never set.
        return getInt(context, "pref_theme_tab_init_type", 1);
    }

    public static void setThemeTabInitType(Context context, int type) {
        putInt(context, "pref_theme_tab_init_type", type);
    }

    // flattened components of the locked apps, each followed by ";"
    public static String getAppLockList(Context context) {
        return getString(context, "pref_app_lock_list", "");
    }

    /**
     * Replaces the whole list; adding one app means reading the list, appending the component and
     * ";", and writing it back.
     */
    public static void setAppLockList(Context context, String components) {
        putString(context, "pref_app_lock_list", components);
    }
}
