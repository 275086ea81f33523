// Stand-in for an ad placement's manager of the ad service: counts the refreshes it was asked
// for; loads no ad. Each placement's manager is one of these.
package com.kl.ad;

import android.content.Context;

public class AdPlacement {
    public int refreshCount;

    public void refresh(Context context) {
        refreshCount++;
    }
}
