// Stand-in for an ad placement's manager of the ad service: counts the refreshes it was asked
// for; loads no ad.
package com.kl.ad;

import android.content.Context;

public final class VideoAdManager {
    private static final VideoAdManager INSTANCE = new VideoAdManager();
    public int refreshCount;

    public static VideoAdManager getInstance(Context context) {
        return INSTANCE;
    }

    public void refresh(Context context) {
        refreshCount++;
    }
}
