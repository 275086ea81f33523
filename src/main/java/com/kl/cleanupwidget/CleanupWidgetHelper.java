package com.kl.cleanupwidget;

import android.app.ActivityManager;
import android.content.Context;
import android.widget.Toast;

import com.welrovan.kingking.R;

import java.util.HashSet;
import java.util.List;

/**
 * The cleanup widget's work: ends the background processes of the other running apps.
 */
public final class CleanupWidgetHelper {

    private CleanupWidgetHelper() {
    }

    public static void cleanup(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        HashSet<String> packages = new HashSet<>();
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.pkgList == null) {
                    continue;
                }
                for (String packageName : process.pkgList) {
                    if (!packageName.equals(context.getPackageName()) && packages.add(packageName)) {
                        am.killBackgroundProcesses(packageName);
                    }
                }
            }
        }
        Toast.makeText(context, context.getString(R.string.cleanup_done, packages.size()), Toast.LENGTH_SHORT).show();
    }
}
