// Stand-in for an ad placement's manager of the ad service (see AdPlacement).
package com.kl.ad;

import android.content.Context;

public final class SplashAdManager extends AdPlacement {
    private static final SplashAdManager INSTANCE = new SplashAdManager();

    public static SplashAdManager getInstance(Context context) {
        return INSTANCE;
    }
}
