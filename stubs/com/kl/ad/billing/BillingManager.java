// Stand-in for the billing service: the user is unpaid unless a test calls setPurchased; it keeps
// how many purchases failed. No purchase is made or checked anywhere.
package com.kl.ad.billing;

import android.app.Activity;

public class BillingManager {
    private static boolean sPurchased;
    final Activity activity;
    public int purchaseFailCount;

    public BillingManager(Activity activity) {
        this.activity = activity;
    }

    public static boolean isPurchased() {
        return sPurchased;
    }

    public static void setPurchased(boolean purchased) {
        sPurchased = purchased;
    }
}
