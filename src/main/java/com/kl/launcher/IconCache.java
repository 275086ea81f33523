package com.kl.launcher;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import java.util.HashMap;

/**
 * Labels and icons of activities, read from the PackageManager once each.
 */
public class IconCache {
    private final PackageManager mPackageManager;
    private final HashMap<ComponentName, CharSequence> mTitles = new HashMap<>();
    private final HashMap<ComponentName, Drawable> mIcons = new HashMap<>();

    public IconCache(Context context) {
        mPackageManager = context.getPackageManager();
    }

    public synchronized CharSequence getTitle(ComponentName component) {
        if (!mTitles.containsKey(component)) {
            ActivityInfo info = getInfo(component);
            mTitles.put(component, info == null ? component.getPackageName() : info.loadLabel(mPackageManager));
        }
        return mTitles.get(component);
    }

    public synchronized Drawable getIcon(ComponentName component) {
        if (!mIcons.containsKey(component)) {
            ActivityInfo info = getInfo(component);
            mIcons.put(component, info == null ? mPackageManager.getDefaultActivityIcon() : info.loadIcon(mPackageManager));
        }
        return mIcons.get(component);
    }

    private ActivityInfo getInfo(ComponentName component) {
        try {
            return mPackageManager.getActivityInfo(component, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
