/*
 * Passes a broadcast on to MineThemeTabView.uninstallTheme, together with the held tab view, the
 * theme package extra and the list position extra.
 */
package com.welrovan.theme.store;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Uninstalls the theme that an "uninstall_theme" broadcast names.
 */
final class UninstallReceiver extends BroadcastReceiver {
    final MineThemeTabView tabView;

    UninstallReceiver(MineThemeTabView mineThemeTabView) {
        this.tabView = mineThemeTabView;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // A missing position extra becomes 0, and a missing package extra arrives as null.
        MineThemeTabView.uninstallTheme(this.tabView, intent.getStringExtra("EXTRA_THEME_PKG"),
                intent.getIntExtra("EXTRA_THEME_POSITION", 0));
    }
}
