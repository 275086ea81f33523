package com.kl.launcher;

import com.kl.cleanupwidget.CleanupWidgetHelper;

/**
 * Runnable that runs CleanupWidgetHelper.cleanup for the given launcher.
 */
class LauncherCleanupWidgetRunnable implements Runnable {
    final Launcher mLauncher;

    LauncherCleanupWidgetRunnable(Launcher launcher) {
        this.mLauncher = launcher;
    }

    public void run() {
        CleanupWidgetHelper.cleanup(this.mLauncher);
    }
}
