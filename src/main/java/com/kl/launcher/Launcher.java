package com.kl.launcher;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.CallLog;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.kl.ad.billing.BillingManager;
import com.kl.launcher.data.DrawerSortByFavoriteManager;
import com.kl.launcher.setting.data.SettingData;
import com.kl.launcher.widget.PendingAddWidgetInfo;
import com.welrovan.kingking.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The home screen: the desktop with its dock and widgets, and the app drawer.
 */
public class Launcher extends Activity {
    static final int APPWIDGET_HOST_ID = 1024;
    static final int GESTURE_WIDGET_HOST_ID = 1025;
    static final long CLEANUP_DELAY = 300L;
    static final int FOLDER_COLUMNS = 4;

    static String URI_SCHEMA = "launcher://guest_mode";
    static String phone_icon_name;
    static String phone_icon_name_default;
    static String sms_icon_name;
    static String sms_icon_name_default;
    static boolean isAllResetIndicator;

    IconCache mIconCache;
    LauncherModel mModel;
    Handler mHandler;
    DragLayer mDragLayer;
    Workspace mWorkspace;
    AppsCustomizeTabHost mAppsCustomizeTabHost;
    AppsCustomizePagedView mAppsCustomizeContent;
    BillingManager mBillingManager;
    final HashMap<Integer, View> mAlertWidgetViewCache = new HashMap<>();
    int[] addCustomWidgetCell;
    boolean isAddCustomWidget;
    boolean mHasFocus;
    boolean mThemeHasFocus;
    boolean mFirstRecevier;
    private boolean mOpenBatterySaver;
    private View mDesktopColorWallpaper;
    private View mTeachingView;
    private AppWidgetHost mAppWidgetHost;
    private AppWidgetHost mGestureWidgetHost;
    private ContentObserver mBadgeObserver;
    private LauncherActionReceiver mReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.launcher);
        mHandler = new Handler();
        mDragLayer = findViewById(R.id.drag_layer);
        mWorkspace = findViewById(R.id.workspace);
        mDesktopColorWallpaper = findViewById(R.id.desktop_color_wallpaper);
        mTeachingView = findViewById(R.id.teaching_view);
        mAppsCustomizeTabHost = findViewById(R.id.apps_customize_pane);
        mAppsCustomizeContent = findViewById(R.id.apps_customize_pane_content);
        mIconCache = new IconCache(this);
        mModel = new LauncherModel(this, mIconCache);
        mModel.loadAll();
        mAppsCustomizeContent.setApps(new ArrayList<>(mModel.mBgAllAppsList.data));
        mBillingManager = new BillingManager(this);
        mAppWidgetHost = new AppWidgetHost(this, APPWIDGET_HOST_ID);
        setDesktopColorWallpaper();

        LauncherDockTouchListener dockTouchListener = new LauncherDockTouchListener(this);
        for (int id : new int[] {R.id.add_button, R.id.wallpaper_button, R.id.widget_button, R.id.settings_button, R.id.kk_settings_button}) {
            findViewById(id).setOnTouchListener(dockTouchListener);
        }
        findViewById(R.id.cleanup_widget).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                mHandler.postDelayed(new LauncherCleanupWidgetRunnable(Launcher.this), CLEANUP_DELAY);
            }
        });
        mTeachingView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                view.setVisibility(View.GONE);
            }
        });

        String packageName = getPackageName();
        IntentFilter filter = new IntentFilter();
        for (String action : new String[] {"com.kl.launcher.ACTION_DRAWER_ADD_FOLDER_EVENT",
                "com.kl.launcher.ACTION_HIDE_APPS_CHANGE", Intent.ACTION_WALLPAPER_CHANGED,
                "com.kl.launcher.ACTION_GESTURE_COVER_WIDGET_EVENT", "com.kl.launcher.ACTION_ADD_CUSTOM_WIDGET_EVENT",
                "com.welrovan.kingking.ACTION_APPLY_THEME", "com.kl.launcher.ACTION_UNLOCK_GUEST_MODE",
                "com.kl.launcher.ACTION_ACTIVITY_BATTERY_SAVER", "com.kl.launcher.ACTION_UPDATE_UNREAD",
                "com.kl.launcher.ACTION_UNREAD_UPDATE_APP", "com.kl.launcher.ACTION_GROUPS_CHANGE",
                "com.kl.launcher.ACTION_ALL_APPS", "com.kl.launcher.ACTION_SHOW_TEACHING_VIEW",
                "com.kl.launcher.ACTION_UPDATA_DRAWER_SOFT", packageName + ".VERSION_CONTROL_ACTION",
                packageName + ".UPDATE_DESKTOP_DRAWER_AD.ACTION", packageName + ".SHOW_UNLOCK_SCREEN_AD_DIALOG.ACTION",
                "com.welrovan.kingking_editinfo_action", "quick_setting_destroy",
                "com.welrovan.kingking.action_register_notification_listener",
                Launcher.class.getName() + "com.welrovan.kingking.SEND_PURCHASE_FAIL_INTENT",
                "com.welrovan.kingking.wallpaper_save_w_h_ACTION", "com.welrovan.kingking_action_send_mopub_loaded",
                "android.net.conn.CONNECTIVITY_CHANGE", packageName + "_ACTION_FOCUS_STATE",
                packageName + ".SHOW_JL_POPUP_ACTION"}) {
            filter.addAction(action);
        }
        mReceiver = new LauncherActionReceiver(this);
        registerReceiver(mReceiver, filter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // the launch circle of the app that was opened from here is done
        mDragLayer.setCircleRadius(0);
        if (mOpenBatterySaver) {
            mOpenBatterySaver = false;
            startActivity(new Intent(Settings.ACTION_BATTERY_SAVER_SETTINGS));
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (Intent.ACTION_MAIN.equals(intent.getAction())) {
            mHandler.post(new LauncherMainActionRunnable(this, intent));
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        mHasFocus = hasFocus;
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(mReceiver);
        if (mBadgeObserver != null) {
            getContentResolver().unregisterContentObserver(mBadgeObserver);
        }
        super.onDestroy();
    }

    /**
     * Home pressed while the launcher is shown: back to the desktop.
     */
    void mainActionEvent(Intent intent) {
        mTeachingView.setVisibility(View.GONE);
        mAppsCustomizeTabHost.setVisibility(View.GONE);
    }

    /**
     * Grows the launch circle from the icon; the app starts when the circle is done.
     */
    void startAppWithAnimation(View icon, AppInfo app) {
        int[] location = new int[2];
        icon.getLocationInWindow(location);
        mDragLayer.setCircleCenter(location[0] + icon.getWidth() / 2f, location[1] + icon.getHeight() / 2f);
        ValueAnimator animator = ValueAnimator.ofInt(0, Math.max(mDragLayer.getWidth(), mDragLayer.getHeight()));
        animator.setDuration(300L);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                mDragLayer.setCircleRadius((Integer) animation.getAnimatedValue());
            }
        });
        animator.addListener(new LauncherAnimationEndListener(this, app.intent));
        animator.start();
        DrawerSortByFavoriteManager.getInstance(this).addLaunch(app.componentName);
    }

    static boolean isAppLock(Launcher launcher, ComponentName component) {
        return component != null && SettingData.getAppLockList(launcher).contains(component.flattenToString() + ";");
    }

    static void onclickScaleAnimation(Launcher launcher, View view, MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            view.animate().scaleX(0.9f).scaleY(0.9f).setDuration(100L).start();
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            view.animate().scaleX(1f).scaleY(1f).setDuration(100L).start();
        }
    }

    /**
     * Stores each app in the folder at its next free cell, then refreshes the drawer.
     */
    void addAppsToFolder(FolderInfo folder, List<ComponentName> apps, boolean refreshAll) {
        for (ComponentName app : apps) {
            ShortcutInfo shortcut = new ShortcutInfo(app, mIconCache);
            int cell = 0;
            while (isCellTaken(folder, cell % FOLDER_COLUMNS, cell / FOLDER_COLUMNS)) {
                cell++;
            }
            LauncherModel.addOrMoveItemInDatabase(this, shortcut, folder.id, 0L, cell % FOLDER_COLUMNS, cell / FOLDER_COLUMNS);
            folder.add(shortcut);
        }
        if (refreshAll) {
            mAppsCustomizeContent.refreshAppsView();
        } else {
            mAppsCustomizeContent.refreshAfterChangeFolderItem(new ArrayList<>(apps), new ArrayList<ComponentName>());
        }
    }

    private static boolean isCellTaken(FolderInfo folder, int cellX, int cellY) {
        for (ShortcutInfo item : folder.contents) {
            if (item.cellX == cellX && item.cellY == cellY) {
                return true;
            }
        }
        return false;
    }

    /**
     * A colour with alpha 0 shows no colour wallpaper.
     */
    void setDesktopColorWallpaper() {
        int color = SettingData.getDesktopKKColorWallpaper(this);
        mDesktopColorWallpaper.setBackgroundColor(color);
        mDesktopColorWallpaper.setVisibility(Color.alpha(color) == 0 ? View.GONE : View.VISIBLE);
    }

    AppWidgetHost getGestureWidgetHost() {
        if (mGestureWidgetHost == null) {
            mGestureWidgetHost = new AppWidgetHost(this, GESTURE_WIDGET_HOST_ID);
        }
        return mGestureWidgetHost;
    }

    void addAppWidgetFromDrop(PendingAddWidgetInfo info, long container, long screen, int[] cell, int[] span) {
        int appWidgetId = mAppWidgetHost.allocateAppWidgetId();
        AppWidgetManager.getInstance(this).bindAppWidgetIdIfAllowed(appWidgetId, info.componentName);
        ItemInfo item = new ItemInfo();
        item.itemType = ItemInfo.ITEM_TYPE_APPWIDGET;
        item.appWidgetId = appWidgetId;
        item.spanX = span[0];
        item.spanY = span[1];
        LauncherModel.addItemToDatabase(this, item, container, screen, cell[0], cell[1]);
        mWorkspace.addInScreen(mAppWidgetHost.createView(this, appWidgetId, info.info), item);
        mHandler.post(new Runnable() {
            public void run() {
                isAddCustomWidget = false;
                addCustomWidgetCell = null;
            }
        });
    }

    /**
     * Shows the missed calls and unread messages as badges of the phone and SMS apps.
     */
    void firstIsUnreadNotification(boolean first) {
        int missedCalls = count(CallLog.Calls.CONTENT_URI, CallLog.Calls.TYPE + " = ? AND " + CallLog.Calls.NEW + " = ?",
                String.valueOf(CallLog.Calls.MISSED_TYPE), "1");
        int unreadSms = count(Uri.parse("content://sms/inbox"), "read = ?", "0");
        mAppsCustomizeContent.setUnread(TextUtils.isEmpty(phone_icon_name) ? phone_icon_name_default : phone_icon_name, missedCalls);
        mAppsCustomizeContent.setUnread(TextUtils.isEmpty(sms_icon_name) ? sms_icon_name_default : sms_icon_name, unreadSms);
    }

    private int count(Uri uri, String selection, String... selectionArgs) {
        try (Cursor cursor = getContentResolver().query(uri, null, selection, selectionArgs, null)) {
            return cursor == null ? 0 : cursor.getCount();
        } catch (SecurityException e) {
            return 0;
        }
    }

    void registerBadgeListener() {
        if (mBadgeObserver == null) {
            mBadgeObserver = new ContentObserver(mHandler) {
                public void onChange(boolean selfChange) {
                    firstIsUnreadNotification(false);
                }
            };
            getContentResolver().registerContentObserver(CallLog.Calls.CONTENT_URI, true, mBadgeObserver);
            getContentResolver().registerContentObserver(Uri.parse("content://sms"), true, mBadgeObserver);
        }
    }

    void showAllApps(boolean animated, boolean resetPage) {
        mAppsCustomizeTabHost.setVisibility(View.VISIBLE);
        if (animated) {
            mAppsCustomizeTabHost.setAlpha(0f);
            mAppsCustomizeTabHost.animate().alpha(1f).setDuration(200L).start();
        }
        if (resetPage) {
            mAppsCustomizeContent.snapToPage(0, 0, true);
        }
    }

    void showTeachingView() {
        mTeachingView.setVisibility(View.VISIBLE);
    }

    void refreshBubbleTextView(Intent intent) {
        mAppsCustomizeContent.setTitle(intent.getStringExtra("extra_app_componentname"), intent.getStringExtra("extra_app_title"));
    }

    static void markAddCustomWidget(Launcher launcher) {
        launcher.isAddCustomWidget = true;
    }

    static void showChooseGuestModeAppsToast(Launcher launcher) {
        Toast.makeText(launcher, R.string.guest_mode_choose_apps_first, Toast.LENGTH_SHORT).show();
    }

    static void markOpenBatterySaver(Launcher launcher) {
        launcher.mOpenBatterySaver = true;
    }

    static void updateUnreadCount(Launcher launcher, String component) {
        launcher.mAppsCustomizeContent.setUnread(component, launcher.getSharedPreferences("unread_count", MODE_PRIVATE).getInt(component, 0));
    }

    static void markFirstReceiver(Launcher launcher) {
        launcher.mFirstRecevier = true;
    }

    static void clearAllResetIndicator() {
        isAllResetIndicator = false;
    }
}
