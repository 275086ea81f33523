// Stand-in for the ad settings of the ad service: counts the updates it was asked for.
package com.kl.ad;

import android.content.Context;

public final class AdSettingsManager {
    private static final AdSettingsManager INSTANCE = new AdSettingsManager();
    public int updateCount;

    public static AdSettingsManager getInstance() {
        return INSTANCE;
    }

    public void update(Context context) {
        updateCount++;
    }
}
