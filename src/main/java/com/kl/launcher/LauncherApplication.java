package com.kl.launcher;

import android.app.Application;
import android.content.Context;

/**
 * The application; gives its context to code that has none of its own.
 */
public class LauncherApplication extends Application {
    private static Context sContext;

    @Override
    public void onCreate() {
        super.onCreate();
        sContext = this;
    }

    public static Context getContext() {
        return sContext;
    }
}
