// Stand-in for the ad service's full-screen ad dialog: an empty activity started with its place;
// it shows no ad.
package com.kl.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class ClearAdDialogActivity extends Activity {

    public static void show(Context context, String place) {
        Intent intent = new Intent(context, ClearAdDialogActivity.class);
        intent.putExtra("extra_place", place);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
