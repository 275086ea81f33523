/*
 * An AppInfo subtype with no state or behaviour of its own; it passes the component and icon cache
 * straight to AppInfo.
 */
package com.kl.launcher;

import android.content.ComponentName;

/**
 * An app placed inside a folder.
 */
public class ShortcutInfo extends AppInfo {

    public ShortcutInfo(ComponentName componentName, IconCache iconCache) {
        super(componentName, iconCache);
    }
}
