package com.taltetra.mappstreetmaster.store.helpers;

import android.content.Context;
import android.util.Log;

/**
 * The analytics service is not rebuilt: each event name goes to the Android log.
 */
public class EventsHelper {
    public static void facebook(Context context, String event) {
        Log.d("EventsHelper", event);
    }
}
