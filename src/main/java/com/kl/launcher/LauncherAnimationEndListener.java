package com.kl.launcher;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.ActivityOptions;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import com.welrovan.kingking.R;

/**
 * Starts the stored intent once the launch animation ends. If it cannot be started, resets the
 * circle and shows a toast.
 */
final class LauncherAnimationEndListener extends AnimatorListenerAdapter {
    final Launcher launcher;
    final Intent intent;

    LauncherAnimationEndListener(Launcher launcher, Intent intent) {
        this.launcher = launcher;
        this.intent = intent;
    }

    public final void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        boolean launched = true;
        try {
            // From API 16 on, the activity starts with a fade-out animation.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                this.launcher.startActivity(this.intent, ActivityOptions.makeCustomAnimation(this.launcher.getApplicationContext(), 0, R.anim.fade_out_normal).toBundle());
            } else {
                this.launcher.startActivity(this.intent);
            }
        } catch(SecurityException securityException) {
            launched = false;
            // Fall back to the generic settings action when the settings activity itself is not accessible
            if(this.intent.getComponent() != null && TextUtils.equals(this.intent.getComponent().flattenToString(), "com.android.settings/com.android.settings.Settings")) {
                Intent settingsIntent = new Intent("android.settings.SETTINGS");
                settingsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                // The fallback settings screen is not opened when it is app-locked. In that case
                // the launch stays failed.
                if(!Launcher.isAppLock(this.launcher, this.intent.getComponent())) {
                    try {
                        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            this.launcher.startActivity(settingsIntent, ActivityOptions.makeCustomAnimation(this.launcher.getApplicationContext(), 0, R.anim.fade_out_normal).toBundle());
                        } else {
                            this.launcher.startActivity(settingsIntent);
                        }
                        launched = true;
                    } catch(Exception exception) {
                        launched = false;
                    }
                }
            }
        } catch(ActivityNotFoundException | NullPointerException exception) {
            launched = false;
        }

        // On failure, the circle radius is reset to 0 so the animation does not stay drawn.
        if(!launched) {
            if(this.launcher.mDragLayer != null) {
                this.launcher.mDragLayer.setCircleRadius(0);
            }

            Toast.makeText(this.launcher, R.string.activity_not_found, Toast.LENGTH_SHORT).show();
        }
    }
}
