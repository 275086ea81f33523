/*
 * Static helpers that each start a system intent or query a system service, plus a purchase check
 * delegated to BillingManager. The methods that start activities add FLAG_ACTIVITY_NEW_TASK, so
 * they also work from a Context that is not an activity.
 */
package com.kl.launcher.util;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.PowerManager;
import android.preference.PreferenceManager;

import com.kl.ad.billing.BillingManager;
import com.welrovan.kingking.R;

import java.io.IOException;

/**
 * Helpers around other apps, the store, the wallpaper and the device state.
 */
public final class AppUtil {

    private AppUtil() {
    }

    public static void gotoGooglePlay(Context context, String packageName) {
        // The market: scheme needs an installed store app; with none, startActivity throws
        // ActivityNotFoundException.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void shareThemeApp(Context context, String themeName, String packageName) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, themeName);
        // The text is the theme_share_text resource, formatted with the theme name first and the
        // package name second.
        send.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.theme_share_text, themeName, packageName));
        Intent chooser = Intent.createChooser(send, themeName);
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }

    public static boolean isInstalledPackage(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            return false;
        }
    }

    public static void uninstalledApp(Context context, String packageName) {
        // ACTION_DELETE shows the system uninstall prompt, and the user still has to confirm.
        Intent intent = new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + packageName));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static boolean isWifiConnected(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // Only the active network is checked, so this is false whenever the active one is
        // connected but is not Wi-Fi.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isScreenOn(Context context) {
        return ((PowerManager) context.getSystemService(Context.POWER_SERVICE)).isInteractive();
    }

    public static void setWallpaperByResId(Context context, Resources res, int resId) throws IOException {
        // An IOException from the wallpaper service reaches the caller.
        WallpaperManager.getInstance(context).setStream(res.openRawResource(resId));
    }

    /**
     * Records the name that the app lock is opening.
     */
    public static void openPackageWithAppLock(Context context, String name) {
        // Replaces any earlier value under app_lock_open_pkg in the default preferences; nothing
        // is opened here.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("app_lock_open_pkg", name).apply();
    }

    /**
     * Gives the same result as isPrimeUser.
     */
    public static boolean getIsPrimeUser(Context context) {
        return isPrimeUser(context);
    }

    public static boolean isPrimeUser(Context context) {
        return BillingManager.isPurchased();
    }
}
