// Stand-in for the remote version and ad config service: its values are read from the prefs
// "charging_version", which the remote config would fill; nothing is fetched.
package com.lib.ch;

import android.content.Context;
import android.content.SharedPreferences;

public final class ChargingVersionService {

    private ChargingVersionService() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("charging_version", Context.MODE_PRIVATE);
    }

    public static boolean isSendAppClick(Context context) {
        return prefs(context).getBoolean("send_app_click", false);
    }

    public static boolean isLoadFacebookReboot(Context context) {
        return prefs(context).getBoolean("load_facebook_reboot", false);
    }

    public static String getChargingFBPid(Context context) {
        return prefs(context).getString("charging_fb_pid", null);
    }

    public static String getRecentFBPid(Context context) {
        return prefs(context).getString("recent_fb_pid", null);
    }

    public static String getBoosterFBPid(Context context) {
        return prefs(context).getString("booster_fb_pid", null);
    }
}
