// Stand-in for the ad network's helper: keeps the pid it was given and whether it was cleared;
// loads no ad.
package com.lib.facebookad;

import android.content.Context;

public final class FacebookAdHelper {
    public static String pid;
    public static boolean cleared;

    private FacebookAdHelper() {
    }

    public static void clear(Context context) {
        cleared = true;
        pid = null;
    }

    public static void setPid(String newPid) {
        pid = newPid;
    }
}
