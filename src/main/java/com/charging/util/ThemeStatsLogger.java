package com.charging.util;

import android.content.Context;

import com.analytics.event.EventAgent;

/**
 * Sends the theme screen's analytics events.
 */
public final class ThemeStatsLogger {

    private ThemeStatsLogger() {
    }

    public static void log(Context context, String id, String value) {
        EventAgent.onEvent(context, id, value);
    }

    public static void logEvent(Context context, String category, String action) {
        EventAgent.onEvent(context, category, action);
    }
}
