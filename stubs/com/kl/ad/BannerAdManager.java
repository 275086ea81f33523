// Stand-in for an ad placement's manager of the ad service: counts the refreshes it was asked
// for; loads no ad.
package com.kl.ad;

import android.content.Context;

public final class BannerAdManager {
    private static final BannerAdManager INSTANCE = new BannerAdManager();
    public int refreshCount;

    public static BannerAdManager getInstance(Context context) {
        return INSTANCE;
    }

    public void refresh(Context context) {
        refreshCount++;
    }
}
