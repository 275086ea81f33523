package com.kl.launcher;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Loads the launchable apps, the drawer folders and the widget providers, and stores placed items
 * in the launcher's database.
 */
public class LauncherModel {
    public static final long CONTAINER_APPSCUSTOMIZE = -200L;

    static final HashMap<Long, FolderInfo> sAppsFolders = new HashMap<>();
    static final HashMap<String, List<AppWidgetProviderInfo>> sWidgetCache = new HashMap<>();

    final AllAppsList mBgAllAppsList = new AllAppsList();
    private final Context mContext;
    private final IconCache mIconCache;

    LauncherModel(Context context, IconCache iconCache) {
        mContext = context;
        mIconCache = iconCache;
    }

    void loadAll() {
        mBgAllAppsList.data.clear();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        for (ResolveInfo info : mContext.getPackageManager().queryIntentActivities(main, 0)) {
            mBgAllAppsList.data.add(new AppInfo(new ComponentName(info.activityInfo.packageName, info.activityInfo.name), mIconCache));
        }
        loadAppsFolders();
        sWidgetCache.clear();
        for (AppWidgetProviderInfo info : AppWidgetManager.getInstance(mContext).getInstalledProviders()) {
            List<AppWidgetProviderInfo> providers = sWidgetCache.get(info.provider.getPackageName());
            if (providers == null) {
                providers = new ArrayList<>();
                sWidgetCache.put(info.provider.getPackageName(), providers);
            }
            providers.add(new LauncherAppWidgetProviderInfo(info));
        }
    }

    private void loadAppsFolders() {
        sAppsFolders.clear();
        SQLiteDatabase db = LauncherDatabase.getInstance(mContext).getReadableDatabase();
        try (Cursor c = db.query("favorites", new String[] {"_id", "title"}, "container = ? AND itemType = ?",
                new String[] {String.valueOf(CONTAINER_APPSCUSTOMIZE), String.valueOf(ItemInfo.ITEM_TYPE_FOLDER)}, null, null, "_id")) {
            while (c.moveToNext()) {
                FolderInfo folder = new FolderInfo();
                folder.id = c.getLong(0);
                folder.title = c.getString(1);
                folder.container = CONTAINER_APPSCUSTOMIZE;
                sAppsFolders.put(folder.id, folder);
            }
        }
        try (Cursor c = db.query("favorites", new String[] {"_id", "intent", "container", "cellX", "cellY"},
                "container >= 0", null, null, null, "cellY, cellX")) {
            while (c.moveToNext()) {
                FolderInfo folder = sAppsFolders.get(c.getLong(2));
                ComponentName component = parseComponent(c.getString(1));
                if (folder != null && component != null) {
                    ShortcutInfo shortcut = new ShortcutInfo(component, mIconCache);
                    shortcut.id = c.getLong(0);
                    shortcut.container = folder.id;
                    shortcut.cellX = c.getInt(3);
                    shortcut.cellY = c.getInt(4);
                    folder.add(shortcut);
                }
            }
        }
    }

    private static ComponentName parseComponent(String uri) {
        try {
            return uri == null ? null : Intent.parseUri(uri, 0).getComponent();
        } catch (URISyntaxException e) {
            return null;
        }
    }

    static FolderInfo findFolderById(long id) {
        return sAppsFolders.get(id);
    }

    /**
     * Places the item and inserts it as a new row; item.id becomes the row's id.
     */
    static void addItemToDatabase(Context context, ItemInfo item, long container, long screen, int cellX, int cellY) {
        place(item, container, screen, cellX, cellY);
        item.id = LauncherDatabase.getInstance(context).getWritableDatabase().insert("favorites", null, values(item));
    }

    /**
     * Inserts a new item, or moves one that is already stored.
     */
    static void addOrMoveItemInDatabase(Context context, ItemInfo item, long container, long screen, int cellX, int cellY) {
        if (item.id < 0) {
            addItemToDatabase(context, item, container, screen, cellX, cellY);
        } else {
            place(item, container, screen, cellX, cellY);
            LauncherDatabase.getInstance(context).getWritableDatabase().update("favorites", values(item), "_id = ?",
                    new String[] {String.valueOf(item.id)});
        }
    }

    private static void place(ItemInfo item, long container, long screen, int cellX, int cellY) {
        item.container = container;
        item.screen = screen;
        item.cellX = cellX;
        item.cellY = cellY;
    }

    private static ContentValues values(ItemInfo item) {
        ContentValues values = new ContentValues();
        values.put("title", item.title == null ? null : item.title.toString());
        values.put("intent", item instanceof AppInfo ? ((AppInfo) item).intent.toUri(0) : null);
        values.put("container", item.container);
        values.put("screen", item.screen);
        values.put("cellX", item.cellX);
        values.put("cellY", item.cellY);
        values.put("spanX", item.spanX);
        values.put("spanY", item.spanY);
        values.put("itemType", item.itemType);
        values.put("appWidgetId", item.appWidgetId);
        return values;
    }
}
