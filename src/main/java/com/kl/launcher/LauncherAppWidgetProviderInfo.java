package com.kl.launcher;

import android.appwidget.AppWidgetProviderInfo;
import android.os.Parcel;

/**
 * An installed widget provider as the launcher caches it: a copy of the system's info.
 */
public class LauncherAppWidgetProviderInfo extends AppWidgetProviderInfo {

    public LauncherAppWidgetProviderInfo(AppWidgetProviderInfo info) {
        super(copy(info));
    }

    private static Parcel copy(AppWidgetProviderInfo info) {
        Parcel parcel = Parcel.obtain();
        info.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        return parcel;
    }
}
