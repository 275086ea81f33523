/*
 * Holds a launcher-wide flag and a connectivity check.
 */
package com.kl.launcher;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Launcher-wide constants and helpers.
 */
public final class Utilities {
    public static final boolean IS_KK_LAUNCHER = true;

    private Utilities() {
    }

    /**
     * True only when an active network exists and is connected; no active network gives false
     * rather than an error.
     */
    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
