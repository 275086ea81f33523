package com.kl.launcher;

import java.util.ArrayList;

/**
 * The launchable apps that the model loaded.
 */
public class AllAppsList {
    public final ArrayList<AppInfo> data = new ArrayList<>();
}
