// Stand-in for an ad placement's manager of the ad service (see AdPlacement).
package com.kl.ad;

import android.content.Context;

public final class InterstitialAdManager extends AdPlacement {
    private static final InterstitialAdManager INSTANCE = new InterstitialAdManager();

    public static InterstitialAdManager getInstance(Context context) {
        return INSTANCE;
    }
}
