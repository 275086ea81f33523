// Stand-in for an ad placement's manager of the ad service (see AdPlacement).
package com.kl.ad;

import android.content.Context;

public final class VideoAdManager extends AdPlacement {
    private static final VideoAdManager INSTANCE = new VideoAdManager();

    public static VideoAdManager getInstance(Context context) {
        return INSTANCE;
    }
}
