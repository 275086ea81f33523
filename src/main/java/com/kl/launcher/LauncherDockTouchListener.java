package com.kl.launcher;

import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;

import com.kl.launcher.setting.data.SettingData;
import com.welrovan.kingking.R;

/**
 * On the dock's five buttons, adds a scale animation on touch. Vibrates on touch down when
 * enabled, and never consumes the event.
 */
final class LauncherDockTouchListener implements View.OnTouchListener {
   final Launcher launcher;

   LauncherDockTouchListener(Launcher launcher) {
      this.launcher = launcher;
   }

   public final boolean onTouch(View view, MotionEvent event) {
      if(view.getId() == R.id.add_button || view.getId() == R.id.wallpaper_button || view.getId() == R.id.widget_button || view.getId() == R.id.settings_button || view.getId() == R.id.kk_settings_button) {
         Launcher.onclickScaleAnimation(this.launcher, view, event);
      }

      // Masking keeps only the action code, so it vibrates once per press.
      if((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN && SettingData.getDockEnableVibration(this.launcher)) {
         view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
      }

      // Returning false lets the view's normal click handling run.
      return false;
   }
}
