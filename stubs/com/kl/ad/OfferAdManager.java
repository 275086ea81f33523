// Stand-in for an ad placement's manager of the ad service: counts the refreshes it was asked
// for; loads no ad.
package com.kl.ad;

import android.content.Context;

public final class OfferAdManager {
    private static final OfferAdManager INSTANCE = new OfferAdManager();
    public int refreshCount;

    public static OfferAdManager getInstance(Context context) {
        return INSTANCE;
    }

    public void refresh(Context context) {
        refreshCount++;
    }
}
