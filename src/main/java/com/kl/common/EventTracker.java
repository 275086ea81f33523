package com.kl.common;

import android.content.Context;

import com.analytics.event.EventAgent;

/**
 * Sends the launcher's analytics events.
 */
public final class EventTracker {

    private EventTracker() {
    }

    public static void logEvent(Context context, String category, String action) {
        EventAgent.onEvent(context, category, action);
    }
}
