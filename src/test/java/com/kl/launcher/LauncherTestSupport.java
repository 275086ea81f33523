/*
 * Helpers shared by the launcher tests. They register fake launchable apps in Robolectric's
 * package manager, build and start a Launcher, and send broadcasts, draining the main looper so
 * receivers have run before the assertions. They also read back the drawer's top-level titles. All
 * of them use the one Robolectric application, so whatever is set up here is shared with the
 * launcher under test.
 */
package com.kl.launcher;

import static org.robolectric.Shadows.shadowOf;

import android.content.*;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Shared steps of the launcher tests: fake installed apps, the started Launcher, broadcasts.
 */
final class LauncherTestSupport {

    private LauncherTestSupport() {
    }

    /** Installs a launchable app "<pkg>/.Main" labelled label. */
    static ComponentName installApp(String pkg, String label) {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        pm.installPackage(info);
        ComponentName component = new ComponentName(pkg, pkg + ".Main");
        // addActivityIfNotPresent returns the activity's info, whose nonLocalizedLabel is the
        // label the package manager reports. The MAIN/LAUNCHER filter added next is what lets
        // launcher-intent queries find the activity.
        pm.addActivityIfNotPresent(component).nonLocalizedLabel = label;
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(component, filter);
        return component;
    }

    static Launcher startLauncher() {
        return Robolectric.buildActivity(Launcher.class).setup().get();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Sends the broadcast as any app would and lets the main looper deliver it. */
    static void send(Intent intent) {
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        // sendBroadcast only queues delivery on the main looper, so idling is needed before
        // asserting on what a receiver did.
        idle();
    }

    /** The titles of the drawer's top level, in order. */
    static List<String> drawerTitles(Launcher launcher) {
        List<String> titles = new ArrayList<>();
        // Reads the drawer's item model directly rather than its views. A null title comes out as
        // the string "null".
        for (ItemInfo item : launcher.mAppsCustomizeContent.mItems) {
            titles.add(String.valueOf(item.title));
        }
        return titles;
    }
}
