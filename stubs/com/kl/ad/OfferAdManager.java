// Stand-in for an ad placement's manager of the ad service (see AdPlacement).
package com.kl.ad;

import android.content.Context;

public final class OfferAdManager extends AdPlacement {
    private static final OfferAdManager INSTANCE = new OfferAdManager();

    public static OfferAdManager getInstance(Context context) {
        return INSTANCE;
    }
}
