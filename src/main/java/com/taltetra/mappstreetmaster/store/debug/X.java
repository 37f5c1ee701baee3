package com.taltetra.mappstreetmaster.store.debug;

import android.util.Log;

/**
 * The tracking service is not rebuilt: each record goes to the Android log.
 */
public class X {
    public static void save(String key, String value) {
        Log.d("X", key + ": " + value);
    }
}
