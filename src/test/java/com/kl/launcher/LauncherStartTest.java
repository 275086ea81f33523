/*
 * Robolectric tests of what the launcher shows and does after start: the dock buttons and cleanup
 * widget, the drawer with saved folders, the growing circle before an app starts, dock touch
 * feedback, a home intent closing overlays, and delayed cleanup. Helpers open the drawer and click
 * an item by label, and send a touch at 1,1.
 */
package com.kl.launcher;

import static com.kl.launcher.LauncherTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.*;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.kl.launcher.setting.data.SettingData;
import com.welrovan.kingking.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class LauncherStartTest {
    private static final String ALL_APPS = "com.kl.launcher.ACTION_ALL_APPS";

    private static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static void tap(Launcher launcher, String label) {
        send(new Intent(ALL_APPS));
        AppsCustomizePagedView drawer = launcher.mAppsCustomizeContent;
        // Only visible rows have child views, so the child index is the item position minus the
        // first visible position.
        int position = drawerTitles(launcher).indexOf(label);
        drawer.performItemClick(drawer.getChildAt(position - drawer.getFirstVisiblePosition()), position, position);
    }

    private static void touch(View view, int action) {
        // A down followed by an up reaches the view as a touch would, so the click listener also
        // fires.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 1, 1, 0));
    }

    @Test
    public void startShowsDockCleanupAppsAndSavedFolders() {
        installApp("com.a", "Alpha");
        installApp("com.b", "Beta");
        // A folder row with no members, written before start, must still appear in the drawer
        // under its title.
        LauncherDatabase.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase()
                .execSQL("INSERT INTO favorites (title, container, itemType) VALUES ('Saved', -200, 2)");
        Launcher launcher = startLauncher();
        for (int id : new int[] {R.id.add_button, R.id.wallpaper_button, R.id.widget_button, R.id.settings_button,
                R.id.kk_settings_button, R.id.cleanup_widget}) {
            assertTrue(launcher.findViewById(id).isShown());
        }
        send(new Intent(ALL_APPS));
        assertTrue(launcher.mAppsCustomizeTabHost.isShown());
        assertTrue(drawerTitles(launcher).containsAll(Arrays.asList("Saved", "Alpha", "Beta")));
    }

    @Test
    public void tapGrowsCircleThenStartsAppOrToastsNotFound() {
        ComponentName alpha = installApp("com.a", "Alpha");
        Launcher launcher = startLauncher();
        tap(launcher, "Alpha");
        // At 100 ms the circle has started growing; by 500 ms the app's activity has been started.
        idleFor(100);
        assertTrue(launcher.mDragLayer.mCircleRadius > 0);
        idleFor(400);
        assertEquals(alpha, shadowOf(launcher).getNextStartedActivity().getComponent());

        // checkActivities(true) makes a start that no installed activity can handle fail. After
        // the package is removed, the circle is back at 0 and the not-found toast shows.
        shadowOf(launcher.getApplication()).checkActivities(true);
        shadowOf(launcher.getPackageManager()).removePackage("com.a");
        tap(launcher, "Alpha");
        idleFor(500);
        assertEquals(0, launcher.mDragLayer.mCircleRadius);
        assertEquals(launcher.getString(R.string.activity_not_found), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void dockTouchScalesVibratesWhenOnAndPassesEventOn() {
        Launcher launcher = startLauncher();
        View button = launcher.findViewById(R.id.settings_button);
        boolean[] clicked = new boolean[1];
        button.setOnClickListener(v -> clicked[0] = true);
        // With vibration off, a down scales the button to 0.9 within 200 ms with no haptic
        // feedback, where -1 means none. The up restores 1.0 and still delivers the click.
        SettingData.setDockEnableVibration(launcher, false);
        touch(button, MotionEvent.ACTION_DOWN);
        idleFor(200);
        assertEquals(0.9f, button.getScaleX(), 0.01f);
        assertEquals(-1, shadowOf(button).lastHapticFeedbackPerformed());
        touch(button, MotionEvent.ACTION_UP);
        idleFor(200);
        assertEquals(1f, button.getScaleX(), 0.01f);
        assertTrue(clicked[0]);

        // With vibration on, feedback happens at the down itself, without any idling.
        SettingData.setDockEnableVibration(launcher, true);
        touch(button, MotionEvent.ACTION_DOWN);
        assertTrue(shadowOf(button).lastHapticFeedbackPerformed() >= 0);
    }

    @Test
    public void homeAgainClosesDrawerAndTeachingView() {
        // Built through a controller instead of startLauncher so that a new intent can be
        // delivered to the same instance.
        ActivityController<Launcher> controller = Robolectric.buildActivity(Launcher.class).setup();
        Launcher launcher = controller.get();
        send(new Intent(ALL_APPS));
        send(new Intent("com.kl.launcher.ACTION_SHOW_TEACHING_VIEW"));
        View teaching = launcher.findViewById(R.id.teaching_view);
        assertTrue(teaching.isShown() && launcher.mAppsCustomizeTabHost.isShown());
        // A new ACTION_MAIN intent to the running launcher must hide both the teaching view and
        // the drawer.
        controller.newIntent(new Intent(Intent.ACTION_MAIN));
        idle();
        assertFalse(teaching.isShown() || launcher.mAppsCustomizeTabHost.isShown());
    }

    @Test
    public void cleanupKillsOtherAppsAfterDelay() {
        Launcher launcher = startLauncher();
        ShadowActivityManager am = shadowOf((ActivityManager) launcher.getSystemService(Context.ACTIVITY_SERVICE));
        am.setProcesses(Arrays.asList(process("com.x"), process("com.y"), process(launcher.getPackageName())));
        launcher.findViewById(R.id.cleanup_widget).performClick();
        // Nothing is killed or toasted until CLEANUP_DELAY has fully passed.
        idleFor(Launcher.CLEANUP_DELAY - 1);
        assertNull(am.getBackgroundPackage());
        assertNull(ShadowToast.getTextOfLatestToast());
        idleFor(1);
        // the shadow keeps the last kill only: our own package, listed last, is spared
        assertEquals("com.y", am.getBackgroundPackage());
        // The toast reports two killed apps, com.x and com.y.
        assertEquals(launcher.getString(R.string.cleanup_done, 2), ShadowToast.getTextOfLatestToast());
    }

    private static RunningAppProcessInfo process(String pkg) {
        // The process name and the only package are both pkg, and every process gets pid 1.
        return new RunningAppProcessInfo(pkg, 1, new String[] {pkg});
    }
}
