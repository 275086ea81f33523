/*
 * Robolectric tests that send the launcher's ad-related broadcasts. They check the counters and
 * static fields of the ad classes and any activity that gets started. setUp starts a launcher as
 * an unpaid user and zeroes the config fetch count, the last place and the settings update count.
 * tearDown clears the purchase flag again, so a test that buys leaves nothing behind for the next
 * one.
 */
package com.kl.launcher;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.KeyguardManager;
import android.content.*;
import android.os.PowerManager;

import com.analytics.event.EventAgent;
import com.charging.ad.AdSwitchManager;
import com.charging.ad.ChargingAdManager;
import com.kl.ad.*;
import com.kl.ad.billing.BillingManager;
import com.kl.widget.ClearAdDialogActivity;
import com.lib.facebookad.FacebookAdHelper;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowKeyguardManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AdBroadcastTest {
    private Launcher launcher;
    private String pkg;
    private AdConfigManager config;
    private final AdSettingsManager settings = AdSettingsManager.getInstance();

    @Before
    public void setUp() {
        BillingManager.setPurchased(false);
        launcher = LauncherTestSupport.startLauncher();
        pkg = launcher.getPackageName();
        config = AdConfigManager.getInstance(launcher);
        config.fetchCount = 0;
        config.lastPlace = null;
        settings.updateCount = 0;
    }

    @After
    public void tearDown() {
        BillingManager.setPurchased(false);
    }

    /**
     * Only the first place argument is used; with none, the extra is put as null.
     */
    private static void send(String action, String... place) {
        LauncherTestSupport.send(new Intent(action).putExtra("extra_place", place.length > 0 ? place[0] : null));
    }

    private static Intent next() {
        // Each call takes one intent off the queue of started activities, so a start is seen once;
        // null means the queue is empty.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static Intent assertStarted(Class<?> activity, String place) {
        Intent i = next();
        assertEquals(activity.getName(), i.getComponent().getClassName());
        assertEquals(place, i.getStringExtra("extra_place"));
        return i;
    }

    @Test
    public void versionControlSetsPids() {
        SharedPreferences prefs = launcher.getSharedPreferences("charging_version", 0);
        prefs.edit().putString("charging_fb_pid", "c").putString("recent_fb_pid", "r")
                .putString("booster_fb_pid", "b").commit();
        FacebookAdHelper.cleared = false;
        FacebookAdHelper.pid = "old";
        send(pkg + ".VERSION_CONTROL_ACTION");
        // Without the reboot flag, the helper's pid stays "old" while the recent and booster pids
        // are still copied from the charging_version preferences.
        assertEquals("old", FacebookAdHelper.pid);
        assertEquals("r", FacebookPidManager.recentPid);
        assertEquals("b", ChargingAdManager.boosterPid);
        // Setting the boolean reboot key makes the next broadcast clear the helper and load the
        // charging pid "c" into it.
        prefs.edit().putBoolean("load_facebook_reboot", true).commit();
        send(pkg + ".VERSION_CONTROL_ACTION");
        assertTrue(FacebookAdHelper.cleared);
        assertEquals("c", FacebookAdHelper.pid);
    }

    @Test
    public void updateAdRefreshesUnpaidOnlyAndUsageOncePerDay() {
        Context c = launcher;
        AdPlacement[] ads = {RewardAdManager.getInstance(c), SplashAdManager.getInstance(c), NativeAdManager.getInstance(c),
                VideoAdManager.getInstance(c), PopupAdManager.getInstance(c), BannerAdManager.getInstance(c),
                OfferAdManager.getInstance(c), InterstitialAdManager.getInstance(c)};
        for (AdPlacement ad : ads) {
            ad.refreshCount = 0;
        }
        ChargingAdManager.getInstance(c).loadCount = 0;
        FacebookPidManager.getInstance(c).resetCount = 0;
        AdSwitchManager.setAdEnabled(true);
        EventAgent.lastEventId = null;
        // The screenshot is expected after the unpaid broadcast only. delete returns true exactly
        // when the file was written, and it also removes the file before the paid pass.
        File png = new File(launcher.getCacheDir(), "desktop_screenshot.png");
        // The counters are not reset between passes. Every count still reading 1 after the paid
        // pass shows that a purchased user triggers no refresh, load, reset, settings update or
        // config fetch.
        for (boolean paid : new boolean[] {false, true}) {
            BillingManager.setPurchased(paid);
            send(pkg + ".UPDATE_DESKTOP_DRAWER_AD.ACTION");
            for (AdPlacement ad : ads) {
                assertEquals(1, ad.refreshCount);
            }
            assertEquals(1, ChargingAdManager.getInstance(c).loadCount);
            assertEquals(1, FacebookPidManager.getInstance(c).resetCount);
            assertEquals(1, settings.updateCount);
            assertEquals(1, config.fetchCount);
            assertEquals("setting", config.lastPlace);
            // The unpaid pass turns ads off and the paid pass turns them on, so the switch ends
            // equal to the purchase flag.
            assertEquals(paid, AdSwitchManager.isAdEnabled());
            assertEquals(!paid, png.delete());
            // Only the unpaid pass records usage_info. Clearing lastEventId afterwards keeps the
            // paid pass from seeing the old value.
            assertEquals(paid ? null : "usage_info", EventAgent.lastEventId);
            EventAgent.lastEventId = null;
        }
    }

    @Test
    public void unlockScreenAdOneSecondLaterWhenScreenOff() {
        ShadowKeyguardManager lock = shadowOf(launcher.getSystemService(KeyguardManager.class));
        lock.setInRestrictedInputMode(true);
        lock.setKeyguardLocked(true);
        String action = pkg + ".SHOW_UNLOCK_SCREEN_AD_DIALOG.ACTION";
        // The screen-on pass must start nothing, since a start at its 1000 ms mark would be caught
        // by the next pass's assertNull. The screen-off pass starts nothing at 999 ms and starts
        // the dialog at 1000 ms, which is read after the loop.
        for (boolean screenOn : new boolean[] {true, false}) {
            shadowOf(launcher.getSystemService(PowerManager.class)).turnScreenOn(screenOn);
            send(action);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(999));
            assertNull(next());
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1));
        }
        assertStarted(ClearAdDialogActivity.class, "unlock_screen");
    }

    @Test
    public void purchaseFailGoesToBillingHelper() {
        // The action is the Launcher class name joined directly to the suffix with no separator.
        // The billing manager must count one failure, and the toast must say "Purchase failed".
        send(Launcher.class.getName() + "com.welrovan.kingking.SEND_PURCHASE_FAIL_INTENT");
        assertEquals(1, launcher.mBillingManager.purchaseFailCount);
        assertEquals("Purchase failed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void adLoadedShowsDialogWithPlaceAndFocus() {
        String action = "com.welrovan.kingking_action_send_mopub_loaded";
        // With LauncherSetting.mFocus and mThemeHasFocus both false, only the launcher's own
        // window focus decides.
        LauncherSetting.mFocus = false;
        launcher.mThemeHasFocus = false;
        launcher.onWindowFocusChanged(true);
        // An empty place starts nothing even with focus. A named place opens the dialog carrying
        // that place. Once focus is lost, the same broadcast starts nothing.
        send(action, "");
        assertNull(next());
        send(action, "home");
        assertStarted(ClearAdDialogActivity.class, "home");
        launcher.onWindowFocusChanged(false);
        send(action, "home");
        assertNull(next());
    }

    @Test
    public void onlyFirstConnectivityChangeFetchesConfig() {
        assertTrue(Utilities.isNetworkConnected(launcher));
        // The change is sent twice, yet both counters stay at 1. Only the first change updates
        // settings and fetches config with place "setting", and mFirstRecevier is set from the
        // first change on.
        for (int i = 0; i < 2; i++) {
            send("android.net.conn.CONNECTIVITY_CHANGE");
            assertEquals(1, settings.updateCount);
            assertEquals(1, config.fetchCount);
            assertEquals("setting", config.lastPlace);
            assertTrue(launcher.mFirstRecevier);
        }
    }

    @Test
    public void popupStartsIncentiveForUnpaidOnly() {
        // A purchased user gets nothing. An unpaid user gets MyIncentiveActivity with place
        // unlock_screen and source "KK".
        BillingManager.setPurchased(true);
        send(pkg + ".SHOW_JL_POPUP_ACTION");
        assertNull(next());
        BillingManager.setPurchased(false);
        send(pkg + ".SHOW_JL_POPUP_ACTION");
        assertEquals("KK", assertStarted(MyIncentiveActivity.class, "unlock_screen").getStringExtra("extra_source"));
    }
}
