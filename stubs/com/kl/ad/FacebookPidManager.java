// Stand-in for the ad network's pid manager: keeps the recent pid and counts resets.
package com.kl.ad;

import android.content.Context;

public final class FacebookPidManager {
    private static final FacebookPidManager INSTANCE = new FacebookPidManager();
    public static String recentPid;
    public int resetCount;

    public static FacebookPidManager getInstance(Context context) {
        return INSTANCE;
    }

    public static void setRecentPid(String pid) {
        recentPid = pid;
    }

    public void reset(Context context) {
        resetCount++;
    }
}
