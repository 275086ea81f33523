package com.kl.launcher;

import android.appwidget.AppWidgetProviderInfo;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v7.graphics.Palette;
import android.text.TextUtils;
import android.view.View;

import com.charging.ad.AdSwitchManager;
import com.charging.ad.ChargingAdManager;
import com.kl.common.AsyncTaskRunner;
import com.kl.common.EventTracker;
import com.kl.ad.AdConfigManager;
import com.kl.ad.AdSettingsManager;
import com.kl.ad.BannerAdManager;
import com.kl.ad.FacebookPidManager;
import com.kl.ad.InterstitialAdManager;
import com.kl.ad.MyIncentiveActivity;
import com.kl.ad.NativeAdManager;
import com.kl.ad.OfferAdManager;
import com.kl.ad.PopupAdManager;
import com.kl.ad.RewardAdManager;
import com.kl.ad.SplashAdManager;
import com.kl.ad.VideoAdManager;
import com.kl.ad.billing.BillingHelper;
import com.kl.launcher.data.DrawerSortByFavoriteManager;
import com.kl.launcher.locker.UnlockPatternActivity;
import com.kl.launcher.setting.data.SettingData;
import com.kl.launcher.util.AppUtil;
import com.kl.launcher.util.AutoChangeColorUtil;
import com.kl.launcher.util.UsageStaUtil;
import com.kl.launcher.widget.PendingAddWidgetInfo;
import com.kl.widget.ClearAdDialogActivity;
import com.welrovan.kingking.R;
import com.welrovan.theme.store.util.WallpaperUtils;
import com.lib.ch.ChargingVersionService;
import com.lib.facebookad.FacebookAdHelper;
import com.liblauncher.prefs.LauncherPrefsHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives the launcher's broadcasts and handles each by its action string. Every branch returns
 * once it has handled its action, except the wallpaper branch, which ends the method on its own.
 */
final class LauncherActionReceiver extends BroadcastReceiver {
    final Launcher launcher;

    LauncherActionReceiver(Launcher launcher) {
        this.launcher = launcher;
    }

    @Override
    public final void onReceive(final Context context, Intent intent) {
        // A null intent is ignored.
        if(intent != null) {
            String action = intent.getAction();
            // TextUtils.equals also matches when both values are null.
            if(TextUtils.equals(action, "com.kl.launcher.ACTION_DRAWER_ADD_FOLDER_EVENT")) {
                ArrayList<ComponentName> apps = intent.getParcelableArrayListExtra("intent_key_apps");
                String title = intent.getStringExtra("intent_key_title");
                ArrayList<ShortcutInfo> shortcuts = new ArrayList<>();
                for(ComponentName app : apps) {
                    // Null entries are skipped, so the folder can end up with fewer items than the
                    // extra listed.
                    if(app != null) {
                        shortcuts.add(new ShortcutInfo(app, this.launcher.mIconCache));
                    }
                }

                int count = shortcuts.size();
                // If no usable apps remain, no folder is created or saved.
                if(count <= 0) {
                    return;
                }

                FolderInfo folder = new FolderInfo();
                if(title == null) {
                    // Without a title extra, the folder gets the default folder name.
                    folder.title = this.launcher.getText(R.string.folder_name);
                }
                else {
                    folder.title = title;
                }

                // This must run before the loop, because the loop stores each shortcut with
                // folder.id as its container.
                LauncherModel.addItemToDatabase(this.launcher, folder, LauncherModel.CONTAINER_APPSCUSTOMIZE, 0L, 0, 0);
                // Items per row grows with the number of apps in the folder
                int rowSize = 4;
                // 1–4 apps give 2 per row, 5–9 give 3, and 10 or more give 4.
                if(count < 5) {
                    rowSize = 2;
                }
                else if(count < 10) {
                    rowSize = 3;
                }

                for(int index = 0; index < count; ++index) {
                    // With 7 apps the row size is 3, so index 4 gets cellX 1, cellY 1 and index 5
                    // gets cellX 2, cellY 1.
                    int cellX = index % rowSize;
                    int cellY = index / rowSize;
                    ShortcutInfo shortcut = shortcuts.get(index);
                    LauncherModel.addOrMoveItemInDatabase(this.launcher, shortcut, folder.id, 0L, cellX, cellY);
                    folder.add(shortcut);
                }

                // Registers the folder under its id so later lookups can find it.
                LauncherModel.sAppsFolders.put(folder.id, folder);
                // The extra chooses a full refresh of the apps view. Otherwise only the moved apps
                // are refreshed, with an empty second list.
                if(intent.getBooleanExtra("extra_refresh_allapps_view", false)) {
                    this.launcher.mAppsCustomizeContent.refreshAppsView();
                }
                else {
                    this.launcher.mAppsCustomizeContent.refreshAfterChangeFolderItem(apps, new ArrayList<>());
                }

                return;
            }

            if(action.equals("com.kl.launcher.ACTION_HIDE_APPS_CHANGE")) {
                ArrayList<Integer> folderIds = intent.getIntegerArrayListExtra("extra_hide_apps_change_folder_ids");
                // A missing or empty id list does nothing.
                if(folderIds != null) {
                    if(folderIds.size() == 0) {
                        return;
                    }

                    ArrayList folderContents = intent.getParcelableArrayListExtra("extra_hide_apps_change_folder_contents");
                    for(int index = 0; index < folderIds.size(); ++index) {
                        // The ids and contents extras are parallel lists. Entry i of the contents
                        // is the list of items for folder id i.
                        this.launcher.addAppsToFolder(LauncherModel.findFolderById(folderIds.get(index)), ((List) folderContents.get(index)), false);
                    }
                }

                return;
            }

            if(action.equals("android.intent.action.WALLPAPER_CHANGED")) {
                // Reloads the wallpaper on a background task instead of the receiver's thread.
                AsyncTaskRunner.execute(new Runnable() {
                    public final void run() {
                        LauncherActionReceiver.this.launcher.mWorkspace.reloadWallpaper();
                    }
                });
                Intent wallpaperChangeIntent = new Intent();
                // The action name is built from the package name at runtime.
                wallpaperChangeIntent.setAction(this.launcher.getPackageName() + "_action_wallpaper_change");
                this.launcher.sendBroadcast(wallpaperChangeIntent);
                SettingData.setDesktopKKColorWallpaper(this.launcher, 16777215);
                this.launcher.setDesktopColorWallpaper();
                if(SettingData.getColorModeAuto(LauncherApplication.getContext())) {
                    Palette palette = AutoChangeColorUtil.getWallpaperPalette(LauncherApplication.getContext());
                    if(palette != null) {
                        String isLight = AutoChangeColorUtil.isSuperLight(palette) ? "true" : AutoChangeColorUtil.isSuperDark(palette) ?
                                "false" : "false";
                        String savedIsLight = SettingData.getWallpaperIsLight(LauncherApplication.getContext());
                        // Colors are only rewritten when the light/dark state differs from the
                        // saved one or none is saved. Another wallpaper with the same state leaves
                        // the current colors alone.
                        if(savedIsLight == null || !savedIsLight.equals(isLight)) {
                            if(isLight.equals("true")) {
                                SettingData.setPageIndicatorColor(LauncherApplication.getContext(), this.launcher.getResources().getColor(R.color.wallpaper_change_light));
                                SettingData.setWeatherWidgetColor(LauncherApplication.getContext(), this.launcher.getResources().getColor(R.color.wallpaper_change_light));
                                SettingData.setSearchBarColor(LauncherApplication.getContext(), this.launcher.getResources().getColor(R.color.wallpaper_change_searchbar_light));
                                SettingData.setDesktopIconLabelColor(LauncherApplication.getContext(), this.launcher.getResources().getColor(R.color.wallpaper_change_light));
                                SettingData.setDrawerBgColorStyle(LauncherApplication.getContext(), "Light");
                                // The state is saved after the colors, so the next change compares
                                // against it.
                                SettingData.setWallpaperIsLight(LauncherApplication.getContext(), isLight);
                            }
                            else {
                                SettingData.setPageIndicatorColor(LauncherApplication.getContext(), this.launcher.getResources().getColor(R.color.wallpaper_change_dark));
                                SettingData.setWeatherWidgetColor(LauncherApplication.getContext(), this.launcher.getResources().getColor(R.color.wallpaper_change_dark));
                                SettingData.setSearchBarColor(LauncherApplication.getContext(), this.launcher.getResources().getColor(R.color.wallpaper_change_searchbar_dark));
                                SettingData.setDesktopIconLabelColor(LauncherApplication.getContext(), this.launcher.getResources().getColor(R.color.wallpaper_change_dark));
                                SettingData.setDrawerBgColorStyle(LauncherApplication.getContext(), "Dark");
                                SettingData.setWallpaperIsLight(LauncherApplication.getContext(), isLight);
                            }
                        }
                    }
                }
            }
            else if(action.equals("com.kl.launcher.ACTION_GESTURE_COVER_WIDGET_EVENT")) {
                ComponentName widgetName = intent.getParcelableExtra("extra_widget_componentname");
                // Stored as "flattenedName:widgetId;" entries.
                String savedWidgets = PreferenceManager.getDefaultSharedPreferences(this.launcher).getString("KEY_GESTURE_WIDGET_CN_ID", "");
                String flatName = widgetName.flattenToString();
                // A plain substring check that decides whether the list needs rewriting at all.
                if(savedWidgets.indexOf(flatName) >= 0) {
                    StringBuilder remaining = new StringBuilder();
                    String[] entries = savedWidgets.split(";");
                    for(int index = 0; index < entries.length; ++index) {
                        String[] parts = entries[index].split(":");
                        // Only entries with exactly one ':' are kept. Any other entry is dropped
                        // when the list is written back.
                        if(parts.length == 2) {
                            if(!parts[0].equals(flatName)) {
                                remaining.append(entries[index]).append(";");
                            }
                            else {
                                // The matching entry's widget id is released from the gesture host
                                // and removed from the view cache.
                                int widgetId = Integer.parseInt(parts[1]);
                                this.launcher.getGestureWidgetHost().deleteAppWidgetId(widgetId);
                                this.launcher.mAlertWidgetViewCache.remove(widgetId);
                            }
                        }
                    }

                    // Writes back only the entries that did not match the removed widget.
                    LauncherPrefsHelper.getInstance(this.launcher).putString(LauncherPrefsHelper.getPrefsName(this.launcher), "KEY_GESTURE_WIDGET_CN_ID", remaining.toString());
                }

                return;
            }

            if(action.equals("com.kl.launcher.ACTION_ADD_CUSTOM_WIDGET_EVENT")) {
                ComponentName widgetName = intent.getParcelableExtra("extra_widget_componentname");
                if(widgetName != null) {
                    // Cached providers are looked up by the widget's package name.
                    List<AppWidgetProviderInfo> widgets = LauncherModel.sWidgetCache.get(widgetName.getPackageName());
                    if(widgets != null) {
                        for(AppWidgetProviderInfo providerInfo : widgets) {
                            // Providers are matched by the ComponentName string form.
                            if(TextUtils.equals(widgetName.toString(), providerInfo.provider.toString())) {
                                // Assumes cached entries are LauncherAppWidgetProviderInfo
                                // instances.
                                PendingAddWidgetInfo pendingInfo = new PendingAddWidgetInfo(this.launcher, ((LauncherAppWidgetProviderInfo) providerInfo));
                                // A screen of -1 means no screen was given, so the widget is not
                                // added.
                                long screen = intent.getLongExtra("extra_widget_screen", -1L);
                                int[] cell = intent.getIntArrayExtra("extra_widget_cell");
                                int[] span = intent.getIntArrayExtra("extra_widget_span");
                                if(screen != -1L && span.length == 2 && cell.length == 2) {
                                    Launcher.markAddCustomWidget(this.launcher);
                                    this.launcher.addCustomWidgetCell = cell;
                                    // The widget is placed in container -100 at the given cell and
                                    // span.
                                    this.launcher.addAppWidgetFromDrop(pendingInfo, -100L, screen, cell, span);
                                }
                                // Stops at the first matching provider.
                                break;
                            }
                        }
                    }

                    // When isAddCustomWidget is not set, the provider's package is opened on
                    // Google Play instead.
                    if(!this.launcher.isAddCustomWidget) {
                        AppUtil.gotoGooglePlay(this.launcher, widgetName.getPackageName());
                    }
                }

                return;
            }

            if(action.equals("com.welrovan.kingking.ACTION_APPLY_THEME")) {
                String themePackage = intent.getStringExtra("EXTRA_THEME_PKG");
                String themeName = intent.getStringExtra("EXTRA_THEME_NAME");
                // These two themes force the "clip" folder preview. Leaving either of them turns
                // "clip" back into "line".
                if(TextUtils.equals("com.kl.launcher.androidO_round", themePackage) || TextUtils.equals("com.kl.launcher.teardrop", themePackage)) {
                    SettingData.setFolderIconPreviewStyle(this.launcher, "clip");
                }
                else {
                    String currentThemePackage = SettingData.getThemePackageName(this.launcher);
                    if((TextUtils.equals(currentThemePackage, "com.kl.launcher.androidO_round") || TextUtils.equals(currentThemePackage, "com.kl.launcher.teardrop")) && TextUtils.equals(SettingData.getFolderIconPreviewStyle(this.launcher), "clip")) {
                        SettingData.setFolderIconPreviewStyle(this.launcher, "line");
                    }
                }

                // The drawer animation is set only for these themes. Any other theme keeps its
                // current setting.
                if(TextUtils.equals("com.kl.launcher.androidO", themePackage) || TextUtils.equals("com.kl.launcher.androidO_round", themePackage) || TextUtils.equals("com.kl.launcher.androidL", themePackage)) {
                    SettingData.setDrawerTransitionAnimation(this.launcher, "SlideUp");
                }
                else if(TextUtils.equals("com.kl.launcher.androidO_native", themePackage)) {
                    SettingData.setDrawerTransitionAnimation(this.launcher, "Circle");
                }

                String themeFileName = intent.getStringExtra("EXTRA_THEME_FILE_NAME");
                // The new package is stored only after the checks above have read the previous
                // one.
                SettingData.setThemePackageName(this.launcher, themePackage);
                SettingData.setThemeFileName(context, themeFileName);
                SettingData.setThemeAppName(this.launcher, themeName);
                // Names containing "DIY_" are also stored as the DIY theme name.
                if(themeName.contains("DIY_")) {
                    SettingData.setDIYThemeName(context, themeName);
                }

                return;
            }

            if(action.equals("com.kl.launcher.ACTION_UNLOCK_GUEST_MODE")) {
                AppUtil.openPackageWithAppLock(this.launcher, Launcher.URI_SCHEMA);
                // Request code 1105 is used by default, or 1106 when guest mode is already
                // enabled.
                int requestCode = 1105;
                String hiddenApps = SettingData.getCommonSetHiddenAppsForGuestMode(this.launcher);
                // The unlock screen is shown only when hidden apps are set for guest mode.
                // Otherwise Launcher.showChooseGuestModeAppsToast runs.
                if(hiddenApps != null && !hiddenApps.isEmpty()) {
                    if(SettingData.getCommonEnableGuestMode(this.launcher)) {
                        requestCode = 1106;
                    }

                    UnlockPatternActivity.startUnlockActivity(this.launcher, requestCode, null, null);
                    EventTracker.logEvent(this.launcher.getApplicationContext(), "Sidebar", "guestModeClickHasSetPassword");
                }
                else {
                    Launcher.showChooseGuestModeAppsToast(this.launcher);
                    EventTracker.logEvent(this.launcher.getApplicationContext(), "Sidebar", "guestModeClickNotSetPassword");
                }

                return;
            }

            if(action.equals("com.kl.launcher.ACTION_ACTIVITY_BATTERY_SAVER")) {
                Launcher.markOpenBatterySaver(this.launcher);
                return;
            }

            if(action.equals("com.kl.launcher.ACTION_UPDATE_UNREAD")) {
                // Refreshes the static phone and SMS package names before the unread counts are
                // recomputed.
                Launcher.phone_icon_name = SettingData.getNotificationAppsPkg(this.launcher, "pref_more_missed_call_count_string");
                Launcher.phone_icon_name_default = SettingData.getNotificationDockDefaultPhoneCom(this.launcher);
                Launcher.sms_icon_name = SettingData.getNotificationAppsPkg(this.launcher, "pref_more_unread_sms_count_string");
                Launcher.sms_icon_name_default = SettingData.getNotificationDockDefaultMessageCom(this.launcher);
                this.launcher.firstIsUnreadNotification(false);
                return;
            }

            if(action.equals("com.kl.launcher.ACTION_UNREAD_UPDATE_APP")) {
                String componentName = intent.getStringExtra("extra_app_componentname");
                Launcher.updateUnreadCount(this.launcher, componentName);
                return;
            }

            if(action.equals("com.kl.launcher.ACTION_GROUPS_CHANGE")) {
                // Skipped until both drawer views exist.
                if(this.launcher.mAppsCustomizeTabHost != null && this.launcher.mAppsCustomizeContent != null) {
                    Launcher.isAllResetIndicator = true;
                    // The adapter receives a new list built from the model's app data.
                    this.launcher.mAppsCustomizeContent.setApps(new ArrayList<>(this.launcher.mModel.mBgAllAppsList.data));
                    this.launcher.mAppsCustomizeContent.snapToPage(0, 0, true);
                }

                return;
            }

            if(action.equals("com.kl.launcher.ACTION_ALL_APPS")) {
                this.launcher.showAllApps(true, true);
                return;
            }

            if(action.equals("com.kl.launcher.ACTION_SHOW_TEACHING_VIEW")) {
                this.launcher.showTeachingView();
                return;
            }

            if(action.equals("com.kl.launcher.ACTION_UPDATA_DRAWER_SOFT")) {
                DrawerSortByFavoriteManager.getInstance(this.launcher).updataDBImmediately();
                return;
            }

            // Action names built from getPackageName() change with the installed package.
            if(action.equals(this.launcher.getPackageName() + ".VERSION_CONTROL_ACTION")) {
                if(ChargingVersionService.isLoadFacebookReboot(context)) {
                    FacebookAdHelper.clear(context);
                    FacebookAdHelper.setPid(ChargingVersionService.getChargingFBPid(context));
                }

                FacebookPidManager.setRecentPid(ChargingVersionService.getRecentFBPid(context));
                ChargingAdManager.setBoosterPid(ChargingVersionService.getBoosterFBPid(context));
                return;
            }

            if(action.equals(this.launcher.getPackageName() + ".UPDATE_DESKTOP_DRAWER_AD.ACTION")) {
                // Non-prime users have every ad source reloaded. Prime users only have the ad
                // switch set.
                if(!AppUtil.getIsPrimeUser(context)) {
                    Context appContext = this.launcher.getApplicationContext();
                    ChargingAdManager.getInstance(appContext).load();
                    RewardAdManager.getInstance(appContext).refresh(context);
                    SplashAdManager.getInstance(appContext).refresh(context);
                    FacebookPidManager.getInstance(appContext).reset(context);
                    NativeAdManager.getInstance(appContext).refresh(this.launcher.getApplicationContext());
                    AdSwitchManager.setAdEnabled(false);
                    VideoAdManager.getInstance(appContext).refresh(appContext);
                    PopupAdManager.getInstance(appContext).refresh(appContext);
                    BannerAdManager.getInstance(appContext).refresh(appContext);
                    OfferAdManager.getInstance(appContext).refresh(appContext);
                    InterstitialAdManager.getInstance(appContext).refresh(appContext);
                    AdSettingsManager.getInstance().update(appContext);
                    AdConfigManager.getInstance(appContext).fetchConfig(appContext, "setting");
                }
                else {
                    AdSwitchManager.setAdEnabled(true);
                }

                // The screenshot and usage checks run for both kinds of user. Their exceptions are
                // swallowed so the receiver always returns normally.
                if(this.launcher.mDragLayer != null) {
                    try {
                        UsageStaUtil.checkDesktopScreenShot(this.launcher, this.launcher.mDragLayer);
                    }
                    catch(Exception e) {
                    }
                }

                try {
                    UsageStaUtil.checkSendUsageInfo(this.launcher);
                }
                catch(Exception e) {
                }

                return;
            }

            if(action.equals(this.launcher.getPackageName() + ".SHOW_UNLOCK_SCREEN_AD_DIALOG.ACTION")) {
                // Waits one second, then shows the dialog only if the screen is off and the
                // keyguard is locked.
                this.launcher.mHandler.postDelayed(new Runnable() {
                    public final void run() {
                        if(AppUtil.isScreenOn(LauncherActionReceiver.this.launcher)) {
                            return;
                        }

                        if(KeyguardUtil.isInKeyguardRestrictedKeyInputMode(context) && KeyguardUtil.isKeyguardLocked(context)) {
                            ClearAdDialogActivity.show(context, "unlock_screen");
                        }
                    }
                }, 1000L);
                return;
            }

            if(action.equals("com.welrovan.kingking_editinfo_action")) {
                this.launcher.refreshBubbleTextView(intent);
                return;
            }

            if(action.equals("quick_setting_destroy")) {
                // Shows the drag layer again only if it is GONE and the first-run welcome is no
                // longer pending.
                if(this.launcher.mDragLayer != null && this.launcher.mDragLayer.getVisibility() == View.GONE && !SettingData.getIsFirstRunWelcome(this.launcher)) {
                    this.launcher.mDragLayer.setVisibility(View.VISIBLE);
                }

                return;
            }

            if(TextUtils.equals(action, "com.welrovan.kingking.action_register_notification_listener")) {
                this.launcher.registerBadgeListener();
                return;
            }

            // Matches only the joined string
            // "com.kl.launcher.Launchercom.welrovan.kingking.SEND_PURCHASE_FAIL_INTENT".
            if(TextUtils.equals(action, Launcher.class.getName() + "com.welrovan.kingking.SEND_PURCHASE_FAIL_INTENT")) {
                if(this.launcher.mBillingManager != null) {
                    BillingHelper.onPurchaseFail(this.launcher, this.launcher.mBillingManager);
                }

                return;
            }

            if(TextUtils.equals(action, "com.welrovan.kingking.wallpaper_save_w_h_ACTION")) {
                WallpaperUtils.clearWallpaperCache();
                return;
            }

            if(TextUtils.equals(action, "com.welrovan.kingking_action_send_mopub_loaded")) {
                // The dialog appears only while the launcher, the theme screen or the settings
                // screen has focus, and only for a non-empty place.
                if(this.launcher.mHasFocus || this.launcher.mThemeHasFocus || LauncherSetting.mFocus) {
                    String place = intent.getStringExtra("extra_place");
                    if(!TextUtils.isEmpty(place)) {
                        ClearAdDialogActivity.show(context, place);
                    }
                }

                return;
            }

            if(TextUtils.equals(action, "android.net.conn.CONNECTIVITY_CHANGE")) {
                // The ad config is fetched only when connected and mFirstRecevier is not set.
                // Launcher.markFirstReceiver runs in every case.
                if(Utilities.isNetworkConnected(context) && !this.launcher.mFirstRecevier) {
                    AdSettingsManager.getInstance().update(context);
                    AdConfigManager.getInstance(context).fetchConfig(context, "setting");
                }

                Launcher.markFirstReceiver(this.launcher);
                return;
            }

            if(TextUtils.equals(action, this.launcher.getPackageName() + "_ACTION_FOCUS_STATE")) {
                // Sets the theme-focus flag read by the dialog check above.
                this.launcher.mThemeHasFocus = intent.getBooleanExtra("has_focus", false);
                return;
            }

            if(TextUtils.equals(action, this.launcher.getPackageName() + ".SHOW_JL_POPUP_ACTION")) {
                // Prime users never get this popup.
                if(AppUtil.isPrimeUser(context)) {
                    return;
                }

                MyIncentiveActivity.start(context, "unlock_screen", "KK");
            }
        }
    }
}
