/*
 * Starts the lock screen for a result and passes the target package and class as extras.
 */
package com.kl.launcher.locker;

import android.app.Activity;
import android.content.Intent;

/**
 * The app lock's screen. It is started for a result with the package and class it unlocks.
 */
public class UnlockPatternActivity extends Activity {

    public static void startUnlockActivity(Activity activity, int requestCode, String pkg, String cls) {
        Intent intent = new Intent(activity, UnlockPatternActivity.class);
        intent.putExtra("extra_pkg", pkg);
        intent.putExtra("extra_cls", cls);
        // The outcome reaches the caller's onActivityResult under requestCode.
        activity.startActivityForResult(intent, requestCode);
    }
}
