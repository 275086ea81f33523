// Stand-in for the ad service's rewarded-offer screen: an empty activity started with its place
// and source; it shows no offer.
package com.kl.ad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class MyIncentiveActivity extends Activity {

    public static void start(Context context, String place, String source) {
        Intent intent = new Intent(context, MyIncentiveActivity.class);
        intent.putExtra("extra_place", place);
        intent.putExtra("extra_source", source);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
