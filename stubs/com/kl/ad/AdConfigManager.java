// Stand-in for the ad config server's client: counts the fetches and keeps the last place asked
// for; fetches nothing.
package com.kl.ad;

import android.content.Context;

public final class AdConfigManager {
    private static final AdConfigManager INSTANCE = new AdConfigManager();
    public int fetchCount;
    public String lastPlace;

    public static AdConfigManager getInstance(Context context) {
        return INSTANCE;
    }

    public void fetchConfig(Context context, String place) {
        fetchCount++;
        lastPlace = place;
    }
}
