/*
 * An activity that copies its window focus into the static mFocus each time the focus changes, for
 * other code to read.
 */
package com.kl.launcher;

import android.app.Activity;

/**
 * The launcher's settings screen; mFocus tells whether it has the window focus.
 */
public class LauncherSetting extends Activity {
    static boolean mFocus;

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        mFocus = hasFocus;
    }
}
