/*
 * Keeps launch counts per component in memory, keyed by ComponentName.flattenToString(), and
 * writes the changed ones back in batches. The constructor loads every row of the table. addLaunch
 * raises a count and marks its key, and updataDBImmediately writes only the marked keys, so counts
 * raised since the last write exist only in memory. All access goes through the instance lock.
 */
package com.kl.launcher.data;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.kl.launcher.LauncherDatabase;

import java.util.HashMap;
import java.util.HashSet;

/**
 * Counts how often each drawer app is launched, so the drawer can list the favourites first. The
 * counts are loaded from the table "favorite"; new counts stay pending until updataDBImmediately().
 */
public class DrawerSortByFavoriteManager {
    private static DrawerSortByFavoriteManager sInstance;
    private final Context mAppContext;
    private final HashMap<String, Integer> mCounts = new HashMap<>();
    /**
     * Keys changed since the last write; being a set, several launches of one app cost one row
     * write.
     */
    private final HashSet<String> mPending = new HashSet<>();

    private DrawerSortByFavoriteManager(Context appContext) {
        mAppContext = appContext;
        SQLiteDatabase db = LauncherDatabase.getInstance(appContext).getReadableDatabase();
        try (Cursor c = db.query("favorite", new String[] {"component", "count"}, null, null, null, null, null)) {
            while (c.moveToNext()) {
                mCounts.put(c.getString(0), c.getInt(1));
            }
        }
    }

    public static synchronized DrawerSortByFavoriteManager getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        // A different application context gives a new instance, which reloads the table.
        if (sInstance == null || sInstance.mAppContext != appContext) {
            sInstance = new DrawerSortByFavoriteManager(appContext);
        }
        return sInstance;
    }

    public synchronized int getLaunchCount(ComponentName component) {
        Integer count = mCounts.get(component.flattenToString());
        // A component that was never loaded or launched counts as 0.
        return count == null ? 0 : count;
    }

    public synchronized void addLaunch(ComponentName component) {
        String key = component.flattenToString();
        // Example: a loaded count of 3 and two launches give 5 with the key queued once, so the
        // next write stores 5.
        mCounts.put(key, getLaunchCount(component) + 1);
        mPending.add(key);
    }

    /**
     * Writes the pending counts now.
     */
    public synchronized void updataDBImmediately() {
        SQLiteDatabase db = LauncherDatabase.getInstance(mAppContext).getWritableDatabase();
        for (String key : mPending) {
            ContentValues values = new ContentValues();
            values.put("component", key);
            values.put("count", mCounts.get(key));
            // CONFLICT_REPLACE replaces a row that clashes on a unique constraint, so the stored
            // count is overwritten, not added to.
            db.insertWithOnConflict("favorite", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        }
        mPending.clear();
    }
}
