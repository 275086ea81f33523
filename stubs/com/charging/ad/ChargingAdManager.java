// Stand-in for the charging screen's ad manager: counts the loads it was asked for and keeps the
// booster pid; loads no ad.
package com.charging.ad;

import android.content.Context;

public final class ChargingAdManager {
    private static final ChargingAdManager INSTANCE = new ChargingAdManager();
    public static String boosterPid;
    public int loadCount;

    public static ChargingAdManager getInstance(Context context) {
        return INSTANCE;
    }

    public void load() {
        loadCount++;
    }

    public static void setBoosterPid(String pid) {
        boosterPid = pid;
    }
}
