/*
 * Streams the file at the first path argument into the system wallpaper on a worker thread. Then,
 * on the main thread, it has the tab view dismiss its apply dialog.
 */
package com.welrovan.theme.store;

import android.app.WallpaperManager;
import android.os.AsyncTask;

import java.io.FileInputStream;
import java.io.InputStream;

/**
 * Sets the wallpaper from a theme's wallpaper file, then closes the apply dialog.
 */
final class WallpaperApplyTask extends AsyncTask<String, Void, Void> {
    final MineThemeTabView tabView;

    WallpaperApplyTask(MineThemeTabView mineThemeTabView) {
        this.tabView = mineThemeTabView;
    }

    @Override
    protected final Void doInBackground(String... paths) {
        try (InputStream in = new FileInputStream(paths[0])) {
            WallpaperManager.getInstance(this.tabView.context).setStream(in);
        } catch (Exception e) {
            // Failures are only logged, so the dialog still closes when the file is missing or the
            // wallpaper is refused.
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected final void onPostExecute(Void result) {
        this.tabView.dismissApplyDialog();
    }
}
