// Stand-in for the analytics service's client: logs each event with android.util.Log and keeps
// the last one; nothing is sent anywhere.
package com.analytics.event;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public final class EventAgent {
    public static String lastEventId;
    public static String lastEventValue;

    private EventAgent() {
    }

    public static void onEvent(Context context, String eventId, String value) {
        lastEventId = eventId;
        lastEventValue = value;
        Log.i("EventAgent", eventId + ": " + value);
    }

    public static void onEvent(Context context, String eventId, Map<String, String> values) {
        onEvent(context, eventId, String.valueOf(values));
    }
}
