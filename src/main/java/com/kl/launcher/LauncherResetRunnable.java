package com.kl.launcher;

/**
 * Runnable that calls Launcher.access$5002$138603 when run.
 */
class LauncherResetRunnable implements Runnable {
   public final void run() {
      Launcher.access$5002$138603();
   }
}
