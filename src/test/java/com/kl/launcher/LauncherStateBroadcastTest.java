/*
 * Robolectric tests for launcher broadcasts that change state: guest mode unlock, the battery
 * saver screen, unread badges, the teaching view, renaming drawer apps, drag layer visibility
 * after quick setting, and theme screen focus. A nested provider answers call log and SMS queries
 * with fixed rows. badge() reads what the drawer would draw for an app.
 */
package com.kl.launcher;

import static com.kl.launcher.LauncherTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.*;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.CallLog;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.kl.launcher.locker.UnlockPatternActivity;
import com.kl.launcher.setting.data.SettingData;
import com.welrovan.kingking.R;
import com.welrovan.theme.store.ThemeStoreActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class LauncherStateBroadcastTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Test
    public void unlockGuestModeNeedsHiddenApps() {
        Launcher launcher = startLauncher();
        Intent unlock = new Intent("com.kl.launcher.ACTION_UNLOCK_GUEST_MODE");
        // Hidden apps are set but guest mode is off. The pattern screen opens for request 1105,
        // and URI_SCHEMA is stored under app_lock_open_pkg.
        SettingData.setCommonSetHiddenAppsForGuestMode(ctx, "a/.Main;");
        send(unlock);
        IntentForResult started = shadowOf(launcher).getNextStartedActivityForResult();
        assertEquals(UnlockPatternActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(1105, started.requestCode);
        assertEquals(Launcher.URI_SCHEMA, PreferenceManager.getDefaultSharedPreferences(ctx).getString("app_lock_open_pkg", null));
        SettingData.setCommonEnableGuestMode(ctx, true);
        send(unlock);
        // With guest mode on, the same broadcast asks for request 1106 instead.
        assertEquals(1106, shadowOf(launcher).getNextStartedActivityForResult().requestCode);
        // An empty hidden-apps list starts nothing and shows a toast asking the user to choose
        // apps first.
        SettingData.setCommonSetHiddenAppsForGuestMode(ctx, "");
        send(unlock);
        assertNull(shadowOf(launcher).getNextStartedActivityForResult());
        assertEquals(ctx.getString(R.string.guest_mode_choose_apps_first), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void batterySaverOpensOnNextResumeOnly() {
        ActivityController<Launcher> controller = Robolectric.buildActivity(Launcher.class).setup();
        ShadowActivity launcher = shadowOf(controller.get());
        send(new Intent("com.kl.launcher.ACTION_ACTIVITY_BATTERY_SAVER"));
        // After one pause and resume, the battery saver settings screen has been opened. A second
        // pause and resume opens nothing more, so the request is used only once.
        controller.pause().resume();
        assertEquals(Settings.ACTION_BATTERY_SAVER_SETTINGS, launcher.getNextStartedActivity().getAction());
        controller.pause().resume();
        assertNull(launcher.getNextStartedActivity());
    }

    @Test
    public void updateUnreadBadgesPhoneAndSms() {
        ComponentName phone = installApp("p.phone", "Phone");
        ComponentName sms = installApp("p.sms", "Sms");
        Launcher launcher = startLauncher();
        unreadProviders();
        // These preference keys tie the missed-call count and the unread-SMS count to the
        // installed app packages.
        SettingData.setNotificationAppsPkg(ctx, "pref_more_missed_call_count_string", "p.phone");
        SettingData.setNotificationAppsPkg(ctx, "pref_more_unread_sms_count_string", "p.sms");
        send(new Intent("com.kl.launcher.ACTION_UPDATE_UNREAD"));
        // 2 and 3 are the row counts Unread returns for the selection args it expects.
        assertEquals("2", badge(launcher, phone));
        assertEquals("3", badge(launcher, sms));
    }

    @Test
    public void unreadUpdateAppShowsStoredCount() {
        ComponentName app = installApp("p.mail", "Mail");
        Launcher launcher = startLauncher();
        // Stored counts live in the unread_count preferences, keyed by the flattened component
        // name.
        ctx.getSharedPreferences("unread_count", 0).edit().putInt(app.flattenToString(), 7).commit();
        send(new Intent("com.kl.launcher.ACTION_UNREAD_UPDATE_APP").putExtra("extra_app_componentname", app.flattenToString()));
        assertEquals("7", badge(launcher, app));
    }

    @Test
    public void teachingViewShowsUntilTapped() {
        Launcher launcher = startLauncher();
        send(new Intent("com.kl.launcher.ACTION_SHOW_TEACHING_VIEW"));
        View teaching = launcher.findViewById(R.id.teaching_view);
        assertEquals(View.VISIBLE, teaching.getVisibility());
        teaching.performClick();
        assertEquals(View.GONE, teaching.getVisibility());
    }

    @Test
    public void editInfoRenamesTheDrawerApp() {
        ComponentName app = installApp("p.notes", "Notes");
        Launcher launcher = startLauncher();
        send(new Intent("com.welrovan.kingking_editinfo_action")
                .putExtra("extra_app_componentname", app.flattenToString()).putExtra("extra_app_title", "Memo"));
        assertTrue(drawerTitles(launcher).contains("Memo"));
        assertFalse(drawerTitles(launcher).contains("Notes"));
    }

    @Test
    public void quickSettingDestroyShowsDragLayer() {
        DragLayer dragLayer = startLauncher().mDragLayer;
        dragLayer.setVisibility(View.GONE);
        // While the first-run welcome flag is set, the broadcast leaves the drag layer hidden.
        // Once the flag is cleared, the same broadcast makes it visible.
        SettingData.setIsFirstRunWelcome(ctx, true);
        send(new Intent("quick_setting_destroy"));
        assertEquals(View.GONE, dragLayer.getVisibility());
        SettingData.setIsFirstRunWelcome(ctx, false);
        send(new Intent("quick_setting_destroy"));
        assertEquals(View.VISIBLE, dragLayer.getVisibility());
    }

    @Test
    public void registeredListenerFollowsCallLog() {
        ComponentName phone = installApp("p.dialer", "Dialer");
        Launcher launcher = startLauncher();
        unreadProviders();
        // phone_icon_name picks the app that the call-log badge goes on.
        Launcher.phone_icon_name = "p.dialer";
        ctx.getContentResolver().notifyChange(CallLog.Calls.CONTENT_URI, null);
        idle();
        // Before the register broadcast, a call-log change adds no badge. After it, the same
        // change shows the provider's two calls.
        assertNull(badge(launcher, phone));
        send(new Intent("com.welrovan.kingking.action_register_notification_listener"));
        ctx.getContentResolver().notifyChange(CallLog.Calls.CONTENT_URI, null);
        idle();
        assertEquals("2", badge(launcher, phone));
    }

    @Test
    public void themeScreenFocusReachesLauncher() {
        Launcher launcher = startLauncher();
        // The focus broadcast from a real ThemeStoreActivity reaches the running launcher once the
        // looper idles. A hand-made broadcast with has_focus false turns the flag off again.
        Robolectric.buildActivity(ThemeStoreActivity.class).setup().get().onWindowFocusChanged(true);
        idle();
        assertTrue(launcher.mThemeHasFocus);
        send(new Intent(launcher.getPackageName() + "_ACTION_FOCUS_STATE").putExtra("has_focus", false));
        assertFalse(launcher.mThemeHasFocus);
    }

    /** Two new missed calls and three unread messages (other selections: none). */
    private static void unreadProviders() {
        // One provider class serves both authorities and tells them apart in query.
        Robolectric.setupContentProvider(Unread.class, "call_log");
        Robolectric.setupContentProvider(Unread.class, "sms");
    }

    /** The badge that the drawer shows on the app, or null when it shows none. */
    private static String badge(Launcher launcher, ComponentName app) {
        // Finds the item's index in mItems and builds that row fresh through the adapter, so the
        // result follows the current data rather than any view on screen.
        AppsCustomizePagedView grid = launcher.mAppsCustomizeContent;
        for (int i = 0; i < grid.mItems.size(); i++) {
            ItemInfo item = grid.mItems.get(i);
            if (item instanceof AppInfo && app.equals(((AppInfo) item).componentName)) {
                TextView badge = grid.getAdapter().getView(i, null, grid).findViewById(R.id.item_badge);
                // A hidden badge reads as null, just like an app that is not in the drawer.
                return badge.getVisibility() == View.VISIBLE ? badge.getText().toString() : null;
            }
        }
        return null;
    }

    public static class Unread extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            boolean calls = "call_log".equals(uri.getAuthority());
            MatrixCursor cursor = new MatrixCursor(new String[] {"_id"});
            // Rows come back only for args exactly {"3","1"} on call_log or {"0"} on sms. Any
            // other query gets an empty cursor with just an _id column.
            if (Arrays.equals(args, calls ? new String[] {"3", "1"} : new String[] {"0"})) {
                // Counts down from 2 for calls or 3 for messages, so the row count equals the
                // expected badge number.
                for (int i = calls ? 2 : 3; i > 0; i--) {
                    cursor.addRow(new Object[] {i});
                }
            }
            return cursor;
        }

        /**
         * Returns fixed values and stores nothing; only query returns data.
         */
        @Override
        public String getType(Uri uri) { return null; }

        @Override
        public Uri insert(Uri uri, ContentValues values) { return null; }

        @Override
        public int delete(Uri uri, String selection, String[] args) { return 0; }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }
}
