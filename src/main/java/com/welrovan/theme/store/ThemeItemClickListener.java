/*
 * Handles a tap in a theme's action dialog, picking the action by comparing the tapped view's tag,
 * ignoring case, with the apply, share, rate and uninstall strings. Apply and uninstall work
 * through MineThemeTabView's applyTheme, refresh, themeList and currentPackage, while share and
 * rate hand off to AppUtil. Uninstall first switches to position 0 if the theme is current. It
 * then removes a DIY theme from preferences and disk, uninstalls an installed package, or deletes
 * downloaded theme files and broadcasts their deletion. The dialog is dismissed after any tap.
 */
package com.welrovan.theme.store;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.kl.launcher.diytheme.util.DIYUtils;
import com.kl.launcher.util.AppUtil;
import com.welrovan.kingking.R;
import com.charging.util.ThemeStatsLogger;
import com.welrovan.theme.store.util.ThemeFileUtil;

import java.io.File;

final class ThemeItemClickListener implements AdapterView.OnItemClickListener {
    final MineThemeTabView tabView;
    final String themeName;
    final String packageName;
    final ThemeActionDialog dialog;
    final int position;

    ThemeItemClickListener(MineThemeTabView mineThemeTabView, int position, String themeName, String packageName, ThemeActionDialog themeActionDialog) {
        this.tabView = mineThemeTabView;
        this.position = position;
        this.themeName = themeName;
        this.packageName = packageName;
        this.dialog = themeActionDialog;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int clickedPosition, long id) {
        // The tapped view must carry a tag; a null tag throws here.
        String tag = view.getTag().toString();
        // The checks are separate ifs, so if two of these strings were equal, both actions would
        // run.
        if (tag.equalsIgnoreCase(this.tabView.context.getString(R.string.theme_apply))) {
            // Uses the position given at construction, the theme's index in themeList, not
            // clickedPosition, which is the row within the dialog.
            this.tabView.applyTheme(this.position);
            ThemeStatsLogger.logEvent(this.tabView.context, "ThemeStore", "applyTheme");
        }
        if (tag.equalsIgnoreCase(this.tabView.context.getString(R.string.theme_share))) {
            AppUtil.shareThemeApp(this.tabView.context, this.themeName, this.packageName);
            ThemeStatsLogger.logEvent(this.tabView.context, "ThemeStore", "share");
        }
        if (tag.equalsIgnoreCase(this.tabView.context.getString(R.string.theme_rate))) {
            AppUtil.gotoGooglePlay(this.tabView.context, this.packageName);
            ThemeStatsLogger.logEvent(this.tabView.context, "ThemeStore", "rate");
        }
        if (tag.equalsIgnoreCase(this.tabView.context.getString(R.string.theme_uninstall))) {
            if (TextUtils.equals(this.tabView.currentPackage, this.packageName)) {
                // When the theme being removed is the current one, the item at position 0 is
                // applied in its place before removal.
                this.tabView.applyTheme(0);
            }
            if (TextUtils.equals(this.packageName, "com.kl.launcher.androidDIY")) {
                // DIY themes are keyed by themeName in the "diy_theme" preferences and stored
                // under THEME_ROOT_DIR plus themeName. The early return skips the uninstall log
                // below.
                this.tabView.getContext().getSharedPreferences("diy_theme", Context.MODE_PRIVATE).edit().remove(this.themeName).commit();
                DIYUtils.delete(new File(ThemeFileUtil.THEME_ROOT_DIR + this.themeName));
                this.tabView.refresh();
                this.dialog.dismiss();
                return;
            }
            // Installed packages go through AppUtil's uninstall path, with no refresh or broadcast
            // here.
            if (AppUtil.isInstalledPackage(this.tabView.context, this.packageName)) {
                AppUtil.uninstalledApp(this.tabView.context, this.packageName);
            } else {
                String itemPackage = this.tabView.themeList.get(this.position).packageName;
                // Built-in theme ids are excluded. Requiring more than 22 characters leaves a
                // suffix of at least 4 after index 19: a 25-character name gives a 6-character
                // directory name.
                if (!(TextUtils.equals("native", itemPackage) || TextUtils.equals("com.kl.launcher.androidL", itemPackage) || TextUtils.equals("com.kl.launcher.androidO", itemPackage) || TextUtils.equals("com.kl.launcher.androidO_native", itemPackage) || TextUtils.equals("com.kl.launcher.androidO_round", itemPackage) || TextUtils.equals("com.kl.launcher.teardrop", itemPackage) || TextUtils.equals("com.kl.launcher.square", itemPackage) || TextUtils.equals("com.kl.launcher.s8", itemPackage) || TextUtils.equals("com.kl.launcher.s8.unity", itemPackage) || TextUtils.equals("com.kl.launcher.colortheme", itemPackage) || TextUtils.equals("com.kl.launcher.androidP", itemPackage)) && itemPackage.length() > 22) {
                    // Downloaded theme files are named after the package name past its first 19 characters
                    String themeDirName = itemPackage.substring(19);
                    // dir is joined to the name with no separator added, so the path has one only
                    // if dir ends with one.
                    File themeDir = new File(this.tabView.themeList.get(this.position).dir + themeDirName);
                    File themeZip = new File(this.tabView.themeList.get(this.position).dir + themeDirName + ".zip");
                    // Refresh and the deletion broadcast happen only if the folder or zip existed.
                    if (themeDir.exists() || themeZip.exists()) {
                        ThemeFileUtil.deleteFile(themeDir.getPath());
                        ThemeFileUtil.deleteFile(themeZip.getPath());
                        this.tabView.refresh();
                        Intent intent = new Intent();
                        intent.setAction(ThemeEvents.ACTION_THEME_DELETED);
                        this.tabView.context.sendBroadcast(intent);
                    }
                }
            }
            // Logged for installed and file-based removals alike, even when nothing was deleted.
            ThemeStatsLogger.logEvent(this.tabView.context, "ThemeStore", "uninstall");
        }
        // Reached for every tag, including unmatched ones, except the DIY path, which dismisses
        // before returning.
        this.dialog.dismiss();
    }
}
