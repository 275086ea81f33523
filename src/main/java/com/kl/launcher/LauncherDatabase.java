package com.kl.launcher;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The launcher's database: the placed items ("favorites") and the drawer's launch counts
 * ("favorite").
 */
public class LauncherDatabase extends SQLiteOpenHelper {
    private static LauncherDatabase sInstance;
    private final Context mAppContext;

    private LauncherDatabase(Context appContext) {
        super(appContext, "launcher.db", null, 1);
        mAppContext = appContext;
    }

    public static synchronized LauncherDatabase getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        if (sInstance == null || sInstance.mAppContext != appContext) {
            sInstance = new LauncherDatabase(appContext);
        }
        return sInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE favorites (_id INTEGER PRIMARY KEY, title TEXT, intent TEXT, container INTEGER,"
                + " screen INTEGER, cellX INTEGER, cellY INTEGER, spanX INTEGER, spanY INTEGER, itemType INTEGER,"
                + " appWidgetId INTEGER NOT NULL DEFAULT -1)");
        db.execSQL("CREATE TABLE favorite (component TEXT PRIMARY KEY, count INTEGER NOT NULL DEFAULT 0)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
