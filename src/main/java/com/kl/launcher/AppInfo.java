package com.kl.launcher;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.drawable.Drawable;

/**
 * A launchable app of the drawer.
 */
public class AppInfo extends ItemInfo {
    public final ComponentName componentName;
    public final Intent intent;
    public Drawable icon;
    public int unreadCount;

    public AppInfo(ComponentName componentName, IconCache iconCache) {
        this.componentName = componentName;
        this.intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setComponent(componentName)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        this.title = iconCache.getTitle(componentName);
        this.icon = iconCache.getIcon(componentName);
        this.itemType = ITEM_TYPE_APPLICATION;
    }
}
