// Stand-in for an ad placement's manager of the ad service (see AdPlacement).
package com.kl.ad;

import android.content.Context;

public final class RewardAdManager extends AdPlacement {
    private static final RewardAdManager INSTANCE = new RewardAdManager();

    public static RewardAdManager getInstance(Context context) {
        return INSTANCE;
    }
}
