// Stand-in for an ad placement's manager of the ad service (see AdPlacement).
package com.kl.ad;

import android.content.Context;

public final class PopupAdManager extends AdPlacement {
    private static final PopupAdManager INSTANCE = new PopupAdManager();

    public static PopupAdManager getInstance(Context context) {
        return INSTANCE;
    }
}
