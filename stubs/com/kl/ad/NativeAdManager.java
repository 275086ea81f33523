// Stand-in for an ad placement's manager of the ad service (see AdPlacement).
package com.kl.ad;

import android.content.Context;

public final class NativeAdManager extends AdPlacement {
    private static final NativeAdManager INSTANCE = new NativeAdManager();

    public static NativeAdManager getInstance(Context context) {
        return INSTANCE;
    }
}
