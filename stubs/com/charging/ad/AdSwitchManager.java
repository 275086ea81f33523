// Stand-in for the ad switch of the ad service: keeps whether ads are on.
package com.charging.ad;

public final class AdSwitchManager {
    private static boolean sAdEnabled;

    private AdSwitchManager() {
    }

    public static void setAdEnabled(boolean enabled) {
        sAdEnabled = enabled;
    }

    public static boolean isAdEnabled() {
        return sAdEnabled;
    }
}
