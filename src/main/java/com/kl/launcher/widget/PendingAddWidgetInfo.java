/*
 * Copies the provider component from the widget info and keeps the info itself, both in final
 * fields.
 */
package com.kl.launcher.widget;

import android.content.ComponentName;

import com.kl.launcher.Launcher;
import com.kl.launcher.LauncherAppWidgetProviderInfo;

/**
 * A widget about to be added to the desktop: its provider's component and info.
 */
public class PendingAddWidgetInfo {
    public final ComponentName componentName;
    public final LauncherAppWidgetProviderInfo info;

    /**
     * info must not be null, since its provider is read at once.
     */
    public PendingAddWidgetInfo(Launcher launcher, LauncherAppWidgetProviderInfo info) {
        this.componentName = info.provider;
        this.info = info;
    }
}
