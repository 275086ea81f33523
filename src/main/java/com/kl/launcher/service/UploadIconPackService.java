/*
 * A started service that appends the package names of the ApplicationInfo list it receives to one
 * string in the upload_icon_pack preferences, then stops.
 */
package com.kl.launcher.service;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.IBinder;

import java.util.ArrayList;

/**
 * Records the apps whose icons were handed over for the icon pack, so they are sent only once.
 */
public class UploadIconPackService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, or a missing bundle or list, leaves the stored string untouched.
        Bundle bundle = intent == null ? null : intent.getBundleExtra("extra_upload_data");
        ArrayList<ApplicationInfo> apps = bundle == null ? null : bundle.getParcelableArrayList("key_upload_data");
        if (apps != null) {
            SharedPreferences prefs = getSharedPreferences("upload_icon_pack", 0);
            StringBuilder uploaded = new StringBuilder(prefs.getString("pref_apps_uploaded", ""));
            for (ApplicationInfo app : apps) {
                // Each name is followed by ";" with no duplicate check: "a;" plus apps a and b
                // gives "a;a;b;".
                uploaded.append(app.packageName).append(";");
            }
            prefs.edit().putString("pref_apps_uploaded", uploaded.toString()).apply();
        }
        // stopSelf(startId) stops only if no later start has arrived, and START_NOT_STICKY keeps
        // the system from restarting the service once it is killed.
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
