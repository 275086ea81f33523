package com.kl.launcher;

import android.content.Intent;

/**
 * Runnable that later passes its stored intent to mainActionEvent.
 */
class LauncherMainActionRunnable implements Runnable {
   final Launcher launcher;
   final Intent intent;

   LauncherMainActionRunnable(Launcher launcher, Intent intent) {
      this.launcher = launcher;
      this.intent = intent;
   }

   public final void run() {
      this.launcher.mainActionEvent(this.intent);
   }
}
