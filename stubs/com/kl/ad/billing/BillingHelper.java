// Stand-in for the billing service's helper: a failed purchase is told to the manager and toasted.
package com.kl.ad.billing;

import android.content.Context;
import android.widget.Toast;

public final class BillingHelper {

    private BillingHelper() {
    }

    public static void onPurchaseFail(Context context, BillingManager manager) {
        manager.purchaseFailCount++;
        Toast.makeText(context, "Purchase failed", Toast.LENGTH_SHORT).show();
    }
}
