/*
 * Applies the theme at one list position for MineThemeTabView, running as a runnable posted to
 * that view and reposting itself while applyThemeWallpaper returns true. Once it returns false, it
 * broadcasts an apply-theme intent only if the chosen package differs from the current one. It
 * then marks that item as the only applied entry, records it as currentPackage, sends an analytics
 * event and dismisses the apply dialog. It reads and writes the view's themeList, currentPackage
 * and wallpaperDisabled fields directly.
 */
package com.welrovan.theme.store;

import android.content.Intent;

import com.analytics.event.EventAgent;
import com.charging.util.ThemeStatsLogger;
import com.welrovan.theme.store.model.ThemeItem;

import java.util.HashMap;

final class ThemeApplyRunnable implements Runnable {
    final MineThemeTabView tabView;
    final int position;

    ThemeApplyRunnable(MineThemeTabView mineThemeTabView, int position) {
        this.tabView = mineThemeTabView;
        this.position = position;
    }

    @Override
    public final void run() {
        // The item is looked up again on every run, retries included, so position must still be a
        // valid themeList index after each 500 ms delay.
        ThemeItem themeItem = this.tabView.themeList.get(this.position);
        if (this.tabView.applyThemeWallpaper(themeItem.packageName)) {
            // Check again after 500 ms until the theme can be applied
            this.tabView.wallpaperDisabled = true;
            this.tabView.postDelayed(this, 500L);
        } else {
            this.tabView.wallpaperDisabled = false;
            try {
                // A null currentPackage is only logged: the block below is skipped, so nothing is
                // broadcast or selected, but the analytics event and dialog dismissal still run.
                if (this.tabView.currentPackage == null) {
                    ThemeStatsLogger.logEvent(this.tabView.context, "ThemeStore", "applyTheme_mApplyThemePkg_is_null");
                }
                if (this.tabView.currentPackage != null) {
                    // Re-applying the current package (current "x.y", item "x.y") sends no
                    // broadcast but still resets the applied flags.
                    boolean packageChanged = !this.tabView.currentPackage.equals(themeItem.packageName);
                    if (packageChanged) {
                        Intent intent = new Intent("com.welrovan.kingking.ACTION_APPLY_THEME");
                        intent.putExtra("EXTRA_THEME_PKG", themeItem.packageName);
                        intent.putExtra("EXTRA_THEME_NAME", themeItem.title);
                        this.tabView.context.sendBroadcast(intent);
                    }
                    // Every item is deselected, since a DIY theme or this app's own package has no
                    // index map entry.
                    for (ThemeItem previousItem : this.tabView.themeList) {
                        previousItem.applied = false;
                    }
                    this.tabView.currentPackage = themeItem.packageName;
                    themeItem.applied = true;
                }
            } catch (Exception e) {
                ThemeStatsLogger.logEvent(this.tabView.context, "ThemeStore", "applyTheme_run_ex");
            }
            HashMap<String, String> eventParams = new HashMap<>();
            eventParams.put("type1", themeItem.packageName);
            eventParams.put("type2", themeItem.title);
            EventAgent.onEvent(this.tabView.context, "ui_icon_pack_apply_para", eventParams);
            // The dismissal sits only on this branch, so the dialog stays open while retries
            // continue.
            this.tabView.dismissApplyDialog();
        }
    }
}
