package com.kl.launcher;

/**
 * Runnable that calls Launcher.clearAllResetIndicator when run.
 */
class LauncherResetRunnable implements Runnable {
   public final void run() {
      Launcher.clearAllResetIndicator();
   }
}
