// Stand-in for an ad placement's manager of the ad service (see AdPlacement).
package com.kl.ad;

import android.content.Context;

public final class BannerAdManager extends AdPlacement {
    private static final BannerAdManager INSTANCE = new BannerAdManager();

    public static BannerAdManager getInstance(Context context) {
        return INSTANCE;
    }
}
