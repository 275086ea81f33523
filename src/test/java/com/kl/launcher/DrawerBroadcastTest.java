/*
 * Robolectric tests for the drawer broadcasts that add folders, move hidden apps into folders,
 * reset the drawer on group changes and save launch counts. Field initializers install Alpha, Beta
 * and Gamma for every test. Results are checked in the launcher database and in the drawer titles,
 * sometimes again in a freshly started launcher.
 */
package com.kl.launcher;

import static com.kl.launcher.LauncherTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import com.welrovan.kingking.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class DrawerBroadcastTest {
    private final ComponentName a = installApp("com.a", "Alpha");
    private final ComponentName b = installApp("com.b", "Beta");
    private final ComponentName c = installApp("com.c", "Gamma");

    private static SQLiteDatabase db() {
        return LauncherDatabase.getInstance(RuntimeEnvironment.getApplication()).getReadableDatabase();
    }

    /**
     * A null where counts every row of favorites.
     */
    private static long rows(String where) {
        return DatabaseUtils.queryNumEntries(db(), "favorites", where);
    }

    /**
     * Adds the title extra only when title is non-null. Returns the first folder in
     * LauncherModel.sAppsFolders iteration order, or null when the broadcast created none.
     */
    private static FolderInfo addFolder(String title, ComponentName... apps) {
        Intent intent = new Intent("com.kl.launcher.ACTION_DRAWER_ADD_FOLDER_EVENT")
                .putParcelableArrayListExtra("intent_key_apps", new ArrayList<>(Arrays.asList(apps)));
        send(title == null ? intent : intent.putExtra("intent_key_title", title));
        return LauncherModel.sAppsFolders.isEmpty() ? null : LauncherModel.sAppsFolders.values().iterator().next();
    }

    @Test
    public void addFolderIsSavedShownAndKeptAfterRestart() {
        Launcher launcher = startLauncher();
        FolderInfo folder = addFolder("Work", a, b, c);
        // A drawer folder row has container -200 and itemType 2, the same values the start test
        // writes for a saved folder.
        assertEquals(1, rows("container = -200 AND itemType = 2 AND _id = " + folder.id));
        List<String> cells = new ArrayList<>();
        try (Cursor cursor = db().rawQuery("SELECT cellX, cellY FROM favorites WHERE container = " + folder.id + " ORDER BY _id", null)) {
            while (cursor.moveToNext()) {
                cells.add(cursor.getInt(0) + "," + cursor.getInt(1));
            }
        }
        // Members fill cells two to a row in _id order: Alpha at 0,0, Beta at 1,0, Gamma at 0,1.
        assertEquals(Arrays.asList("0,0", "1,0", "0,1"), cells);
        assertEquals(3, folder.contents.size());
        assertTrue(drawerTitles(launcher).contains("Work"));
        assertTrue(Collections.disjoint(drawerTitles(launcher), Arrays.asList("Alpha", "Beta", "Gamma")));

        // A freshly started launcher still shows the folder and still hides its members.
        List<String> again = drawerTitles(startLauncher());
        assertTrue(again.contains("Work") && !again.contains("Alpha"));
    }

    @Test
    public void folderWithoutTitleIsNamedAndOnlyNullsSaveNothing() {
        Launcher launcher = startLauncher();
        // A list of only null components creates no folder and writes no rows at all.
        assertNull(addFolder("Null", (ComponentName) null, null));
        assertEquals(0, rows(null));
        addFolder(null, a);
        assertTrue(drawerTitles(launcher).contains(launcher.getString(R.string.folder_name)));
    }

    @Test
    public void hideAppsChangeMovesAppsIntoFolder() {
        Launcher launcher = startLauncher();
        FolderInfo folder = addFolder("Work", a);
        Intent intent = new Intent("com.kl.launcher.ACTION_HIDE_APPS_CHANGE");
        // An empty id list changes nothing: the folder row and Alpha's row stay, two rows in
        // total.
        send(intent.putIntegerArrayListExtra("extra_hide_apps_change_folder_ids", new ArrayList<Integer>()));
        assertEquals(2, rows(null));

        // Contents holds one list of components per folder id, in the same order as the ids.
        ArrayList contents = new ArrayList<>();
        contents.add(new ArrayList<>(Arrays.asList(b, c)));
        intent.putIntegerArrayListExtra("extra_hide_apps_change_folder_ids", new ArrayList<>(Arrays.asList((int) folder.id)));
        send(intent.putParcelableArrayListExtra("extra_hide_apps_change_folder_contents", contents));
        assertEquals(3, rows("container = " + folder.id));
        assertEquals(3, folder.contents.size());
        assertEquals(Arrays.asList("Work"), drawerTitles(launcher).subList(0, 1));
        assertTrue(Collections.disjoint(drawerTitles(launcher), Arrays.asList("Alpha", "Beta", "Gamma")));
    }

    @Test
    public void groupsChangeResetsDrawerToModelAppsAtFirstPage() {
        Launcher.isAllResetIndicator = false;
        Launcher launcher = startLauncher();
        AppsCustomizePagedView drawer = launcher.mAppsCustomizeContent;
        drawer.setApps(new ArrayList<AppInfo>());
        drawer.mCurrentPage = 1;
        // The broadcast is sent directly and only one main-looper task is run, so the state is
        // read part-way. At that point the flag is set, the page is 0 and the emptied drawer holds
        // the model's full app list again. After idle() the flag is cleared.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.kl.launcher.ACTION_GROUPS_CHANGE"));
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertTrue(Launcher.isAllResetIndicator);
        assertEquals(0, drawer.mCurrentPage);
        assertEquals(launcher.mModel.mBgAllAppsList.data, drawer.mApps);
        idle();
        assertFalse(Launcher.isAllResetIndicator);
    }

    @Test
    public void updateDrawerSortSavesPendingLaunchCounts() {
        Launcher launcher = startLauncher();
        send(new Intent("com.kl.launcher.ACTION_ALL_APPS"));
        AppsCustomizePagedView drawer = launcher.mAppsCustomizeContent;
        int position = drawerTitles(launcher).indexOf("Gamma");
        // Each tap is followed by 500 ms, the time the start test needs for the app to launch. Two
        // launches leave no count-2 row in the table until the sort broadcast saves them.
        for (int i = 0; i < 2; i++) {
            drawer.performItemClick(drawer.getChildAt(position - drawer.getFirstVisiblePosition()), position, position);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
        // This is the favorite table, not favorites: one row per flattened component with its
        // launch count.
        String where = "component = '" + c.flattenToString() + "' AND count = 2";
        assertEquals(0, DatabaseUtils.queryNumEntries(db(), "favorite", where));
        send(new Intent("com.kl.launcher.ACTION_UPDATA_DRAWER_SOFT"));
        assertEquals(1, DatabaseUtils.queryNumEntries(db(), "favorite", where));

        // After a restart, Gamma, the only app launched, is the first drawer title.
        assertEquals("Gamma", drawerTitles(startLauncher()).get(0));
    }
}
